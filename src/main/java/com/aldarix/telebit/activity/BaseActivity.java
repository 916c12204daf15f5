/*
 * Keeps the login token in private shared preferences and adds it, the device's account name and
 * an optional value as headers to the request that setWebserviceHeaderValues builds. The host
 * holds only one request, in mTask, and fragments reach it through getHttpAsyncRequestObject to
 * add parameters and execute it. The token check and the recent-address fetch report to the
 * sendResult hook that subclasses override. An unauthorized answer ends in invalidTokenApperared,
 * which drops the token and starts over at MainActivity. The other methods are dialog, toast,
 * field-error and fragment helpers that all screens share.
 */
package com.aldarix.telebit.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.Toolbar;

import com.aldarix.telebit.Interface.FragmentHelper;
import com.aldarix.telebit.R;
import com.aldarix.telebit.bl.InputTextWatcher;
import com.aldarix.telebit.bl.PinData;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.fragment.BaseFragment;
import com.aldarix.telebit.fragment.HomeFragment;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.GetPreferenceListParser;
import com.aldarix.telebit.parser.GetRecentAddressParser;

/**
 * Base of every screen: keeps the token, builds the requests with their headers, holds the PIN
 * state and the dialogs, and serves the fragments as their FragmentHelper.
 */
public class BaseActivity extends FragmentActivity implements FragmentHelper {

    public String ERROR_MESSAGE = "Some error occured please try again...";
    private static final String TOKEN_KEY = "token";

    /**
     * Filled by setActionBar. It stays null until a screen calls that method.
     */
    protected Toolbar toolbar;
    /**
     * Only the latest request is held. Each setWebserviceHeaderValues call replaces it, so a
     * caller must add its parameters and execute before it prepares another request.
     */
    protected HttpAsyncRequest mTask;
    /**
     * Both PIN fields keep these defaults, no PIN and an empty string, until getPinData runs.
     */
    protected boolean isPinEnabled = false;
    protected String currentPin = "";
    ProgressDialog progress;

    public void setActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Loads the stored PIN settings into isPinEnabled and currentPin. Any screen that reads those
     * fields must call this first.
     */
    public void getPinData() {
        PinData pinData = new PinData(this);
        pinData.getData();
        isPinEnabled = pinData.isEnablePin();
        currentPin = pinData.getCurrentPin();
    }

    /**
     * Prepares mTask for the url; the saved token, the device id and the given value travel as
     * request headers, which is how the service knows the user.
     */
    @Override
    public void setWebserviceHeaderValues(String url, HttpAsyncRequest.RequestType type, BaseParser parser, AsyncTaskListener listener, String headerValue) {
        // A new request object is built each time, and the one held before is dropped.
        mTask = new HttpAsyncRequest(this, url, type, parser, listener);
        String token = getToken();
        // Each header is added only when it has a value, so a user who is not logged in sends no
        // Token header.
        if (token != null) {
            mTask.addHeader("Token", token);
        }
        String deviceId = getDeviceAccountId();
        if (deviceId != null) {
            mTask.addHeader("Device-Id", deviceId);
        }
        if (headerValue != null) {
            mTask.addHeader("Value", headerValue);
        }
    }

    @Override
    public HttpAsyncRequest getHttpAsyncRequestObject() {
        return mTask;
    }

    /**
     * The device is known by its Google account; null when the device has none.
     */
    public String getDeviceAccountId() {
        // Only the first Google account is used. The id is that account's name.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    private SharedPreferences getPreferences() {
        // The token methods all use the same file, opened in private mode so that only this app
        // can read it.
        return getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return getPreferences().getString(TOKEN_KEY, null);
    }

    public void saveToken(String token) {
        // commit writes synchronously, so the token is on disk before the next getToken call or
        // the next screen reads it.
        getPreferences().edit().putString(TOKEN_KEY, token).commit();
    }

    public void deleteToken() {
        getPreferences().edit().remove(TOKEN_KEY).commit();
    }

