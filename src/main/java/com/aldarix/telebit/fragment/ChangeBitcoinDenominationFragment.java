/*
 * Lets the user choose between the btc and mbtc units. The radio group is preset from the saved
 * Preference value, and a new choice saves "btc" or "mbtc", shows a toast and returns to the home
 * screen.
 */
package com.aldarix.telebit.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bl.Preference;

public class ChangeBitcoinDenominationFragment extends BaseFragment {
    RadioGroup btcGroup;
    Preference preference;

    @Override
    public int getLayoutId() {
        return R.layout.change_bitcoin_denomination_fragment;
    }

    @Override
    public void initViews(View v) {
        preference = new Preference(context);
        btcGroup = (RadioGroup) v.findViewById(R.id.btcGroup);
        getSavedDataFromPreferences();
        // The listener is attached after the initial check, so presetting the saved value does not
        // trigger a save and navigation.
        btcGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            try {
                if (i == R.id.btc) {
                    saveDenomination("btc");
                } else {
                    saveDenomination("mbtc");
                }
                displayToast("Updated");
                showHomeScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void saveDenomination(String denomination) {
        preference.saveBtc(denomination);
    }

    private void getSavedDataFromPreferences() {
        // Any stored value other than "btc" selects the mBtc button; getBtc must not return null
        // here.
        if (preference.getBtc().equals("btc")) {
            btcGroup.check(R.id.btc);
        } else {
            btcGroup.check(R.id.mBtc);
        }
    }
}
