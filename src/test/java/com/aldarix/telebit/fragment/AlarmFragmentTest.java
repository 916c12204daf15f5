/*
 * Exercises AlarmFragment on a signed-in home screen once the current price of 430.25 has arrived.
 * The first test adds, refreshes and deletes one alarm, checking the list, the empty note and the
 * toasts. The second test checks that the price and percent fields compute each other from the
 * current price and the direction. It also checks that the direction survives reopening the
 * screen.
 */
package com.aldarix.telebit.fragment;

import static com.aldarix.telebit.fragment.SettingsScreensTest.open;
import static com.aldarix.telebit.fragment.SettingsScreensTest.signedInHome;
import static com.aldarix.telebit.fragment.SettingsScreensTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    private static AlarmFragment openAlarms(HomeScreenActivity home) {
        // Section 203 opens AlarmFragment; waiting for priceText "430.25" makes sure the current
        // price is in, since the percent arithmetic uses it.
        AlarmFragment alarms = open(home, 203, AlarmFragment.class);
        StandIn.waitFor(() -> "430.25".equals(alarms.priceText.getText().toString()));
        return alarms;
    }

    /** A pull on the list: the layout shows its spinner and, once its animation has run, calls its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        // setRefreshing(true) only shows the spinner, so the private mListener field is read by
        // reflection and its onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void alarmsAreListedAddedRefreshedAndDeleted() throws Exception {
        AlarmFragment alarms = openAlarms(signedInHome("7203"));
        // The first load finds no alarms for the new user.
        StandIn.waitFor(() -> "No alarm found".equals(alarms.noAlarmFound.getText().toString()));
        assertEquals(View.VISIBLE, alarms.noAlarmFound.getVisibility());
        assertEquals("$", alarms.fiatText.getText().toString());
        // A pull that finds no alarms still ends its spinner.
        pull(alarms.mSwipeRefreshLayout);
        StandIn.waitFor(() -> !alarms.mSwipeRefreshLayout.isRefreshing());

        alarms.alarmPrice.setText("500");
        alarms.newAlarm.performClick();
        waitForToast("alarm is added successfully ");
        // After the add toast, the list's adapter must hold exactly one alarm and the empty note
        // must be hidden.
        StandIn.waitFor(() -> alarms.alarmsList.getAdapter() != null && alarms.alarmsList.getAdapter().getCount() == 1);
        assertEquals(View.GONE, alarms.noAlarmFound.getVisibility());

        pull(alarms.mSwipeRefreshLayout);
        StandIn.waitFor(() -> !alarms.mSwipeRefreshLayout.isRefreshing());
        // The first row is built from the adapter; the alarm price shows with two decimals,
        // "500.00".
        View row = alarms.alarmsList.getAdapter().getView(0, null, alarms.alarmsList);
        assertEquals("500.00", ((TextView) row.findViewById(R.id.fiatValue)).getText().toString());
        assertEquals("$", ((TextView) row.findViewById(R.id.fiatSign)).getText().toString());

        // The row's delete button removes the alarm, and the list goes back to empty.
        row.findViewById(R.id.alarmDelete).performClick();
        waitForToast("alarm is deleted successfully ");
        StandIn.waitFor(() -> alarms.noAlarmFound.getVisibility() == View.VISIBLE);
        assertEquals(0, alarms.alarmsList.getAdapter().getCount());
    }

    @Test
    public void priceAndPercentFollowEachOtherAndTheDirection() throws Exception {
        HomeScreenActivity home = signedInHome("7213");
        AlarmFragment alarms = openAlarms(home);

        // Focus decides which field drives the other: a typed price sets the percent, and a typed
        // percent sets the price.
        alarms.alarmPrice.requestFocus();
        // 387.225 is 430.25 × 0.9, that is 10 % below the current price, so the percent reads
        // "10.00000" with the down arrow; 473.275 is 430.25 × 1.1, the same percent above.
        alarms.alarmPrice.setText("387.225");
        assertEquals("10.00000", alarms.alarmPercent.getText().toString());
        assertEquals(R.drawable.alarm_below, shadowOf(alarms.alarmDirection.getDrawable()).getCreatedFromResId());
        alarms.alarmPrice.setText("473.275");
        assertEquals("10.00000", alarms.alarmPercent.getText().toString());
        assertEquals(R.drawable.alarm_above, shadowOf(alarms.alarmDirection.getDrawable()).getCreatedFromResId());

        alarms.alarmPercent.requestFocus();
        // With the direction above, 20 % gives 430.25 × 1.2 = 516.30; turning the direction gives
        // 430.25 × 0.8 = 344.20.
        alarms.alarmPercent.setText("20");
        assertEquals("516.30", alarms.alarmPrice.getText().toString());
        alarms.alarmDirection.performClick();
        assertEquals("344.20", alarms.alarmPrice.getText().toString());
        assertEquals(R.drawable.alarm_below, shadowOf(alarms.alarmDirection.getDrawable()).getCreatedFromResId());
        // An empty percent clears the price, and adding is then refused with an error on the price
        // field.
        alarms.alarmPercent.setText("");
        assertEquals("", alarms.alarmPrice.getText().toString());
        alarms.newAlarm.performClick();
        assertEquals("Please enter alarm price", alarms.alarmPrice.getError().toString());

        // Before a price is known, a typed price stays when the direction turns.
        alarms.price = "";
        alarms.alarmPrice.requestFocus();
        alarms.alarmPrice.setText("400");
        alarms.alarmDirection.performClick();
        assertEquals("400", alarms.alarmPrice.getText().toString());
        // Two clicks bring the direction back to below, where it was after 344.20.
        alarms.alarmDirection.performClick();

        // The direction is kept for the next visit, and the arrow shows it.
        assertEquals(R.drawable.alarm_below, shadowOf(openAlarms(home).alarmDirection.getDrawable()).getCreatedFromResId());
    }
}
