package com.aldarix.com.mytrezprmodule;

import android.app.Activity;
import android.content.Intent;

import com.aldarix.telebit.activity.BaseActivity;

/**
 * Adds funds from a connected Trezor.
 */
public class InstantTrezorActivity extends BaseActivity {

    public static void callMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InstantTrezorActivity.class), requestCode);
    }
}
