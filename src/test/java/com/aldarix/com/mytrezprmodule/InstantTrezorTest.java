/*
 * Robolectric tests of InstantTrezorActivity, which sends bitcoin to a connected device's address.
 * Each test signs in its own user and funds it with 1 BTC through the admin calls. The device
 * address is published as the system property trezor.address before the screen starts. A send is
 * checked by polling the user's balance on the service, and a missing device by the toast and the
 * screen finishing.
 */
package com.aldarix.com.mytrezprmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.bl.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstantTrezorTest {

    private static final String DEVICE = "1TrezorDeviceAddress111111111";

    /**
     * System properties last for the whole JVM the tests share, so the device is removed after
     * each test; otherwise the no-device test would find it.
     */
    @After
    public void detachDevice() {
        System.clearProperty("trezor.address");
    }

    private InstantTrezorActivity startWithDevice(String userId) throws Exception {
        StandIn.signIn(userId, "trezor" + userId, "Tess", "1555000" + userId);
        StandIn.admin("deposit?userId=" + userId + "&amount=1");
        // Set before the activity is built, so its start already sees the device.
        System.setProperty("trezor.address", DEVICE);
        return Robolectric.buildActivity(InstantTrezorActivity.class).setup().get();
    }

    private static String balance(String userId) {
        // Wrapped as an AssertionError because waitFor takes a BooleanSupplier, which cannot throw
        // checked exceptions.
        try {
            return StandIn.admin("balance?userId=" + userId).getString("balance");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sendsTheAmountToTheDevicesAddress() throws Exception {
        InstantTrezorActivity activity = startWithDevice("8301");
        assertEquals(DEVICE, new Preference(activity).getTrezorAddress());
        assertEquals(View.GONE, activity.findViewById(R.id.sendAddress).getVisibility());

        ((EditText) activity.findViewById(R.id.bitcoinValueSend)).setText("0.25");
        activity.findViewById(R.id.sendButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1 deposited minus 0.25 sent leaves 0.75, so no fee is expected; the balance comes back
        // with eight decimals.
        StandIn.waitFor(() -> balance("8301").equals("0.75000000"));
    }

    @Test
    public void amountMustBeAbove00001() throws Exception {
        InstantTrezorActivity activity = startWithDevice("8302");
        EditText amount = activity.findViewById(R.id.bitcoinValueSend);
        amount.setText("0.0001");
        activity.findViewById(R.id.sendButton).performClick();
        // 0.0001 itself is refused, so the amount must be strictly greater, and no confirmation
        // dialog opens.
        assertEquals("Please enter bitcoin greater than 0.0001", amount.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutDeviceTheMessageShowsAndTheScreenCloses() {
        InstantTrezorActivity activity = Robolectric.buildActivity(InstantTrezorActivity.class).setup().get();
        assertEquals("No TREZOR connected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
