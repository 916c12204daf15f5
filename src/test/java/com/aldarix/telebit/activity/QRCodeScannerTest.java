/*
 * Feeds QRCodeScannerActivity one camera preview frame that shows a bitcoin URI as a QR code, and
 * checks that the scanner finishes and releases its camera. The scanner's result is then handed to
 * the send screen of a signed-in user's home screen, which must fill in the address and the
 * amount. The frame is built by hand in NV21 layout from a ZXing-encoded matrix.
 */
package com.aldarix.telebit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.EditText;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerTest {

    @Test
    public void scannedBitcoinUriFillsSend() throws Exception {
        ActivityController<QRCodeScannerActivity> controller = Robolectric.buildActivity(QRCodeScannerActivity.class).setup();
        QRCodeScannerActivity scanner = controller.get();
        // The camera opens asynchronously; the test waits until scannerView's private mCamera
        // field is set, then reads it by reflection so it can pass frames to the view and later
        // check the camera's release.
        StandIn.waitFor(() -> ReflectionHelpers.getField(scanner.scannerView, "mCamera") != null);
        Camera camera = ReflectionHelpers.getField(scanner.scannerView, "mCamera");

        // An NV21 preview frame whose luminance plane shows the QR code, handed over as the camera does.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is made square, with the preview height as its side, so it fits within the
        // frame's rows; a 640x480 preview, for example, gets a 480x480 code in its left columns.
        BitMatrix qr = new QRCodeWriter().encode("bitcoin:1BoatSLRHtKNngkdXEeobR76b53LETtpyT?amount=0.5", BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds a full-size luminance plane followed by half as many chroma bytes, hence
        // width*height*3/2; the chroma bytes stay zero and only the luminance is filled.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Pixel i lies at column i % width and row i / width; a set module becomes 0 (dark),
            // and every other pixel, including the columns to the right of the code, becomes 255
            // (light).
            frame[i] = (byte) (i % size.width < qr.getWidth() && qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        scanner.scannerView.onPreviewFrame(frame, camera);
        StandIn.waitFor(() -> scanner.isFinishing());
        controller.pause();
        // Pausing the scanner must release the camera it opened.
        assertTrue(shadowOf(camera).isReleased());

        StandIn.signIn("4617", "carol", "Carol", "15550004617");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Section 302 opens the screen that holds the sendAddress field.
        home.onSectionAttached(302);
        StandIn.waitFor(() -> home.findViewById(R.id.sendAddress) != null);
        // The scanner's result code and result intent are delivered to the shown fragment as an
        // activity result with request code 77.
        home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .onActivityResult(77, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", ((EditText) home.findViewById(R.id.sendAddress)).getText().toString());
        // The URI's amount=0.5 is shown with eight decimals.
        assertEquals("0.50000000", ((EditText) home.findViewById(R.id.bitcoinValueSend)).getText().toString());
    }
}
