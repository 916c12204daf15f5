/*
 * Walks PinSettingFragment through its three forms, enable, disable and change, on a signed-in
 * home screen. The first test saves and changes a PIN, reading the saved state back from the file
 * after each step. The second test checks the field and error each form reports for missing, wrong
 * or mismatched input, and that no refused save alters the PIN.
 */
package com.aldarix.telebit.fragment;

import static com.aldarix.telebit.fragment.SettingsScreensTest.open;
import static com.aldarix.telebit.fragment.SettingsScreensTest.signedInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bl.PinData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinSettingFragmentTest {

    /**
     * Reads a fresh PinData from the file on each call, so checks see what was saved, not the
     * fragment's own state.
     */
    private static PinData saved() {
        PinData pinData = new PinData(RuntimeEnvironment.getApplication());
        pinData.getData();
        return pinData;
    }

    private static void save(PinSettingFragment pin, String existing, String fresh, String confirm) {
        pin.existingPinCode.setText(existing);
        pin.newPinCode.setText(fresh);
        pin.confirmNewPinCode.setText(confirm);
        pin.savePinButton.performClick();
    }

    /**
     * Saves with the given values and requires the given error on the given field.
     */
    private static void assertRefused(PinSettingFragment pin, String existing, String fresh, String confirm, EditText field, String error) {
        save(pin, existing, fresh, confirm);
        assertEquals(error, field.getError().toString());
    }

    @Test
    public void pinIsSetUpDisabledEnabledAndChanged() throws Exception {
        PinSettingFragment pin = open(signedInHome("7207"), 207, PinSettingFragment.class);
        // Section 207 opens the PIN settings; with no PIN saved yet, disabled is checked.
        assertEquals(R.id.disablePin, pin.pinGroup.getCheckedRadioButtonId());

        // Enabling with no PIN saved asks only for a new PIN and its confirmation; the current-PIN
        // field is hidden.
        pin.pinGroup.check(R.id.enablePin);
        assertEquals(View.GONE, pin.existingPinCode.getVisibility());
        save(pin, "", "1234", "1234");
        assertEquals("Pin is enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEnablePin());
        assertEquals("1234", saved().getCurrentPin());
        // Now only the current PIN is asked for.
        assertEquals(View.VISIBLE, pin.existingPinCode.getVisibility());
        assertEquals(View.GONE, pin.newPinCode.getVisibility());

        // Disabling shows the current-PIN field, and saving with the right PIN turns the PIN off.
        pin.pinGroup.check(R.id.disablePin);
        assertEquals(View.VISIBLE, pin.existingPinCode.getVisibility());
        save(pin, "1234", "", "");
        assertEquals("Pin is disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().isEnablePin());

        // Enabling again with a PIN already saved needs only that PIN.
        pin.pinGroup.check(R.id.enablePin);
        save(pin, "1234", "", "");
        assertTrue(saved().isEnablePin());

        // changePinText switches to the change form, which uses all three fields.
        pin.changePinText.performClick();
        save(pin, "1234", "5678", "5678");
        assertEquals(" pin is changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", saved().getCurrentPin());
    }

    @Test
    public void eachFormAsksForWhatItNeeds() throws Exception {
        PinSettingFragment pin = open(signedInHome("7217"), 207, PinSettingFragment.class);
        pin.pinGroup.check(R.id.enablePin);
        // The enable form checks the new PIN, then the confirmation, then whether they match; a
        // mismatch puts the error on the new-PIN field.
        assertRefused(pin, "", "", "", pin.newPinCode, "Please enter new pin code");
        assertRefused(pin, "", "1234", "", pin.confirmNewPinCode, "Please enter confirm pin code");
        assertRefused(pin, "", "1234", "1243", pin.newPinCode, "Pin Missmatch");
        // Saving 1234 gives the disable and change forms a PIN to check against.
        save(pin, "", "1234", "1234");

        pin.pinGroup.check(R.id.disablePin);
        // The disable form refuses an empty current PIN, then a wrong one.
        assertRefused(pin, "", "", "", pin.existingPinCode, "Please enter current pin code");
        assertRefused(pin, "4321", "", "", pin.existingPinCode, "Pin is invalid");

        pin.changePinText.performClick();
        // The change form checks, in order, an empty current PIN, an empty new PIN, an empty
        // confirmation, a wrong current PIN and a mismatch.
        assertRefused(pin, "", "5678", "5678", pin.existingPinCode, "Please enter current pin code");
        assertRefused(pin, "1234", "", "5678", pin.newPinCode, "Please enter new pin code");
        assertRefused(pin, "1234", "5678", "", pin.confirmNewPinCode, "Please enter confirm pin code");
        assertRefused(pin, "4321", "5678", "5678", pin.existingPinCode, "Pin is invalid");
        assertRefused(pin, "1234", "5678", "5687", pin.newPinCode, "Pin Missmatch");
        // None of the refused saves changed the stored PIN.
        assertEquals("1234", saved().getCurrentPin());
    }
}
