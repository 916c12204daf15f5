package com.aldarix.telebit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.aldarix.telebit.bl.BitcoinManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test access to the service stand-in that `mvn test` starts: the /admin calls that stand for what
 * a person does outside the app, and waiting for the app's requests to come back.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Calls an /admin path, e.g. "approve?apiId=..", and returns the answer's first result.
     */
    public static JSONObject admin(String pathAndQuery) throws Exception {
        return call("https://api.coinly.example/admin/" + pathAndQuery, null);
    }

    private static JSONObject call(String address, String formBody) throws Exception {
        waitUntilUp();
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Having a body makes the request a POST. Without one it stays a GET.
        if (formBody != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(formBody.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any answer whose response is not "success" fails the test at once, naming the
            // address and the answer.
            if (!"success".equals(answer.optString("response"))) {
                throw new AssertionError(address + " -> " + answer);
            }
            JSONObject first = answer.optJSONArray("result") == null ? null : answer.optJSONArray("result").optJSONObject(0);
            // An answer without a result gives an empty object, so a caller's getString fails with
            // a JSONException rather than a null pointer.
            return first == null ? new JSONObject() : first;
        }
    }

    /**
     * Each test is a new start of the app, but the tests share one JVM: the unit manager, which
     * keeps the first context it is given for good, is forgotten so it reads this test's settings.
     */
    public static void newAppProcess() throws Exception {
        Field instance = BitcoinManager.class.getDeclaredField("bitcoinManager");
        instance.setAccessible(true);
        // Sets the static field to null, so the next start does not reuse the earlier instance.
        instance.set(null, null);
    }

    /**
     * A user who has signed in on this device: the token is requested as the app does it, approved
     * as in Telegram, and kept where the app keeps it; the user gets the given names and phone.
     */
    public static void signIn(String userId, String username, String firstName, String phone) throws Exception {
        newAppProcess();
        // The UUID is form-encoded, so %40 stands for '@'.
        String apiId = call("https://api.coinly.example/api/v0/token/request", "UUID=owner%40example.com&UserID=" + userId).getString("api_id");
        String token = admin("approve?apiId=" + apiId).getString("token");
        admin("user?userId=" + userId + "&username=" + username + "&firstName=" + firstName + "&phone=" + phone);
        // commit, not apply, so the token is written before the next activity starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * The stand-in is started by the build in the background; wait until it listens.
     */
    public static void waitUntilUp() throws Exception {
        // Polls every 200 ms for up to a minute. When that runs out, the last connect error is
        // rethrown.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds; the app's answers arrive on it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Waits twenty seconds at most. idle runs the main looper's due work, and the sleep gives
        // the request threads time to answer.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's delayed work (status polls, refreshes) come due.
     */
    public static void advance(Duration duration) {
        // Moves the looper's clock forward, so posted delays come due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
