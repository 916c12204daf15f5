/*
 * Runs the wallet's main screen: a fragment container, a drawer on the right edge, and a header
 * with home, receive and send controls and a balance line. On create it checks whether the app was
 * opened with shared text or a bitcoin URI and picks the first section. It then fires HTTP
 * requests for the recent address, the balance, the fiat currency list and the user preferences,
 * and each reply is handled by its own AsyncTaskListener field. The preferences reply starts the
 * price request. The balance and price replies share currentBalance and currentPrice, and either
 * one draws the header once the other value is present. Drawer items, header clicks and the back
 * key all go through onSectionAttached, which maps integer ids to fragments, dialogs or other
 * activities and sets which header control looks selected.
 */
package com.aldarix.telebit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarix.com.mytrezprmodule.InstantTrezorActivity;
import com.aldarix.telebit.Interface.NavigationDrawerCallbacks;
import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.Currency;
import com.aldarix.telebit.bo.NavigationDrawerItem;
import com.aldarix.telebit.bo.UserPreference;
import com.aldarix.telebit.fragment.AlarmFragment;
import com.aldarix.telebit.fragment.BaseFragment;
import com.aldarix.telebit.fragment.ChangeBitcoinDenominationFragment;
import com.aldarix.telebit.fragment.ChangeCurrencyFragment;
import com.aldarix.telebit.fragment.HomeFragment;
import com.aldarix.telebit.fragment.NavigationDrawerFragment;
import com.aldarix.telebit.fragment.PinSettingFragment;
import com.aldarix.telebit.fragment.ReceiveFragment;
import com.aldarix.telebit.fragment.RequestPaymentFragment;
import com.aldarix.telebit.fragment.SendFragment;
import com.aldarix.telebit.fragment.TransactionHistoryFragment;
import com.aldarix.telebit.fragment.UpdateAliasFragment;
import com.aldarix.telebit.fragment.UpdateForwardFragment;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.BalanceParser;
import com.aldarix.telebit.parser.GetCurrenyListParser;
import com.aldarix.telebit.parser.GetPreferenceListParser;
import com.aldarix.telebit.parser.GetPriceOfCurrenyParser;
import com.aldarix.telebit.parser.NewAddressParser;
import com.aldarix.telebit.utils.CurrencyDetail;
import com.aldarix.telebit.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeScreenActivity extends BaseActivity implements NavigationDrawerCallbacks, View.OnClickListener {

    DrawerLayout drawerLayout;
    NavigationDrawerFragment mNavigationDrawerFragment;
    ImageView sideMenuIcon, telebitMainLogo;
    /**
     * Request code passed to InstantTrezorActivity.callMe when drawer id 202 is chosen.
     */
    public static final int REQUEST_TREZOR = 1;
    FrameLayout fragmentContainer;
    LinearLayout sendLayout, receiveLayout;
    ImageView homeLogo;
    TextView balanceText;
    /**
     * Balance already formatted to eight decimals; null until a balance reply succeeds, which is
     * what the price reply checks before drawing the header.
     */
    String currentBalance;
    /**
     * Raw price string from the price reply; null until it succeeds, which is what the balance
     * reply checks before drawing.
     */
    String currentPrice;
    /**
     * Set by showPrefValues and also saved to Preference; showBalance reads the saved copy rather
     * than this field.
     */
    String fiatSign;
    UserPreference userPreference;
    /**
     * Filled by the currency list reply; stays null if that request fails.
     */
    protected ArrayList<Currency> currencies;
    /**
     * Text or URI captured by checkIntentFromOtherApp; only handed to the Send fragment while
     * validShareText is true.
     */
    String sharedText = null;
    /**
     * Set before the first section is chosen and cleared by section 302 once the text has been
     * passed on.
     */
    boolean validShareText = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_activity);
        // Must run before the section choice below, since validShareText decides it.
        checkIntentFromOtherApp();
        setActionBar();
        // Views must be bound before onSectionAttached, because headersEnableDisable writes to
        // homeLogo, receiveLayout and sendLayout.
        initView();
        // A valid shared bitcoin text opens Send directly, even when the activity is being
        // recreated.
        if (validShareText) {
            onSectionAttached(302);
        } else if (savedInstanceState == null) {
            onSectionAttached(300);
        } else {

            // On recreation no fragment is loaded here; only the header highlight is reset so that
            // none is selected.
            headersEnableDisable(0, 0, 0);
        }
        getRecentAddressRequest();
        // Data requests go out on every create, including recreation, so the header balance is
        // fetched again.
        getMainScreenData();
    }

    @Override
    protected void sendResult(boolean hasRecentAddress) {
        if (getBaseContext() != null) {
            if (!hasRecentAddress) {
                newAddressRequest();
            }
        }
    }

    private void newAddressRequest() {
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/wallet/new", HttpAsyncRequest.RequestType.GET, new NewAddressParser(),
                newAddressListener, null);
        getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener newAddressListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Skips all handling, including closing the dialog, when the base context is null.
            if (getBaseContext() != null) {

                String returnMessage = result.message;
                if (returnMessage == null || returnMessage.isEmpty()) {
                    returnMessage = ERROR_MESSAGE;
                }
                L.d("Result RECENT ADDRESS ", returnMessage);
                // Only this listener closes the progress dialog.
                closeDialoge();

                // Unauthorized replies trigger the invalid-token handling and then still fall
                // through to the success or failure branch below.
                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(returnMessage);
                }
                if (result.isSuccess()) {
                    try {
                        // A non-String payload throws ClassCastException, which is caught below
                        // and only printed, so no address is cached.
                        String myNewAddress = (String) result.getData();
                        saveAddressInCache(myNewAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    displayToast(returnMessage);
                }

            }
        }
    };

    private void saveAddressInCache(String newAddress) {
        // Builds a fresh Preference wrapper on each call rather than keeping one.
        Preference preference = new Preference(this);
        preference.saveAddress(newAddress);
    }

    public void getMainScreenData() {
        // The three requests go out back to back and their replies are handled independently in
        // whatever order they arrive. The price request is not among them; it follows the
        // preferences reply.
        getBalanceRequest();
        getFiatCurrencyList();
        getPreferencesList();
    }

    @Override
    public void setBalanceInHeader(String balance) {
        if (balanceText != null) {
            balanceText.setText(balance);
        }
    }

    public void getBalanceRequest() {
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/wallet/balance", HttpAsyncRequest.RequestType.GET, new BalanceParser(),
                getBalanceListener, null);
        getHttpAsyncRequestObject().execute();
    }


    /**
     * Stores the formatted balance. The header is drawn by whichever of this reply and the price
     * reply, in getCurrentPriceListener, comes last.
     */
    private AsyncTaskListener getBalanceListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            String returnMessage = result.message;
            if (returnMessage == null || returnMessage.isEmpty()) {
                returnMessage = ERROR_MESSAGE;
            }
            L.d("Result get balance  ", returnMessage);

            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                invalidTokenApperared(returnMessage);
            }
            if (result.isSuccess()) {
                try {
                    String balanceValue = (String) result.getData();
                    // DecimalFormat pads or rounds to eight places, e.g. "0.5" becomes
                    // "0.50000000" with a dot separator in a locale that uses one; unparsable
                    // input comes back as an eight-decimal zero from getPointValue.
                    balanceValue = getValueTo8DecimalPoint(balanceValue);
                    currentBalance = balanceValue;
                    if (currentPrice != null) {
                        // Drawn only when the price reply has already arrived; otherwise the price
                        // reply draws it.
                        showBalance(currentBalance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast(returnMessage);
            }

        }
    };

    public void getFiatCurrencyList() {
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/markets/currencies", HttpAsyncRequest.RequestType.GET, new GetCurrenyListParser(),
                getCurrencyList, null);
        getHttpAsyncRequestObject().execute();
    }


    private AsyncTaskListener getCurrencyList = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            String returnMessage = result.message;
            if (returnMessage == null || returnMessage.isEmpty()) {
                returnMessage = ERROR_MESSAGE;
            }
            L.d("Result getCurrencyList ", returnMessage);

            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                invalidTokenApperared(returnMessage);
            }
            if (result.isSuccess()) {
                try {
                    // The cast is unchecked, so a list holding other element types is not caught
                    // here; only a non-ArrayList payload throws and is printed.
                    currencies = (ArrayList<Currency>) result.data;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast(returnMessage);
            }
        }
    };


    public void getPreferencesList() {
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/pref/list", HttpAsyncRequest.RequestType.GET, new GetPreferenceListParser(),
                getPreferencesListListener, null);
        getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener getPreferencesListListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            String returnMessage = result.message;
            if (returnMessage == null || returnMessage.isEmpty()) {
                returnMessage = ERROR_MESSAGE;
            }
            L.d("Result PreferencesList ", returnMessage);

            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                invalidTokenApperared(returnMessage);
            }

            if (result.isSuccess()) {
                try {
                    userPreference = (UserPreference) result.getData();
                    // The fiat sign, the drawer user name and the price request all come from this
                    // one reply, so a failure here leaves the header balance undrawn.
                    showPrefValues();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast(returnMessage);
            }
        }
    };

    public void showPrefValues() {

        if (userPreference != null) {
            // Concatenating with "" turns a null fiat into the text "null" instead of throwing.
            String fiat = "" + userPreference.getFiat();
            fiatSign = CurrencyDetail.getCurrencySign(this, fiat);
            // When no sign is known for the code, the code itself is shown, e.g. the text of
            // getFiat().
            if (fiatSign == null) {
                fiatSign = fiat;
            }
            Preference preference = new Preference(this);
            // Saved so that showBalance, which reads the sign from Preference, can use it.
            preference.saveFiatSign(fiatSign);
            String userName = userPreference.getFirstName();
            // The literal "null" is treated like a missing name, since a server value may arrive
            // in that form.
            if (userName == null || userName.equals("null") || userName.isEmpty()) {
                userName = "";
            }
            setSideMenuUserNameValue(userName);
            // Requests the price in the user's preferred fiat currency, passed as the request's
            // extra argument.
            getCurrentPriceOfCurrency(fiat);
        }
    }

    private void getCurrentPriceOfCurrency(String currency) {
        setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/markets/price", HttpAsyncRequest.RequestType.GET, new GetPriceOfCurrenyParser(),
                getCurrentPriceListener, currency);
        getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener getCurrentPriceListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            String returnMessage = result.message;
            if (returnMessage == null || returnMessage.isEmpty()) {
                returnMessage = ERROR_MESSAGE;
            }
            L.d("Result get price  ", returnMessage);

            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                invalidTokenApperared(returnMessage);
            }
            if (result.isSuccess()) {
                try {
                    String price = (String) result.getData();
                    Preference preference = new Preference(HomeScreenActivity.this);
                    // Kept in Preference as well as in currentPrice.
                    preference.saveCurrentPrice(price);
                    currentPrice = price;
                    // Uses whatever balance has arrived by this point. If the balance request has
                    // not finished yet, its reply draws the header instead.
                    if (currentBalance != null) {
                        showBalance(currentBalance);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast(returnMessage);
            }

        }
    };

    public void showBalance(String balance) {

        Preference preference = new Preference(this);
        String fiatSign = preference.getFiatSign();
        String bitcoinUnit = "BTC ";


        // Only the mBTC denomination converts; every other value leaves the balance in BTC with
        // its eight-decimal format.
        int currentBtcDenomination = BitcoinManager.getInstance(this).getCuurentBitconDenomination();
        if (currentBtcDenomination == BitcoinManager.mBTC) {
            balance = Utils.btcTomBtcConversion(balance, this);
            // The converted amount is reformatted to five places, e.g. a parsed value of 12.5
            // becomes "12.50000".
            balance = getValueTo5DecimalPoint(balance);
            bitcoinUnit = "mBTC";
        }
        // The fiat value is computed from the balance string as it stands after the optional mBTC
        // step.
        String fiatBalance = Utils.btcToFiatConversion(balance, this);
        fiatBalance = getValueTo2DecimalPoint(fiatBalance);
        // With balance "0.50000000", sign S and fiat "12.34", the text is "0.50000000 BTC " then a
        // space, a newline, and " ( S 12.34 )".
        setBalanceInHeader((balance + " " + bitcoinUnit + "\n ( " + fiatSign + " " + fiatBalance + " )"));
    }

    public String getValueTo8DecimalPoint(String value) {
        return getPointValue(value, "0.00000000");
    }

    public String getValueTo5DecimalPoint(String value) {
        return getPointValue(value, "0.00000");
    }

    public String getValueTo2DecimalPoint(String value) {
        return getPointValue(value, "0.00");
    }

    private String getPointValue(String value, String pattern) {
        // Parses the string to a double and formats it with the given DecimalFormat pattern, e.g.
        // 1.5 with "0.00" gives "1.50".
        String valueReturn;
        Double number;
        try {
            number = Double.parseDouble(value);
            DecimalFormat df = new DecimalFormat(pattern);
            valueReturn = df.format(number);

        } catch (Exception e) {
            L.e("parse double exception", e.toString());
            valueReturn = "0.00000000";
        }
        return valueReturn;
    }

    private void checkIntentFromOtherApp() {
        Intent intent = getIntent();
        if (intent != null) {
            // Prefixing with "" turns a null type or scheme into the text "null", so the equals
            // checks below cannot throw.
            String intentType = "" + intent.getType();
            String intentScheme = "" + intent.getScheme();
            L.d("TYPE", intentType);
            L.d("scheme", intentScheme);
            // Plain-text shares are tried first; a bitcoin scheme is checked only when the type is
            // not text/plain.
            if (intentType != null && intentType.equals("text/plain")) {
                handleSendTextFromApp(intent);
            } else if (intentScheme.equals("bitcoin")) {
                handleSendTextFromWeb(intent);

            }
        }
    }


    void handleSendTextFromApp(Intent intent) {

        // Text that fails the bitcoin format check leaves validShareText false with no message;
        // only a missing extra shows a toast.
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            if (Utils.isValidBitcoinFormatedData(sharedText)) {
                validShareText = true;
            }
        } else {
            displayToast("Not valid format");
        }


    }

    void handleSendTextFromWeb(Intent intent) {
        // The scheme matched "bitcoin", so the intent has data; the whole URI string, scheme
        // included, is what gets validated.
        sharedText = intent.getData().toString();
        if (sharedText != null) {

            L.d("SHARED TEXT ", sharedText);
            if (Utils.isValidBitcoinFormatedData(sharedText)) {
                validShareText = true;
            }
        } else {
            displayToast("Not valid format");
        }


    }

    private void loadFragment(BaseFragment baseFragment) {
        // The keyboard is closed first so it does not stay over the newly shown fragment.
        closeKeyBoard();
        replaceFragment(baseFragment, R.id.fragmentContainer);
    }

    /**
     * Consumes the back key; every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes an open drawer first; only with the drawer closed does it leave the app
            // or return to the home section.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                if (isHomeScreenShowing()) {
                    finish();
                } else {
                    onSectionAttached(300);
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void closeKeyBoard() {
        super.closeKeyBoard();
    }

    @Override
    public void showHomeScreen() {
        onSectionAttached(300);
    }

    private void initView() {

        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        receiveLayout = (LinearLayout) findViewById(R.id.receiveLayout);
        balanceText = (TextView) findViewById(R.id.balanceText);
        sendLayout = (LinearLayout) findViewById(R.id.sendLayout);
        // The toolbar lookups rely on setActionBar having run earlier in onCreate.
        sideMenuIcon = (ImageView) toolbar.findViewById(R.id.sideMenuIcon);
        homeLogo = (ImageView) toolbar.findViewById(R.id.home_logo);
        telebitMainLogo = (ImageView) toolbar.findViewById(R.id.telebitMainLogo);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        // Binds the drawer fragment to this layout's drawer so its item selections reach
        // onNavigationDrawerItemSelected.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
        homeLogo.setOnClickListener(this);
        telebitMainLogo.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        sideMenuIcon.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

    @Override
    public void setSideMenuUserNameValue(String userName) {
        mNavigationDrawerFragment.setSideMenuuserName(userName);
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerItem navModel) {

         // The drawer item's id goes straight into the same switch used for header clicks.
         onSectionAttached(navModel.getUniversalId());

    }

    public void sideMenuToggleFunctionality() {
        // The drawer sits on the right edge, matching the gravity used by the back key handling.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    // 3xx ids are the header sections, 2xx ids are the side menu entries
    public void onSectionAttached(int universalId) {
        // Ids not listed here are ignored, leaving the current fragment and header as they are.
        switch (universalId) {

            case 300:
                headersEnableDisable(1, 0, 0);
                loadFragment(new HomeFragment());
                break;

            case 301:
                headersEnableDisable(0, 1, 0);
                loadFragment(new ReceiveFragment());
                break;

            case 302:
                headersEnableDisable(0, 0, 1);
                SendFragment bf = new SendFragment();
                // Shared text is attached only when valid, and the flag is cleared afterwards so
                // that later Send taps open an empty form.
                if (validShareText) {
                    bf.setSharedText(sharedText);
                }
                loadFragment(bf);
                validShareText = false;
                break;

            case 203:
                headersEnableDisable(0, 0, 0);
                loadFragment(new AlarmFragment());
                break;

            case 201:
                headersEnableDisable(0, 0, 0);
                loadFragment(new RequestPaymentFragment());
                break;


            case 204:
                headersEnableDisable(0, 0, 0);
                loadFragment(new UpdateForwardFragment());
                break;

            case 210:
                // Logout only shows a dialog; the current fragment and header highlight stay until
                // the user confirms.
                logoutConfirmation();
                break;

            case 209:
                headersEnableDisable(0, 0, 0);
                loadFragment(new UpdateAliasFragment());
                break;

            case 200:
                headersEnableDisable(0, 0, 0);
                loadFragment(new TransactionHistoryFragment());
                break;

            case 207:
                headersEnableDisable(0, 0, 0);
                loadFragment(new PinSettingFragment());
                break;

            case 205:
                headersEnableDisable(0, 0, 0);
                loadFragment(new ChangeBitcoinDenominationFragment());
                break;

            case 206:
                headersEnableDisable(0, 0, 0);
                loadFragment(new ChangeCurrencyFragment());
                break;

            case 202:
                headersEnableDisable(0, 0, 0);
                // The Trezor screen opens as a separate activity with REQUEST_TREZOR as its
                // request code; the header is cleared while the current fragment stays loaded.
                InstantTrezorActivity.callMe(this, REQUEST_TREZOR);
                break;
            case 208:
                // Leaves the header and fragment untouched and opens the link in another app.
                openLink();
                break;
        }
    }

    private void logoutConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Logout");
        alertDialogBuilder
                .setMessage("Do you want to Logout ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The progress dialog is shown before logout, which ends in the same
                        // invalid-token handling used for unauthorized replies.
                        showDialoge("Logging out", "Please wait...");
                        logout();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void logout() {
        // The token is deleted before the invalid-token handling runs.
        deleteToken();
        invalidTokenApperared("Log out successfuly");
    }

    private void openLink() {
        try {
            // Failures such as a missing string or no app able to view the link are caught and
            // reported with a toast.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.telebit_link)));
            startActivity(browserIntent);

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Error in web openeing");
        }
    }

    @Override
    public void headersEnableDisable(int home, int receive, int send) {
        if (home == 1) {
            homeLogo.setImageDrawable(getResources().getDrawable(R.drawable.home_logo_selected));
        } else {
            homeLogo.setImageDrawable(getResources().getDrawable(R.drawable.home_logo_unselected));
        }

        if (receive == 1) {
            receiveLayout.setBackgroundColor(getResources().getColor(R.color.selected_state_color));
        } else {
            receiveLayout.setBackgroundColor(getResources().getColor(R.color.unselected_state_color));
        }

        if (send == 1) {
            sendLayout.setBackgroundColor(getResources().getColor(R.color.selected_state_color));
        } else {
            sendLayout.setBackgroundColor(getResources().getColor(R.color.unselected_state_color));

        }
    }

    @Override
    public void onClick(View v) {
        // Three ids lead to the home section; a click on any id not listed does nothing.
        switch (v.getId()) {
            case R.id.sideMenuIcon:
                sideMenuToggleFunctionality();
                break;
            case R.id.receiveLayout:
                onSectionAttached(301);
                break;
            case R.id.sendLayout:
                onSectionAttached(302);
                break;
            case R.id.telebitMainLogo:
                onSectionAttached(300);
                break;
            case R.id.home_logo:
                onSectionAttached(300);
                break;
            case R.id.balanceText:
                onSectionAttached(300);
                break;



        }
    }
}
