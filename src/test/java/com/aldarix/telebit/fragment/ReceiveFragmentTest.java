/*
 * Opens ReceiveFragment for a new user and checks that the address StandIn reports as the wallet
 * is shown both as text and as a QR image. qrText decodes the image back with ZXing. The test then
 * taps each action: copy to clipboard, share, Trezor and new address, where the new address must
 * replace the text, the QR and the cached preference. Request payment must bring up
 * RequestPaymentFragment.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.aldarix.com.mytrezprmodule.InstantTrezorActivity;
import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.bl.Preference;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReceiveFragmentTest {

    /**
     * What the QR image in the view says, read back with ZXing. The image is one whole,
     * unrotated code with its quiet zone, so it is read as a pure barcode.
     */
    static String qrText(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Returns the fragment in fragmentContainer, which is the screen currently shown.
     */
    static Object shown(HomeScreenActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void receiveShowsTheAddressAsQrAndANewAddressReplacesIt() throws Exception {
        StandIn.signIn("4101", "rita4101", "Rita", "15550004101");
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // A new user has no address yet: the home screen has one made and keeps it.
        StandIn.waitFor(() -> new Preference(activity).getAddress() != null);
        String address = new Preference(activity).getAddress();
        // The cached address must match the wallet StandIn's admin call reports for user 4101.
        assertEquals(StandIn.admin("user?userId=4101").getString("wallet"), address);

        // The cached address is drawn as soon as the screen opens.
        activity.findViewById(R.id.receiveLayout).performClick();
        // Idling the main looper runs the pending fragment transaction, so the receive screen is
        // in place.
        shadowOf(Looper.getMainLooper()).idle();
        ReceiveFragment receive = (ReceiveFragment) shown(activity);
        assertEquals(address, receive.qrcodeAddress.getText().toString());
        assertEquals(address, qrText(receive.qrcodeImage));
        // The QR bitmap is exactly qr_code_box_size pixels wide.
        int size = (int) activity.getResources().getDimension(R.dimen.qr_code_box_size);
        assertEquals(size, ((BitmapDrawable) receive.qrcodeImage.getDrawable()).getBitmap().getWidth());

        // Tapping the QR copies the address and says so in a toast.
        receive.qrcodeImage.performClick();
        assertEquals("Address copied to clipboard", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        receive.shareBitcoiinAddressLayout.performClick();
        // Share starts a chooser whose wrapped intent carries the address as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(address, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        receive.addFundsFromTrezortLayout.performClick();
        assertEquals(InstantTrezorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new address arrives asynchronously; the test waits for the text to change, then
        // requires the text, the QR image and the preference to agree with the new wallet.
        receive.generateNewBitcoinAddressLayout.performClick();
        StandIn.waitFor(() -> !address.equals(receive.qrcodeAddress.getText().toString()));
        String newAddress = StandIn.admin("user?userId=4101").getString("wallet");
        assertEquals(newAddress, receive.qrcodeAddress.getText().toString());
        assertEquals(newAddress, qrText(receive.qrcodeImage));
        assertEquals(newAddress, new Preference(activity).getAddress());

        receive.sendPaymentRequestLayout.performClick();
        // The tap replaces the fragment, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RequestPaymentFragment.class, shown(activity).getClass());
    }
}
