/*
 * Shows a full-screen ZBar scanner view. The camera runs only between onResume and onPause. The
 * first code it decodes goes back to the caller under QRCODE_DATA_TAG, and then the screen closes.
 */
package com.aldarix.telebit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Scans a QR code with the camera and returns its text.
 */
public class QRCodeScannerActivity extends Activity implements ZBarScannerView.ResultHandler {
    /**
     * Callers compare the result code with this value, not with RESULT_OK.
     */
    public static final int QRCODE_RESULT_CODE = 78;
    public static final String QRCODE_DATA_TAG = "qrcode_data";

    ZBarScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again before the camera starts on each resume, so a scan that
        // completes always reaches handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the camera on pause frees it while the screen is not visible.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent();
        intent.putExtra(QRCODE_DATA_TAG, result.getContents());
        setResult(QRCODE_RESULT_CODE, intent);
        finish();
    }
}
