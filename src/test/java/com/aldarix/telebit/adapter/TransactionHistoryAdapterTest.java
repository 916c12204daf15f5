/*
 * Each test builds a one-entry TransactionHistoryAdapter through row and reads back the row's
 * background colour, the resource ids its images were made from, and its texts. Together the tests
 * cover a pending deposit, a pending entry with a named user, and a completed entry.
 */
package com.aldarix.telebit.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bo.TransactionHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * How a history row is drawn from its status, type, ledger and first name.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only type, status, ledger and first name vary; destination, amount, time and URL are fixed,
     * and "7001" is passed to the adapter as its last argument.
     */
    private View row(String type, String status, String ledger, String firstName) {
        TransactionHistory entry = new TransactionHistory();
        entry.setType(type);
        entry.setStatus(status);
        entry.setLedger(ledger);
        entry.setFirstName(firstName);
        entry.setDestination("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        entry.setAmount("0.25");
        entry.setTime("1700000000");
        entry.setUrl("https://explorer.example/tx/abc");
        ArrayList<TransactionHistory> entries = new ArrayList<TransactionHistory>();
        entries.add(entry);
        return new TransactionHistoryAdapter(context, R.layout.transaction_history_row, entries, "7001").getView(0, null, null);
    }

    private int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.transactionParentLayout).getBackground()).getColor();
    }

    private int image(View row, int id) {
        // shadowOf gives the resource id the shown drawable was created from, so it can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingDepositFromOutsideIsBlueWithGlobeAndOpensItsLink() {
        // The first name is the four-letter string "null", not a null reference; in the rows shown
        // it yields the globe icon and the destination in place of a name.
        View row = row("d", "pending", "credit", "null");
        assertEquals(context.getResources().getColor(R.color.blue_incoming_bg), background(row));
        assertEquals(R.drawable.globe, image(row, R.id.historyUserIcon));
        assertEquals(R.drawable.green_arrow, image(row, R.id.historyArrow));
        assertEquals("From ", text(row, R.id.historyToOrFromText));
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", text(row, R.id.historyAddress));
        assertEquals("0.25", text(row, R.id.historyAmount));

        // Clicking the address starts an activity on the application with the entry's URL as its
        // data.
        row.findViewById(R.id.historyAddress).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://explorer.example/tx/abc", browser.getDataString());
    }

    @Test
    public void otherPendingEntriesAreYellowAndUsersShowTheirName() {
        // A real name brings the user icon and shows the name where the address would be; a debit
        // gives the red arrow and "To ".
        View row = row("t", "pending", "debit", "Bob");
        assertEquals(context.getResources().getColor(R.color.yellow), background(row));
        assertEquals(R.drawable.user, image(row, R.id.historyUserIcon));
        assertEquals(R.drawable.red_arrow, image(row, R.id.historyArrow));
        assertEquals("To ", text(row, R.id.historyToOrFromText));
        assertEquals("Bob", text(row, R.id.historyAddress));
    }

    @Test
    public void completedEntriesAreWhite() {
        // A completed entry is white.
        View row = row("w", "completed", "debit", "null");
        assertEquals(context.getResources().getColor(R.color.white), background(row));
        assertEquals(R.drawable.globe, image(row, R.id.historyUserIcon));
    }
}
