package com.aldarix.com.mytrezprmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldarix.telebit.R;
import com.aldarix.telebit.activity.BaseActivity;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.fragment.SendFragment;
import com.ixronex.trezor.Trezor;
import com.ixronex.trezor.TrezorConnectionException;

/**
 * Adds funds from a connected Trezor.
 */
public class InstantTrezorActivity extends BaseActivity {

    /**
     * Started for a result, so the caller hears back under requestCode once this screen finishes.
     */
    public static void callMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InstantTrezorActivity.class), requestCode);
    }

    /**
     * Reads the device's address, keeps it for forwarding and opens Send with it as the fixed
     * destination; without a device the connection message shows and the screen closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instant_trezor_activity);
        try {
            String address = Trezor.getAddress();
            // Saved before Send opens, so the address stays stored even if the send is never made.
            new Preference(this).saveTrezorAddress(address);
            Bundle bundle = new Bundle();
            // Passed as a fragment argument, so the destination survives the fragment being
            // recreated.
            bundle.putString("address", address);
            SendFragment sendFragment = new SendFragment();
            sendFragment.setArguments(bundle);
            replaceFragment(sendFragment);
        } catch (TrezorConnectionException e) {
            displayToast(e.getMessage());
            // Ends the screen at once; the caller gets control back with no send made.
            finish();
        }
    }
}