    /**
     * Asks the service for the preferences with the saved token and ends in sendResult: true when
     * the token is accepted, false when there is none or it is refused.
     */
    public void checkTokenValidity() {
        // Without a token the answer is false at once, and no request is made.
        if (getToken() == null) {
            sendResult(false);
            return;
        }
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/pref/list", HttpAsyncRequest.RequestType.GET, new GetPreferenceListParser(), tokenValidityListener, null);
        // The call runs asynchronously, and its outcome reaches sendResult through
        // tokenValidityListener.
        mTask.execute();
    }

    private AsyncTaskListener tokenValidityListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // An unauthorized answer deletes the token, so the next check fails at once. Other
            // failures only show the service's message, or ERROR_MESSAGE when that message is
            // empty.
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                deleteToken();
            } else if (!result.isSuccess()) {
                displayToast(result.message == null || result.message.isEmpty() ? ERROR_MESSAGE : result.message);
            }
            // sendResult runs for every outcome and gets true only on success.
            sendResult(result.isSuccess());
        }
    };

    /**
     * Hook for the outcome of checkTokenValidity and getRecentAddressRequest.
     */
    protected void sendResult(boolean flag) {
    }

    /**
     * Keeps the service's last address; when it has none, sendResult(false) lets the screen make
     * one.
     */
    public void getRecentAddressRequest() {
        setWebserviceHeaderValues("https://api.wallet-service.example/api/v0/wallet/last", HttpAsyncRequest.RequestType.GET, new GetRecentAddressParser(), recentAddressListener, null);
        mTask.execute();
    }

    private AsyncTaskListener recentAddressListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Unlike the token check, an unauthorized answer here logs the user out and does not
            // call sendResult. Other failures call nothing at all.
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                invalidTokenApperared(result.message);
            } else if (result.isSuccess()) {
                String address = (String) result.getData();
                // An empty address is handled like a missing one, and the screen is told to create
                // an address.
                if (address != null && !address.isEmpty()) {
                    new Preference(BaseActivity.this).saveAddress(address);
                    sendResult(true);
                } else {
                    sendResult(false);
                }
            }
        }
    };

    /**
     * The token is no longer accepted: it is dropped and the user id form comes back.
     */
    @Override
    public void invalidTokenApperared(String message) {
        // A closing screen is skipped, so several refused requests do not start MainActivity more
        // than once.
        if (isFinishing()) {
            return;
        }
        closeDialoge();
        displayToast(message);
        deleteToken();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to a
        // screen that needs the login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void moveToHomeScreen() {
        launchActivity(HomeScreenActivity.class);
    }

    /**
     * The current screen finishes, so Back does not come back to it.
     */
    public void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }

    public void showDialoge(String message) {
        try {
            // Only the dialog made last stays in progress, so closeDialoge can dismiss only that
            // one.
            progress = new ProgressDialog(this);
            progress.setMessage(message);
            progress.setCancelable(true);
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialoge(String title, String message) {
        try {
            progress = ProgressDialog.show(this, title, message, true);
            progress.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDialoge() {
        try {
            // The null check covers the case where no dialog has been shown yet.
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void setError(EditText editText, String errorMessage) {
        editText.setError(errorMessage);
        // Moving the focus to the field places the cursor on the error the user must fix.
        editText.requestFocus();
    }

    public void setTextColorRed(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.red));
    }

    public void setTextWatcherOnView(EditText editText) {
        // The watcher resets the field's colour and error as soon as the user types again.
        editText.addTextChangedListener(new InputTextWatcher(this, editText));
    }

    @Override
    public void closeKeyBoard() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, nothing is hidden.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void replaceFragment(BaseFragment fragment, int containerId) {
        // No back-stack entry is added, so Back leaves the activity rather than restoring the
        // replaced fragment.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public void replaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, R.id.fragmentContainer);
    }

    public boolean isHomeScreenShowing() {
        // Checks the type of the fragment now in the main container.
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment;
    }

    /**
     * Header and side menu hooks; only the home screen has them.
     */
    @Override
    public void showHomeScreen() {
    }

    @Override
    public void setSideMenuUserNameValue(String userName) {
    }

    @Override
    public void setBalanceInHeader(String balance) {
    }

    /**
     * Does nothing here; screens with a header override it.
     */
    public void headersEnableDisable(int home, int receive, int send) {
    }
}
