/*
 * Drives MainActivity's sign-in flow under Robolectric, with StandIn calls answering or rejecting
 * the token request and advancing time. Each test waits for the user id form and sends a request
 * for a user id. The test then checks one of four outcomes: approval opens the home screen and
 * keeps the token for the next start; rejection re-enables the button; closing the screen drops
 * the pending status poll; without a Google account, nothing is sent.
 */
package com.aldarix.telebit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // StandIn must be up before any screen starts sending requests.
        StandIn.waitUntilUp();
        // The OS sends the connectivity broadcast sticky, so the receiver gets it on registering.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void addGoogleAccount() {
        // Adds an account of type "com.google" to the shadow AccountManager; without one the
        // request is refused, as the last test shows.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("owner@example.com", "com.google"));
    }

    private MainActivity startAtUserIdForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user id form shows only after the splash is gone, which the next line confirms.
        StandIn.waitFor(() -> activity.userIdLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.splash.getVisibility());
        return activity;
    }

    private void requestToken(MainActivity activity, String userId) {
        activity.userId.setText(userId);
        activity.sendRequest.performClick();
        // currentApiId is set once the request has been accepted, and the toast then confirms that
        // it waits for approval; later steps need that id.
        StandIn.waitFor(() -> activity.currentApiId != null);
        StandIn.waitFor(() -> "Approve this request in Telegram".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void approvedRequestOpensHomeAndTheTokenIsKept() throws Exception {
        addGoogleAccount();
        MainActivity activity = startAtUserIdForm();

        // A click with the user id field still empty sets its error and sends nothing.
        activity.sendRequest.performClick();
        assertEquals(activity.getString(R.string.userId_missing), activity.userId.getError().toString());

        requestToken(activity, "5001");
        // The request is approved by its apiId; advancing 10 s lets the status poll see the
        // answer.
        StandIn.admin("approve?apiId=" + activity.currentApiId);
        StandIn.advance(Duration.ofSeconds(10));
        // Waits for either sign of moving on, then requires the screen to finish.
        StandIn.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());

        // A restart with the kept token goes straight on.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> again.get().isFinishing());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedRequestShowsTheAnswerAndEnablesTheButton() throws Exception {
        addGoogleAccount();
        MainActivity activity = startAtUserIdForm();
        requestToken(activity, "5002");
        // While a request waits for an answer, the send button is not clickable.
        assertTrue(!activity.sendRequest.isClickable());

        StandIn.admin("reject?apiId=" + activity.currentApiId);
        StandIn.advance(Duration.ofSeconds(10));
        // After a rejection and the next poll, the button becomes clickable again and the toast
        // gives the answer.
        StandIn.waitFor(() -> activity.sendRequest.isClickable());
        assertEquals("Request was rejected in Telegram", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheScreenStopsThePolls() throws Exception {
        addGoogleAccount();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> controller.get().userIdLayout.getVisibility() == View.VISIBLE);
        requestToken(controller.get(), "5004");
        // A waiting request keeps statusRunnable queued on the handler; destroying the screen must
        // take it off.
        assertTrue(controller.get().handler.hasCallbacks(controller.get().statusRunnable));
        controller.pause().stop().destroy();
        assertFalse(controller.get().handler.hasCallbacks(controller.get().statusRunnable));
    }

    @Test
    public void withoutGoogleAccountNoRequestIsSent() {
        // No account is added here, so the device has no Google account.
        MainActivity activity = startAtUserIdForm();
        activity.userId.setText("5003");
        activity.sendRequest.performClick();
        assertEquals("Require active google account Please loggin with google first", ShadowToast.getTextOfLatestToast());
        // A refused request shows no progress dialog and leaves the button clickable.
        assertFalse(activity.progress.isShowing());
        assertTrue(activity.sendRequest.isClickable());
    }
}
