/*
 * Wraps android.util.Log under the "Telebit" tag, with any given tag appended to it.
 */
package com.aldarix.telebit.appdev360.baseutils;

import android.util.Log;

import com.aldarix.telebit.pref.ConstantsTags;

public class L {
    public static final String APP_TAG = "Telebit";

    /**
     * Each checked method first calls setMode, which sets the shared ConstantsTags.MODE to 102.
     * The test for 101 then fails, so nothing is logged.
     */
    public static void d(String Tag, String msg) {
        setMode();
        if (isDebugingMode())
            Log.d(APP_TAG + Tag, msg);
    }

    public static void d(String msg) {
        setMode();
        if (isDebugingMode())
            Log.d(APP_TAG, msg);
    }

    public static void e(String Tag, String msg) {
        setMode();
        if (isDebugingMode())
            Log.d(APP_TAG+Tag, msg);
    }

    /**
     * Logs at debug level on every call, with no mode check.
     */
    public static void e(String msg) {
        Log.d(APP_TAG, msg);
    }


    private static void setMode() {
        ConstantsTags.MODE = 102;
    }

    private static boolean isDebugingMode() {
        if (ConstantsTags.MODE == 101) {
            return true;
        } else {
            return false;
        }
    }
}
