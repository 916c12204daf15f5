/*
 * Home dashboard. Each resume creates a Handler, sends the balance, currency-list, preferences and
 * transaction-history requests, shows any cached history at once, and restores whether the info
 * panel is collapsed. The preferences reply fills the info labels, saves the fiat sign and then
 * requests the market price. The price reply combines that price with currentBalance to fill the
 * header. A new refresh is scheduled ten seconds out only through getTransactionDone, and onPause
 * cancels the pending one.
 */
package com.aldarix.telebit.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.TransactionHistory;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.GetPriceOfCurrenyParser;
import com.aldarix.telebit.utils.CurrencyDetail;

import java.util.ArrayList;

public class HomeFragment extends TransactionHistoryBaseFragment {
    ProgressBar inforProgressBar;
    TextView fiatPreference, telegramUserName, liveBitcoinPrice, forwardAddress, threasholdValue;
    RelativeLayout infoLayout;
    LinearLayout threasholdLayout;
    /**
     * True while the info panel is hidden; the arrow click uses it to choose the opposite state.
     */
    boolean collapseMode = false;
    Handler handler = null;
    /**
     * Values passed to setInfoState and saved through Preference; setInfoState treats any value
     * other than INFOR_HIDDEN as expanded.
     */
    private int INFOR_HIDDEN = 1;
    private int INFOR_EXPAND = 2;
    /**
     * Delay in milliseconds between a finished history load and the next full refresh.
     */
    private long timeForRefreshData = 10000; //10sec
    /**
     * Set by showPrefValues and read by the price listener; the price request is sent only from
     * showPrefValues, so the sign is set before the reply arrives.
     */
    String fiatSign;

    @Override
    public int getLayoutId() {
        return R.layout.home_main_fragment;
    }

