/*
 * Shared base for the app's screens: it inflates the layout named by getLayoutId, requires the
 * host activity to be a FragmentHelper, and once the view exists stores the application context
 * and the current Bitcoin denomination before calling the initViews hook. Each of its three
 * request methods configures the helper's request object and then executes it. The matching
 * listener runs only if the fragment is still added: it handles errors and unauthorized responses,
 * stores the parsed data in a field, and calls an empty hook (showPrefValues, popfiat or
 * showBalance) that subclasses override. It also bundles the dialog, keyboard, toast, clipboard,
 * formatting and conversion helpers that subclasses use.
 */
package com.aldarix.telebit.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarix.telebit.Interface.FragmentHelper;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.InputTextWatcher;
import com.aldarix.telebit.bo.Currency;
import com.aldarix.telebit.bo.UserPreference;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.BalanceParser;
import com.aldarix.telebit.parser.GetCurrenyListParser;
import com.aldarix.telebit.parser.GetPreferenceListParser;
import com.aldarix.telebit.utils.Utils;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    /**
     * Application context, set in onViewCreated; displayToast, setTextWatcherOnView and the
     * conversion helpers use it, so they depend on the view having been created.
     */
    Context context;
    View view;
    ProgressDialog progress;
    /**
     * Read once each time the view is created; subclasses compare it with BitcoinManager.mBTC to
     * pick the display unit.
     */
    int currentBitcoinDenomination;
    /**
     * Filled by the currency-list response just before popfiat runs.
     */
    protected ArrayList<Currency> currencies;
    /**
     * Filled by the preferences response just before showPrefValues runs.
     */
    UserPreference userPreference;
    /**
     * Null until a balance response succeeds, then holds the balance formatted to eight decimals.
     */
    protected String currentBalance = null;
    protected String signature;
    /**
     * Layout resource inflated by onCreateView; each concrete screen supplies its own.
     */
    public abstract int getLayoutId();

    /**
     * Shown in place of the server message when that message is null or empty.
     */
    public String ERROR_MESSAGE = "Some error occured please try again...";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touch events, so taps on this screen do not pass through to
        // views underneath it.
        view.setClickable(true);
        return view;
    }

    private FragmentHelper fragmentHelper;

    public FragmentHelper getFragmentHelper() {
        return fragmentHelper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host is cast once here, so a host that does not implement FragmentHelper fails
            // at attach time with a clear message rather than at the first helper call.
            fragmentHelper = (FragmentHelper) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Fragment helper .");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context outlives the activity; getActivity is still used where an
        // activity is needed, such as for dialogs and system services.
        context = getActivity().getApplicationContext();
        // Taken before initViews, so subclass setup already sees the current unit.
        currentBitcoinDenomination = BitcoinManager.getInstance(context).getCuurentBitconDenomination();
        initViews(view);
    }
    /**
     * Empty hook called at the end of onViewCreated, after context and currentBitcoinDenomination
     * are set.
     */
    public void initViews(View v) {

    }

    public void clearViews(EditText editText) {
        editText.getText().clear();
    }

    public void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showDialoge(String title, String message) {
        try{
            // Indeterminate dialog; it replaces the progress reference, so closeDialoge dismisses
            // only the most recently shown dialog.
            progress = ProgressDialog.show(getActivity(), title, message, true);
            progress.setCancelable(true);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Message-only variant; like the two-argument form, it overwrites progress and logs an error
     * instead of throwing if the dialog cannot be shown.
     */
    public void showDialoge(String message) {
        try{
            progress = new ProgressDialog(getActivity());
            progress.setMessage(message);
            progress.setCancelable(true);
            progress.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void closeDialoge(){
        try{
            // Can be called when no dialog was ever shown; listeners call it on every response.
            if(progress != null){
                progress.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    public void closeKeyBoard(View view) throws Exception{
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the error on the field, moves focus there and asks for the keyboard so the user can
     * correct the input straight away.
     */
    public void setError(EditText editText, String errorMessage) {
        editText.setError(errorMessage);
        editText.requestFocus();
        openKeyBoard(editText);
    }

    public void setTextWatcherOnView(EditText editText) {
        editText.addTextChangedListener(new InputTextWatcher(context, editText));
    }

    public void invalidTokenApperared(String response) {
        getFragmentHelper().invalidTokenApperared(response);
    }

    /**
     * The helper is configured first, and the request object it hands back is executed second. The
     * null last argument means no extra value is passed, unlike the price request in HomeFragment,
     * which passes the fiat code.
     */
    public void getPreferencesList() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/pref/list", HttpAsyncRequest.RequestType.GET, new GetPreferenceListParser(),
                getPreferencesListListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }
    private AsyncTaskListener getPreferencesListListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            // Responses can arrive after the fragment is detached; skipping them then avoids
            // touching views or calling getActivity when there is no activity.
            if (isAdded()) {
                closeDialoge();
                String response = result.message;// This contains response from server
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result PreferencesList ", response);

                // An unauthorized code is forwarded to the host, but the success check below still
                // runs, so a failed result also shows its message as a toast.
                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }

                if (result.isSuccess()) {
                    try {
                        // result set after successfull parsing
                        userPreference = (UserPreference) result.getData();
                        showPrefValues();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    displayToast(response);
                }
            }
        }
    };

    /**
     * Empty hook run after userPreference is set from a successful response.
     */
    public void showPrefValues() {

    }
    public void getFiatCurrencyList() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/markets/currencies", HttpAsyncRequest.RequestType.GET, new GetCurrenyListParser(),
                getCurrencyList, null);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener getCurrencyList = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            if (isAdded()) {
                closeDialoge();
                String response = result.message;// This contains response from server
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result getCurrencyList ", response);

                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }

                if (result.isSuccess()) {
                    try {
                        // result set after successfull parsing
                        currencies = (ArrayList<Currency>) result.data;
                        popfiat();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    displayToast(response);
                }
            }
        }
    };

    /**
     * Empty hook run after currencies is set from a successful response.
     */
    public void popfiat() {

    }

    public void copyToClipBoard(TextView v) {
        // Trimmed so that whitespace around the label text is not copied; the clip label is always
        // ADDRESS.
        String address = v.getText().toString().trim();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ADDRESS", address);
        clipboard.setPrimaryClip(clip);
        displayToast("Address copied to clipboard");
    }

    /**
     * Same configure-then-execute order as getPreferencesList.
     */
    public void getBalanceRequest() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/wallet/balance", HttpAsyncRequest.RequestType.GET, new BalanceParser(),
                getBalanceListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener getBalanceListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            // Unlike the other two listeners, this one does not call closeDialoge, so a dialog
            // shown before a balance request stays open.
            if (isAdded()) {
                String response = result.message;// This contains response from server
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result get balance  ", response);

                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }

                if (result.isSuccess()) {
                    try {
                        // result set after successfull parsing
                        String balance = (String) result.getData();
                        // Normalized to eight decimal places before being stored, so
                        // currentBalance has one fixed format for later conversions.
                        balance = getValueTo8DecimalPoint(balance);
                        currentBalance = balance;
                        showBalance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    displayToast(response);
                }
            }
        }
    };
    protected void showBalance() {

    }

    /**
     * Rejects only the exact partial inputs ".", "0." and "0.0"; anything else, for example "0.00"
     * or "", returns true. The argument must be non-null.
     */
    public boolean isValidAmount(String amountBitcoin) {
        if (!amountBitcoin.equals(".") && !amountBitcoin.equals("0.") && !amountBitcoin.equals("0.0"))
            return true;
        else
            return false;
    }

    /**
     * Strips formatting characters: "+1 (555) 123-4567" becomes "15551234567". replace removes
     * every plus sign, not only the leading one.
     */
    public String getPhoneInValidFormat(String phone) {
        if (phone.startsWith("+")) {
            phone = phone.replace("+", "");
        }
        phone = phone.replaceAll(" ", "");
        phone = phone.replaceAll("-", "");
        // replaceAll takes a regular expression, so the parentheses are escaped.
        phone = phone.replaceAll("\\(", "");
        phone = phone.replaceAll("\\)", "");
        return phone;
    }
    /**
     * The three formatters differ only in the pattern handed to Utils.getPointValue: eight places
     * for the stored balance, five for the mBTC display and two for fiat values.
     */
    public String getValueTo8DecimalPoint(String value) {
        return Utils.getPointValue(value, "0.00000000");
    }
    public String getValueTo2DecimalPoint(String value) {
        return Utils.getPointValue(value, "0.00");
    }
    public String getValueTo5DecimalPoint(String value) {
        return Utils.getPointValue(value, "0.00000");
    }
    public void showHomeScreen() {
        getFragmentHelper().showHomeScreen();
    }

    /**
     * These conversions delegate to Utils with the application context, so they need onViewCreated
     * to have run.
     */
    public String btcTomBtcConversion(String btc) {
        return Utils.btcTomBtcConversion(btc, context);
    }

    public String mbtcToBtcConversion(String mbtc) {
        return Utils.mbtcToBtcConversion(mbtc, context);
    }
    public String btcToFiatConversion(String btc) {
        return Utils.btcToFiatConversion(btc, context);
    }

    public String fiatToBtcConversion(String fiat) {
        return Utils.fiatToBtcConversion(fiat, context);
    }

}
