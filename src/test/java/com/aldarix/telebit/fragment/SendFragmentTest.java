/*
 * Exercises the send screen from the home activity: a tip to a username, withdrawals above and
 * within the balance, a payment to a phone contact the service knows, and opening the screen from
 * a shared bitcoin link. Its static helpers are shared with SendRulesTest. home builds the
 * activity, openSend taps the send tile and waits for the fragment, send fills the form and
 * confirms through the dialog, and balance reads a user's balance through StandIn.admin so results
 * can be checked outside the app.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest {

    /**
     * A fixed address used as a withdraw destination here and in SendRulesTest, where it also
     * passes Utils.isValidBitcoinFormatedData.
     */
    static final String ADDRESS = "1ExampLeAddressWithNoFundsXXXXXXXX";

    static HomeScreenActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T shown(HomeScreenActivity activity, Class<T> type) {
        // Fragment transactions finish asynchronously, so this polls until the container holds the
        // wanted type; after that the cast cannot fail.
        StandIn.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    static SendFragment openSend(HomeScreenActivity activity) {
        activity.findViewById(R.id.sendLayout).performClick();
        return shown(activity, SendFragment.class);
    }

    /** Fills the form, confirms and waits for the toast that ends the send. */
    static void send(SendFragment send, String recipient, String amount, String toast) {
        send.sendAddress.setText(recipient);
        send.bitcoinValueSend.setText(amount);
        send.sendButton.performClick();
        // Presses the positive button of the latest dialog, so the confirm dialog raised by
        // sendButton must be the newest one; the awaited toast must match exactly, including any
        // trailing space.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String balance(String userId) throws Exception {
        return StandIn.admin("balance?userId=" + userId).getString("balance");
    }

    @Test
    public void tipToAnotherUserMovesTheBalance() throws Exception {
        StandIn.signIn("6101", "ann6101", "Ann", "15550106101");
        StandIn.admin("user?userId=6102&username=bob6102&firstName=Bob");
        StandIn.admin("deposit?userId=6101&amount=1");
        // The pending deposit is not counted in the balance: the header waits for 1.00000000 while
        // the 0.2 shows only as incoming.
        StandIn.admin("deposit?userId=6101&amount=0.2&pending=true");
        HomeScreenActivity activity = home(null);
        TextView header = activity.findViewById(R.id.balanceText);
        StandIn.waitFor(() -> header.getText().toString().startsWith("1.00000000 BTC"));
        SendFragment send = openSend(activity);
        StandIn.waitFor(() -> "Incoming: 0.20000000 BTC".equals(send.incomingText.getText().toString()));

        send.bitcoinValueSend.setText("0.1");
        // If fiat is amount times price, 43.02 for 0.1 BTC means the price in use is 430.20.
        assertEquals("43.02", send.fiatValueSend.getText().toString());
        send(send, "@bob6102", "0.1", "Transaction completed successfully ");

        assertEquals("0.90000000", balance("6101"));
        assertEquals("0.10000000", balance("6102"));
        // A completed send clears the recipient field.
        assertEquals("", send.sendAddress.getText().toString());
        StandIn.waitFor(() -> header.getText().toString().startsWith("0.90000000 BTC"));
        // Three history rows: the settled deposit, the pending deposit and the tip.
        StandIn.waitFor(() -> send.transactionHistoryList.getAdapter().getCount() == 3);
    }

    @Test
    public void withdrawAboveTheBalanceShowsTheServiceMessageAndWithinItIsSent() throws Exception {
        StandIn.signIn("6103", "cy6103", "Cy", "15550106103");
        StandIn.admin("deposit?userId=6103&amount=0.05");
        SendFragment send = openSend(home(null));

        send(send, ADDRESS, "0.1", "Insufficient balance");
        assertEquals("0.05000000", balance("6103"));
        send(send, ADDRESS, "0.01", "Transaction completed successfully ");
        assertEquals("0.04000000", balance("6103"));
    }

    @Test
    public void aPhoneContactKnownToTheServiceIsListedAndPaidByPhone() throws Exception {
        StandIn.signIn("6104", "dee6104", "Dee", "15550106104");
        StandIn.admin("user?userId=6105&firstName=Cara&lastName=Diaz&phone=15550106105");
        StandIn.admin("deposit?userId=6104&amount=1");
        String[] phoneBook = { "+1 (555) 010-6105", "+1 555 0199 999" };
        // The cursor ignores the column and returns the same phone string for every read, so only
        // the row order matters; close does nothing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            int row = -1;

            public boolean moveToNext() {
                return ++row < phoneBook.length;
            }

            public String getString(int column) {
                return phoneBook[row];
            }

            public void close() {
            }
        });
        SendFragment send = openSend(home(null));
        StandIn.waitFor(() -> send.contacts.getAdapter() != null);
        // Of the two numbers, only the first, 15550106105 once reduced to digits, belongs to a
        // user, so the list holds one entry, shown as the full name and the digits.
        assertEquals(1, send.contacts.getAdapter().getCount());
        assertEquals("Cara Diaz\n15550106105", send.contacts.getAdapter().getItem(0));

        send.contacts.performItemClick(null, 0, 0);
        assertEquals("15550106105", send.sendAddress.getText().toString());
        send(send, send.sendAddress.getText().toString(), "0.25", "Transaction completed successfully ");
        assertEquals("0.25000000", balance("6105"));
    }

    @Test
    public void aSharedBitcoinLinkOpensSendFilledAndOtherTextOpensHome() throws Exception {
        StandIn.signIn("6106", "eve6106", "Eve", "15550106106");
        SendFragment send = shown(home(new Intent(Intent.ACTION_VIEW, Uri.parse("bitcoin:" + ADDRESS + "?amount=0.12345678&label=Shop"))), SendFragment.class);
        assertEquals(ADDRESS, send.sendAddress.getText().toString());
        assertEquals("0.12345678", send.bitcoinValueSend.getText().toString());

        // Shared plain text that is not a bitcoin link falls through to the home fragment.
        shown(home(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see you at 8")), HomeFragment.class);
    }
}
