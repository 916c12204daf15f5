/*
 * Checks how the send screen chooses a service route from the form of the recipient, how it checks
 * and converts the amount before confirming, and how Utils reads bitcoin links.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SendRulesTest {

    @Test
    public void recipientsAreRoutedByTheirForm() throws Exception {
        StandIn.signIn("6201", "fay6201", "Fay", "15550106201");
        StandIn.admin("deposit?userId=6201&amount=1");
        SendFragment send = SendFragmentTest.openSend(SendFragmentTest.home(null));
        // Nobody has these, so each service's own answer tells which one was asked.
        SendFragmentTest.send(send, "1 (555) 020-6299", "0.1", "No user with phone 15550206299");
        SendFragmentTest.send(send, "@nobody6201", "0.1", "Unknown username: nobody6201");
        SendFragmentTest.send(send, "12345", "0.1", "Please enter a valid bitcoin address");
    }

    @Test
    public void amountsAreCheckedAndSentAsBtcWith8Decimals() throws Exception {
        StandIn.signIn("6202", "gus6202", "Gus", "15550106202");
        SendFragment send = SendFragmentTest.openSend(SendFragmentTest.home(null));
        send.sendButton.performClick();
        assertEquals("Please enter address , username or phone number", send.sendAddress.getError().toString());
        send.sendAddress.setText("gus");
        // A lone point counts as no amount, so the error is the empty-value one rather than the
        // invalid-value one.
        send.bitcoinValueSend.setText(".");
        send.sendButton.performClick();
        assertEquals("Please enter bitcoin value", send.bitcoinValueSend.getError().toString());

        send.bitcoinValueSend.setText("0.5");
        send.sendButton.performClick();
        assertEquals("Do you want to send 0.50000000 BTC to gus ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        new Preference(RuntimeEnvironment.getApplication()).saveBtc("mbtc");
        // The screen is reopened so the new fragment reads the mBTC unit; 250 mBTC divided by 1000
        // gives 0.25000000 BTC in the dialog.
        send = SendFragmentTest.openSend((HomeScreenActivity) send.getActivity());
        send.sendAddress.setText("gus");
        send.bitcoinValueSend.setText("250");
        send.sendButton.performClick();
        assertEquals("Do you want to send 0.25000000 BTC to gus ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void bitcoinLinksAreReadForAddressAndAmount() {
        String address = SendFragmentTest.ADDRESS;
        // The amount is found even when other parameters come before it, and the label is dropped.
        assertArrayEquals(new String[] { address, "0.5" }, Utils.trimBitcoinUri("bitcoin:" + address + "?label=Shop&amount=0.5"));
        // Surrounding spaces and the // form are both stripped; with no amount, the second element
        // is empty rather than null.
        assertArrayEquals(new String[] { address, "" }, Utils.trimBitcoinUri(" bitcoin://" + address + " "));
        assertTrue(Utils.isValidBitcoinFormatedData(address));
        assertTrue(Utils.isValidBitcoinFormatedData("bitcoin:3" + address.substring(1) + "?amount=1"));
        // Only addresses starting with 1 or 3 pass, whether bare or inside a bitcoin: URI with
        // parameters; null gives false rather than an exception.
        assertFalse(Utils.isValidBitcoinFormatedData("bitcoin:2" + address.substring(1)));
        assertFalse(Utils.isValidBitcoinFormatedData("see you at 8"));
        assertFalse(Utils.isValidBitcoinFormatedData(null));
    }
}
