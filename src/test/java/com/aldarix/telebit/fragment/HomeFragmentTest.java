/*
 * Checks that HomeFragment's periodic refresh stops queuing itself while the home screen is paused
 * and starts again on resume. The test watches the handler for dataRunnable and uses userId to see
 * when a load's answers have come back.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertFalse;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void aRefreshThatComesBackWhilePausedSchedulesNoNextOne() throws Exception {
        StandIn.signIn("6004", "dora", "Dora", "15550006004");
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // userId is set by the first load; nulling it makes the next load's answers visible.
        StandIn.waitFor(() -> home.userId != null);
        home.userId = null;
        // The 10 s refresh goes out, and its answers come back while the screen is paused.
        StandIn.advance(Duration.ofSeconds(10));
        controller.pause();
        StandIn.waitFor(() -> home.userId != null);
        // Answers that arrive while paused must not queue dataRunnable again.
        assertFalse(home.handler.hasCallbacks(home.dataRunnable));

        // The resume starts the refreshes again.
        controller.resume();
        StandIn.waitFor(() -> home.handler.hasCallbacks(home.dataRunnable));
    }
}
