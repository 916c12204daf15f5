/*
 * Robolectric tests of HomeScreenActivity against the service: each test signs in a user through
 * StandIn, starts the screen, and uses waitFor to run the main looper until the service's answers
 * are shown. The first test checks balance, history, name, price and address for a funded user,
 * the switch to mBTC and the 10-second refresh. The second covers the drawer, the sections and the
 * back key, and the third checks that logging out or a refused token returns to MainActivity.
 */
package com.aldarix.telebit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.fragment.AlarmFragment;
import com.aldarix.telebit.fragment.HomeFragment;
import com.aldarix.telebit.fragment.ReceiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Builds the activity and runs it through create, start and resume; each call gives a new
     * screen that reads the saved preferences again.
     */
    private HomeScreenActivity startHome() {
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private String text(HomeScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fundedUserSeesBalanceHistoryAndName() throws Exception {
        StandIn.signIn("6001", "alice", "Alice", "15550006001");
        StandIn.admin("deposit?userId=6001&amount=0.5");
        // The controller is kept so the screen can be paused and resumed further down.
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity activity = controller.get();

        // USD at 430.25: 0.5 BTC is worth 215.125, shown half-even to cents.
        StandIn.waitFor(() -> "0.50000000 BTC \n ( $ 215.12 )".equals(text(activity, R.id.balanceText)));
        StandIn.waitFor(() -> "Alice".equals(text(activity, R.id.drawerUserName)));
        ListView history = activity.findViewById(R.id.transactionHistoryList);
        // One deposit gives one history entry.
        StandIn.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        // The home section asks the price after its preferences, so both are shown by then.
        StandIn.waitFor(() -> "$ 430.25".equals(text(activity, R.id.liveBitcoinPrice)));
        assertEquals("Not set", text(activity, R.id.forwardAddress));
        assertEquals("US Dollar", text(activity, R.id.fiatPreference));
        assertEquals("alice", text(activity, R.id.telegramUserName));
        // A new user has no address yet: one is made and kept.
        StandIn.waitFor(() -> new Preference(activity).getAddress() != null);
        // The kept address is the wallet the service has on record for the user.
        assertEquals(StandIn.admin("user?userId=6001").getString("wallet"), new Preference(activity).getAddress());

        new Preference(activity).saveBtc("mbtc");
        HomeScreenActivity inMbtc = startHome();
        // 0.5 BTC times 1000 is 500 mBTC, shown with five decimals; the fiat worth stays the same.
        StandIn.waitFor(() -> "500.00000 mBTC\n ( $ 215.12 )".equals(text(inMbtc, R.id.balanceText)));
        // Price replies that come without a balance reply between them keep the balance as it is.
        HomeFragment homeSection = (HomeFragment) shown(inMbtc);
        // The price field is cleared before each request so the wait sees the new reply and not
        // the old text.
        for (int i = 0; i < 2; i++) {
            ((TextView) inMbtc.findViewById(R.id.liveBitcoinPrice)).setText("");
            homeSection.showPrefValues();
            StandIn.waitFor(() -> !text(inMbtc, R.id.liveBitcoinPrice).isEmpty());
        }
        assertEquals("500.00000 mBTC\n ( $ 215.12 )", text(inMbtc, R.id.balanceText));

        // The refresh comes every 10 s while the screen is on, and not while it is paused.
        StandIn.admin("deposit?userId=6001&amount=0.1");
        // Advancing 10 s brings the refresh due, and it finds the second deposit.
        StandIn.advance(Duration.ofSeconds(10));
        StandIn.waitFor(() -> history.getAdapter().getCount() == 2);
        // While the screen is paused, 30 s pass without a refresh, so the deposit made here is not
        // shown.
        controller.pause();
        StandIn.admin("deposit?userId=6001&amount=0.1");
        StandIn.advance(Duration.ofSeconds(30));
        assertEquals(2, history.getAdapter().getCount());
        // The third entry appears without the clock being advanced, so the resume itself fetches
        // again.
        controller.resume();
        StandIn.waitFor(() -> history.getAdapter().getCount() == 3);

    }

    /**
     * The fragment placed in the container, which is the section being shown.
     */
    private Fragment shown(HomeScreenActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Sends only the key-down event, which the activity's onKeyDown handles for back.
     */
    private void back(HomeScreenActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The drawer slides only as the screen is drawn, which Robolectric does not do by itself.
     */
    private void drawFrames(HomeScreenActivity activity) {
        // Twenty frames 50 ms apart give the slide one second.
        for (int i = 0; i < 20; i++) {
            StandIn.advance(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void drawerHeaderAndBackKeyNavigate() throws Exception {
        StandIn.signIn("6003", "cara", "Cara", "15550006003");
        HomeScreenActivity activity = startHome();
        StandIn.waitFor(() -> shown(activity) instanceof HomeFragment);

        // The info panel's state survives a restart.
        assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
        // The arrow opens the panel, and the screen started next shows it open as well.
        activity.findViewById(R.id.collapseExpandArrow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());
        HomeScreenActivity again = startHome();
        StandIn.waitFor(() -> shown(again) instanceof HomeFragment);
        assertEquals(View.VISIBLE, again.findViewById(R.id.infoLayout).getVisibility());

        // The drawer sits at the right edge, so it is checked with Gravity.RIGHT.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.sideMenuIcon).performClick();
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // Back with the drawer open closes the drawer instead of leaving the screen.
        back(activity);
        drawFrames(activity);
        assertTrue(!drawer.isDrawerOpen(Gravity.RIGHT));

        ListView entries = activity.findViewById(R.id.drawerList);
        // Eleven entries; position 3 opens the alarm section and position 8 the link further down.
        assertEquals(11, entries.getCount());
        shadowOf(entries).performItemClick(3);
        StandIn.waitFor(() -> shown(activity) instanceof AlarmFragment);
        // Back from a section returns to the home section rather than finishing.
        back(activity);
        StandIn.waitFor(() -> shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.receiveLayout).performClick();
        StandIn.waitFor(() -> shown(activity) instanceof ReceiveFragment);
        // Touching the balance leads back home from another section.
        activity.findViewById(R.id.balanceText).performClick();
        StandIn.waitFor(() -> shown(activity) instanceof HomeFragment);

        shadowOf(entries).performItemClick(8);
        // This entry starts a view intent for the app's link instead of showing a section.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.telebit_link), link.getDataString());
        // Keys other than back, such as the volume keys, go on to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back on the home section with the drawer closed finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutAndRefusedTokenLeadToSignIn() throws Exception {
        StandIn.signIn("6002", "bob", "Bob", "15550006002");
        HomeScreenActivity activity = startHome();
        StandIn.waitFor(() -> "Bob".equals(text(activity, R.id.drawerUserName)));

        // Attaching section 210 opens a dialog; accepting it finishes the screen, starts
        // MainActivity and clears the saved token.
        activity.onSectionAttached(210);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.getToken());

        // Without a token every answer is Invalid Token, which also leads to sign-in.
        HomeScreenActivity signedOut = startHome();
        // No sign-in happens here, so this start runs with no saved token.
        StandIn.waitFor(() -> signedOut.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
