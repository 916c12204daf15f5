package com.aldarix.telebit.activity;

import android.app.Activity;

/**
 * Scans a QR code with the camera and returns its text.
 */
public class QRCodeScannerActivity extends Activity {
    public static final int QRCODE_RESULT_CODE = 78;
    public static final String QRCODE_DATA_TAG = "qrcode_data";
}