    @Override
    public void initViews(View v) {
        liveBitcoinPrice = (TextView) v.findViewById(R.id.liveBitcoinPrice);
        forwardAddress = (TextView) v.findViewById(R.id.forwardAddress);
        threasholdValue = (TextView) v.findViewById(R.id.threasholdValue);
        fiatPreference = (TextView) v.findViewById(R.id.fiatPreference);
        telegramUserName = (TextView) v.findViewById(R.id.telegramUserName);
        threasholdLayout = (LinearLayout) v.findViewById(R.id.threasholdLayout);
        infoLayout = (RelativeLayout) v.findViewById(R.id.infoLayout);
        inforProgressBar = (ProgressBar) v.findViewById(R.id.inforProgressBar);
        collapseExpandArrow = (ImageView) v.findViewById(R.id.collapseExpandArrow);
        collapseExpandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapseMode) {
                    setInfoState(INFOR_EXPAND);
                } else {
                    setInfoState(INFOR_HIDDEN);
                }
            }
        });

        // The base setup runs after this screen's views and the arrow listener are bound.
        super.initViews(v);
    }

    public void setInfoState(int state) {
        if (state == INFOR_HIDDEN) {
            collapseMode = true;
            infoLayout.setVisibility(View.GONE);
            collapseExpandArrow.setImageDrawable(getResources().getDrawable(R.drawable.info_down_arrow));
        } else {
            collapseMode = false;
            infoLayout.setVisibility(View.VISIBLE);
            collapseExpandArrow.setImageDrawable(getResources().getDrawable(R.drawable.info_up_arrow));
        }
        // Every state change is saved, so onResume restores the last choice.
        Preference preference = new Preference(context);
        preference.saveInfoState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("HANDLER ", "pending function");
        // A new Handler is created on each resume, on the main thread; it must exist before
        // getTransactionDone runs, since that method posts to it.
        handler = new Handler();
        getMainScreenData();
        // Cached history is shown while the network request is still pending; a null or empty
        // cache leaves the list as it is.
        setTransactionHistoryFromCache();
        Preference preference = new Preference(context);
        int s = preference.getInfoState();
        // Restoring goes through setInfoState, which also writes the same value back.
        setInfoState(s);
    }

    private void setTransactionHistoryFromCache() {
        Preference preference = new Preference(context);
        ArrayList<TransactionHistory> transactionHistories = preference.getTransactionHistory();
        if (transactionHistories != null && !transactionHistories.isEmpty()) {
            setTransactionHistoryAdapter(transactionHistories);
        }
    }

    /**
     * Runs the whole set of requests again; it is scheduled by getTransactionDone and removed in
     * onPause.
     */
    final Runnable dataRunnable = new Runnable() {
        public void run() {
            L.d("HANDLER ", "main screen data runnable");
            getMainScreenData();
        }
    };

    public void getMainScreenData() {
        getBalanceRequest();
        getFiatCurrencyList();
        getPreferencesList();
        getTransactionHistory();
    }

    /**
     * The next refresh is scheduled only when a history load finishes, so a failed load stops the
     * refresh cycle. One refresh is pending at most, and none while paused: onResume starts again.
     */
    public void getTransactionDone() {
        handler.removeCallbacks(dataRunnable);
        if (isResumed()) {
            handler.postDelayed(dataRunnable, timeForRefreshData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //clear timmer
        try {
            // handler stays null until the first onResume.
            if (handler != null) {
                handler.removeCallbacks(dataRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showPrefValues() {
        if (userPreference != null) {
            String forwardAddressValue = userPreference.getForwardAddress();
            // Concatenating with "" turns a null value into the text "null", which is why the user
            // name is compared with "null" below and not only with null.
            String threashold = userPreference.getThreashold() + "";
            String fiatCode = userPreference.getFiat() + "";
            String userName = userPreference.getUserName() + "";

            String currencyName = CurrencyDetail.getCurrencyName(context, fiatCode);
            // Falls back to the code itself when no sign is known for it.
            fiatSign = CurrencyDetail.getCurrencySign(context, fiatCode);
            if (fiatSign == null) {
                fiatSign = fiatCode;
            }
            // Without a forward address, the threshold row is hidden and the address label reads
            // "Not set".
            if (forwardAddressValue == null || forwardAddressValue.isEmpty()) {
                threasholdLayout.setVisibility(View.GONE);
                forwardAddressValue = "Not set";
            } else {
                threasholdLayout.setVisibility(View.VISIBLE);
                threasholdValue.setText(btcTomBtcConversion(threashold));
            }
            if (userName == null || userName.equals("null")) {
                userName = "Not set";
            }

            forwardAddress.setText(forwardAddressValue);
            fiatPreference.setText(currencyName);
            telegramUserName.setText(userName);
            Preference preference = new Preference(context);
            // The sign is saved so it can be read back from Preference.
            preference.saveFiatSign(fiatSign);
            String firstName = userPreference.getFirstName();
            if (firstName == null || firstName.equals("null") || firstName.isEmpty()) {
                firstName = "";
            }
            getFragmentHelper().setSideMenuUserNameValue(firstName);
            // Chained here so the price reply finds fiatSign already set for this fiat code.
            getCurrentPriceOfCurrency(fiatCode);
        }
    }

    private void getCurrentPriceOfCurrency(String fiat) {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/markets/price", HttpAsyncRequest.RequestType.GET, new GetPriceOfCurrenyParser(),
                getCurrentPriceListener, fiat);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener getCurrentPriceListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            if (isAdded()) {
                String response = result.message;// This contains response from server
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                // The panel's progress bar is hidden on both success and failure.
                if (inforProgressBar != null) {
                    inforProgressBar.setVisibility(View.GONE);
                }
                L.d("Result get price  ", response);

                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }

                if (result.isSuccess()) {
                    try {
                        // result set after successfull parsing
                        String price = (String) result.getData();
                        String btc = "BTC ";
                        Preference preference = new Preference(context);
                        // The raw price is cached before any formatting.
                        preference.saveCurrentPrice(price);
                        // currentBalance stays in BTC; only the shown balance is in mBTC.
                        String balance = currentBalance;
                        if (currentBitcoinDenomination == BitcoinManager.mBTC) {
                            balance = getValueTo5DecimalPoint(btcTomBtcConversion(currentBalance));
                            btc = "mBTC";
                        }
                        // The fiat value is computed from the shown balance and rounded to two
                        // places.
                        String fiatValue = btcToFiatConversion(balance);
                        fiatValue = getValueTo2DecimalPoint(fiatValue);
                        // The shown price gets the sign in front, for example sign "$" and price
                        // "27000.50" give "$ 27000.50".
                        price = fiatSign + " " + price;
                        liveBitcoinPrice.setText(price);
                        // The header text spans two lines: balance "0.00120000", unit "BTC " and
                        // fiat "$" / "45.10" give "0.00120000 BTC " and then " ( $ 45.10 )".
                        getFragmentHelper().setBalanceInHeader(balance + " " + btc + "\n ( " + fiatSign + " " + fiatValue + " )");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    displayToast(response);
                }
            }
        }
    };
}
