/*
 * Opens each settings screen from the navigation drawer of a signed-in home activity and checks
 * what it shows and what it sends: forwarding address and threshold, alias, fiat currency, bitcoin
 * unit and the history list. signedInHome waits for the balance header before any screen is
 * opened, open taps a drawer row and waits for the container to change, and waitForToast polls for
 * an exact toast text. Reopening a screen always yields a new fragment, so a test sees the values
 * the screen loads again rather than values left in its fields.
 */
package com.aldarix.telebit.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.bl.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** A signed-in user on the home screen, once its header shows the balance. */
    static HomeScreenActivity signedInHome(String userId) throws Exception {
        // The phone is 4420 followed by the id, so user 7204 gets 44207204.
        StandIn.signIn(userId, "u" + userId, "Ann", "4420" + userId);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Once BTC appears in the header the balance has loaded, so every screen is opened from a
        // loaded activity.
        StandIn.waitFor(() -> text(home, R.id.balanceText).contains("BTC"));
        return home;
    }

    /** Taps the drawer entry with this id (200..210) and returns the screen it opens. */
    static <T> T open(HomeScreenActivity home, int entryId, Class<T> screen) {
        Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ListView drawer = home.findViewById(R.id.drawerList);
        // Drawer rows follow entry ids from 200, so entry 204 is row 4; the row view is taken from
        // the adapter and passed along with the click.
        int position = entryId - 200;
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // Comparing with the fragment seen before the click also catches a reopened screen of the
        // same class.
        StandIn.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != before);
        return screen.cast(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    static String text(HomeScreenActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forwardingShowsUpdatesAndCancels() throws Exception {
        HomeScreenActivity home = signedInHome("7204");
        UpdateForwardFragment forward = open(home, 204, UpdateForwardFragment.class);
        // The threshold label is filled only after the screen loads, so it is awaited.
        StandIn.waitFor(() -> "Not set".equals(forward.existingThreasholdValueData.getText().toString()));

        forward.updateForwardPreference.performClick();
        assertEquals(home.getString(R.string.forward_address_missing), forward.forwardAddresse.getError().toString());
        forward.forwardAddresse.setText("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        forward.updateForwardPreference.performClick();
        assertEquals(home.getString(R.string.threashold_value_missing), forward.thresholdValue.getError().toString());
        // 0.0 is a number but not a positive one, so it passes the missing check and fails the
        // value check.
        forward.thresholdValue.setText("0.0");
        forward.updateForwardPreference.performClick();
        assertEquals("Please enter valid bitcoin value", forward.thresholdValue.getError().toString());

        forward.thresholdValue.setText("0.5");
        forward.updateForwardPreference.performClick();
        waitForToast("Forwarding updated");
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", forward.existingForwardingAddressValue.getText().toString());
        // The stored threshold comes back with eight decimals.
        assertEquals("0.50000000", forward.existingThreasholdValueData.getText().toString());

        UpdateForwardFragment again = open(home, 204, UpdateForwardFragment.class);
        StandIn.waitFor(() -> "0.50000000".equals(again.existingThreasholdValueData.getText().toString()));
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", again.existingForwardingAddressValue.getText().toString());
        again.cancelForwardPreference.performClick();
        waitForToast("Forwarding cancelled");
        assertEquals(home.getString(R.string.update_forward_screen_no_address_found_text), again.existingForwardingAddressValue.getText().toString());

        again.forwardToTrezor.performClick();
        // With no saved address, the forwardToTrezor button starts a view intent; once an address
        // is saved, the same button fills the forward address field instead.
        Intent buy = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.buytrezor.com/tb/", buy.getData().toString());
        new Preference(RuntimeEnvironment.getApplication()).saveTrezorAddress("3J98t1WpEZ73CNmQviecrnyiWrnqRhWNLy");
        again.forwardToTrezor.performClick();
        assertEquals("3J98t1WpEZ73CNmQviecrnyiWrnqRhWNLy", again.forwardAddresse.getText().toString());
    }

    @Test
    public void aliasIsShownAndUpdated() throws Exception {
        HomeScreenActivity home = signedInHome("7209");
        UpdateAliasFragment alias = open(home, 209, UpdateAliasFragment.class);
        alias.newAlias.setText("satoshi");
        alias.updateAliasPreference.performClick();
        waitForToast("Alias updated");
        assertEquals("satoshi", alias.existingAlias.getText().toString());

        UpdateAliasFragment again = open(home, 209, UpdateAliasFragment.class);
        StandIn.waitFor(() -> "satoshi".equals(again.existingAlias.getText().toString()));
    }

    @Test
    public void fiatChoiceIsPostedAndHomeUsesIt() throws Exception {
        HomeScreenActivity home = signedInHome("7206");
        ChangeCurrencyFragment currency = open(home, 206, ChangeCurrencyFragment.class);
        // The radio buttons are added after the currency list loads, five of them; US Dollar is
        // checked at first, and Euro is the second child.
        StandIn.waitFor(() -> currency.currencyGrououp.getChildCount() == 5);
        RadioButton checked = home.findViewById(currency.currencyGrououp.getCheckedRadioButtonId());
        assertEquals("US Dollar", checked.getText().toString());

        RadioButton euro = (RadioButton) currency.currencyGrououp.getChildAt(1);
        assertEquals("Euro", euro.getText().toString());
        euro.performClick();
        waitForToast("Currency changed to EUR");
        // Choosing a currency returns to the home fragment, whose header then shows the euro sign.
        StandIn.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        StandIn.waitFor(() -> text(home, R.id.balanceText).contains("\u20ac"));
    }

    @Test
    public void unitChoiceIsKeptAndAmountsFollowIt() throws Exception {
        HomeScreenActivity home = signedInHome("7205");
        StandIn.admin("deposit?userId=7205&amount=0.5");
        ChangeBitcoinDenominationFragment unit = open(home, 205, ChangeBitcoinDenominationFragment.class);
        assertEquals(R.id.btc, unit.btcGroup.getCheckedRadioButtonId());
        home.findViewById(R.id.mBtc).performClick();
        // The Updated toast is read at once, with no wait, so it must be shown during the click
        // itself.
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        // The 0.5 BTC deposit shows as 500.00000 mBTC in the header, with five decimals.
        StandIn.waitFor(() -> text(home, R.id.balanceText).startsWith("500.00000 mBTC"));

        UpdateForwardFragment forward = open(home, 204, UpdateForwardFragment.class);
        assertEquals("mBTC", forward.btcSignSend.getText().toString());
        forward.forwardAddresse.setText("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        forward.thresholdValue.setText("250");
        forward.updateForwardPreference.performClick();
        waitForToast("Forwarding updated");
        // The 250 typed in mBTC is shown back as 250.00000000.
        assertEquals("250.00000000", forward.existingThreasholdValueData.getText().toString());
    }

    @Test
    public void historyScreenListsWithoutTheArrow() throws Exception {
        HomeScreenActivity home = signedInHome("7200");
        StandIn.admin("deposit?userId=7200&amount=0.25");
        TransactionHistoryFragment history = open(home, 200, TransactionHistoryFragment.class);
        StandIn.waitFor(() -> history.transactionHistoryList.getAdapter() != null && history.transactionHistoryList.getAdapter().getCount() == 1);
        // The deposit alone gives one row, and this screen hides the collapse arrow.
        assertEquals(View.INVISIBLE, history.collapseExpandArrow.getVisibility());
    }
}
