/*
 * Shows the transaction history on its own, reusing the base fragment's view setup with the
 * collapse/expand arrow hidden, and starts loading the history once the views are bound.
 */
package com.aldarix.telebit.fragment;

import android.view.View;
import android.widget.ImageView;

import com.aldarix.telebit.R;

public class TransactionHistoryFragment extends TransactionHistoryBaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.transaction_history_fragment;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        collapseExpandArrow = (ImageView)v.findViewById(R.id.collapseExpandArrow);
        collapseExpandArrow.setVisibility(View.INVISIBLE);
        getTransactionHistory();
    }

}
