/*
 * Checks the PIN gate and the saved PIN file under Robolectric. keepPin writes a saved state
 * through PinData: PIN on, past first start, with a given PIN. One test signs a user in through
 * StandIn and follows MainActivity to PinActivity and from there to HomeScreenActivity. The other
 * reads the saved file raw, then reads it again through a fresh PinData.
 */
package com.aldarix.telebit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.aldarix.telebit.R;
import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.bl.PinData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * Clearing first-time as well as turning the PIN on puts the saved state past first start;
     * saveData writes it to the app files directory, where the second test finds it as
     * pinConfig.txt.
     */
    private static void keepPin(String pin) {
        PinData pinData = new PinData(RuntimeEnvironment.getApplication());
        pinData.setFirstTime(false);
        pinData.setEnablePin(true);
        pinData.setCurrentPin(pin);
        pinData.saveData();
    }

    @Test
    public void savedTokenWithPinOnOpensHomeOnlyForTheRightPin() throws Exception {
        keepPin("2468");
        StandIn.signIn("7301", "u7301", "Ann", "44207301");
        // The broadcast is sticky, so a connectivity receiver that registers later still gets it
        // as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes once it hands on; with a kept token and the PIN on, the screen it
        // starts next must be PinActivity.
        StandIn.waitFor(main::isFinishing);
        assertEquals(PinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PinActivity pinScreen = Robolectric.buildActivity(PinActivity.class).setup().get();
        EditText pin = pinScreen.findViewById(R.id.pin);
        // The PIN is checked as the text changes, with no button: "2469" is one digit off the
        // saved "2468", so it leaves an error, red text and the screen still open.
        pin.setText("2469");
        assertEquals("Pin is invalid", pin.getError().toString());
        assertEquals(pinScreen.getResources().getColor(R.color.red), pin.getCurrentTextColor());
        assertFalse(pinScreen.isFinishing());

        // The matching PIN clears the error, finishes the PIN screen and starts the home screen.
        pin.setText("2468");
        assertNull(pin.getError());
        assertTrue(pinScreen.isFinishing());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(pinScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinDataIsKeptEncryptedAndReadBack() throws Exception {
        keepPin("1357");
        // The file is read as raw bytes, so neither the PIN digits nor the key name "enablePin"
        // may appear in it as plain text.
        String file = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pinConfig.txt").toPath()));
        assertFalse(file.contains("1357") || file.contains("enablePin"));

        // A new PinData holds nothing until getData reads the file back, and that read must
        // restore all three values.
        PinData read = new PinData(RuntimeEnvironment.getApplication());
        read.getData();
        assertTrue(read.isEnablePin());
        assertFalse(read.isFirstTime());
        assertEquals("1357", read.getCurrentPin());
    }
}
