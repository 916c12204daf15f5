/*
 * Has a signed-in user request a payment from a saved contact on RequestPaymentFragment, then has
 * the payer pay through a StandIn admin call. It checks the bitcoin and fiat conversions at a
 * price of 430.25, the toasts while the request is waiting and once it completes, and both
 * balances afterwards. The open, confirm and waitForToast helpers are shared with other tests in
 * the package.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestPaymentFragmentTest {

    /**
     * The home screen of a signed-in user with the payment request screen open and the price in.
     */
    static RequestPaymentFragment open(HomeScreenActivity activity) {
        // Section 201 opens the request screen; the wait also needs the cached price 430.25, which
        // the conversions use.
        activity.onSectionAttached(201);
        StandIn.waitFor(() -> ReceiveFragmentTest.shown(activity) instanceof RequestPaymentFragment
                && "430.25".equals(new Preference(activity).getCurrentPrice()));
        return (RequestPaymentFragment) ReceiveFragmentTest.shown(activity);
    }

    static void confirm() {
        // Clicks the positive button of the latest alert dialog, which is the confirmation shown
        // after sending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void waitForToast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requestToAContactIsPendingUntilPaidThenCompleted() throws Exception {
        // Both users exist, Rita signs in last and requests the payment, and Paul gets 1 bitcoin
        // to pay with.
        StandIn.signIn("4202", "paul4202", "Paul", "15550004202");
        StandIn.signIn("4201", "rita4201", "Rita", "15550004201");
        StandIn.admin("deposit?userId=4202&amount=1");
        Contact paul = new Contact();
        paul.setPhone("15550004202");
        // Paul is the only saved contact, so position 0 in the contacts list is him.
        new Preference(RuntimeEnvironment.getApplication()).saveContacts(new ArrayList<>(List.of(paul)));
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RequestPaymentFragment request = open(activity);

        request.bitcoinValueSend.setText("0.25");
        // 0.25 × 430.25 = 107.5625, shown as "107.56"; 430.25 in fiat converts back to exactly 1,
        // shown with eight decimals.
        assertEquals("107.56", request.fiatValueSend.getText().toString());
        request.fiatValueSend.setText("430.25");
        assertEquals("1.00000000", request.bitcoinValueSend.getText().toString());
        request.bitcoinValueSend.setText("0.25");
        request.contacts.performItemClick(null, 0, 0);
        assertEquals("15550004202", request.userIdOrPhoneNumber.getText().toString());
        request.message.setText("lunch");
        request.sendPaymentRequestButton.performClick();
        confirm();

        waitForToast("Waiting for the payer to pay in Telegram");
        // A sent request clears the recipient field.
        assertEquals("", request.userIdOrPhoneNumber.getText().toString());
        // The payment is made by transactionId; advancing by timerForstatus milliseconds lets the
        // status poll see it.
        StandIn.admin("pay?id=" + request.transactionId);
        StandIn.advance(Duration.ofMillis(request.timerForstatus));
        waitForToast(" Your transaction is now completed");
        // Rita ends with 0 + 0.25 and Paul with 1 − 0.25.
        assertEquals("0.25000000", StandIn.admin("balance?userId=4201").getString("balance"));
        assertEquals("0.75000000", StandIn.admin("balance?userId=4202").getString("balance"));
    }
}
