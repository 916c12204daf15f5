/*
 * Drives the payment request screen inside a home activity under Robolectric, and reads the field
 * errors, confirm dialogs, toasts and QR image it produces. The first test walks the form checks
 * in the order they fire. It then sends one request to an unknown user id and one to a phone
 * number, and follows the second until a refusal made through StandIn.admin ends the status poll.
 * The second test reads the bitcoin: URI out of the QR dialog, with and without a saved address,
 * and again after the unit is switched to mBTC.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.bl.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The rules of the payment request screen: what it accepts, where it sends the request, how a
 * refusal ends, and the bitcoin: URI its QR code carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPaymentRulesTest {

    /**
     * Signs in a user whose username and phone are built from the id, so 4301 gets phone
     * 15550004301, then builds a new home activity and lets RequestPaymentFragmentTest.open bring
     * up the screen.
     */
    private static RequestPaymentFragment open(String userId) throws Exception {
        StandIn.signIn(userId, "u" + userId, "User", "1555000" + userId);
        return RequestPaymentFragmentTest.open(Robolectric.buildActivity(HomeScreenActivity.class).setup().get());
    }

    @Test
    public void requestInputIsCheckedInOrderAndARefusalEndsThePoll() throws Exception {
        // Paul signs in before the requester so that his phone, 15550004302, already belongs to a
        // user when the second request is sent to it.
        StandIn.signIn("4302", "paul4302", "Paul", "15550004302");
        RequestPaymentFragment request = open("4301");

        request.sendPaymentRequestButton.performClick();
        assertEquals("Please enter or select Phone number", request.userIdOrPhoneNumber.getError().toString());
        request.userIdOrPhoneNumber.setText("4399");
        request.sendPaymentRequestButton.performClick();
        assertEquals("Please enter bitcoin value", request.bitcoinValueSend.getError().toString());
        request.bitcoinValueSend.setText("0.");
        request.sendPaymentRequestButton.performClick();
        assertEquals("Please enter valid bitcoin value", request.bitcoinValueSend.getError().toString());
        // No confirm dialog exists yet, because each of the three refusals above stops the click
        // before a dialog is built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A short number is a user id; one nobody has is refused by the service.
        request.bitcoinValueSend.setText("0.5");
        request.sendPaymentRequestButton.performClick();
        assertEquals("Do you want to request of  0.50000000 payment from 4399 ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        RequestPaymentFragmentTest.confirm();
        RequestPaymentFragmentTest.waitForToast("Unknown user id: 4399");

        // A number of 10 to 15 digits, once written plainly, is a phone number.
        request.userIdOrPhoneNumber.setText("+1 (555) 000-4302");
        request.sendPaymentRequestButton.performClick();
        RequestPaymentFragmentTest.confirm();
        RequestPaymentFragmentTest.waitForToast("Waiting for the payer to pay in Telegram");
        StandIn.admin("refuse?id=" + request.transactionId);
        // Moving the clock by exactly the screen's poll interval lets one status check run and see
        // the refusal.
        StandIn.advance(Duration.ofMillis(request.timerForstatus));
        RequestPaymentFragmentTest.waitForToast("Payment request was refused in Telegram");
    }

    @Test
    public void displayQrShowsTheBitcoinUriOfTheOwnAddress() throws Exception {
        RequestPaymentFragment request = open("4311");
        Preference preference = new Preference(request.getActivity());
        // The own address arrives asynchronously, so it is awaited before it is kept and then
        // cleared to force the no-address toast.
        StandIn.waitFor(() -> preference.getAddress() != null);
        String address = preference.getAddress();
        preference.saveAddress(null);

        request.bitcoinValueSend.setText("0.5");
        request.displayQrButton.performClick();
        assertEquals("No address found", ShadowToast.getTextOfLatestToast());

        preference.saveAddress(address);
        request.message.setText("for lunch");
        request.displayQrButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The space in the message is encoded as %20, and the amount keeps eight decimals.
        assertEquals("bitcoin:" + address + "?amount=0.50000000&message=for%20lunch", ReceiveFragmentTest.qrText((ImageView) shadowOf(dialog).getView()));

        // An mBTC amount keeps all its digits once in BTC, in the request and in the QR code.
        preference.saveBtc("mbtc");
        HomeScreenActivity home = (HomeScreenActivity) request.getActivity();
        // Reopening the request section builds a new fragment, which reads the mBTC unit; waiting
        // until the shown fragment differs from the old one keeps the test off the stale screen.
        home.onSectionAttached(201);
        StandIn.waitFor(() -> ReceiveFragmentTest.shown(home) != request);
        RequestPaymentFragment inMbtc = (RequestPaymentFragment) ReceiveFragmentTest.shown(home);
        inMbtc.userIdOrPhoneNumber.setText("4399");
        inMbtc.bitcoinValueSend.setText("1.234");
        inMbtc.sendPaymentRequestButton.performClick();
        // 1.234 mBTC divided by 1000 is 0.001234 BTC, shown with eight decimals as 0.00123400.
        assertEquals("Do you want to request of  0.00123400 payment from 4399 ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        inMbtc.displayQrButton.performClick();
        // This fragment's message field is empty, so the URI carries no message parameter.
        assertEquals("bitcoin:" + address + "?amount=0.00123400", ReceiveFragmentTest.qrText((ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()));
    }
}
