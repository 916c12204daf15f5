/*
 * Lets the user change the preferred fiat currency through a chain of requests. initViews shows a
 * dialog and fetches preferences. showPrefValues remembers the current fiat code and fetches the
 * currency list. popfiat then adds one radio button per currency and checks the current one.
 * Picking another button maps its label back to a code and posts it; a successful reply shows the
 * server message and returns home.
 */
package com.aldarix.telebit.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Currency;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.UpdateFiatCurrencyParser;
import com.aldarix.telebit.utils.CurrencyDetail;

public class ChangeCurrencyFragment extends BaseFragment {

    RadioGroup currencyGrououp;
    String currentUseFiatCurrency;
    @Override
    public int getLayoutId() {
        return R.layout.change_currency_fragment;
    }

    @Override
    public void initViews(View v) {
        currencyGrououp = (RadioGroup) v.findViewById(R.id.currencyGrououp);
        // The preferences listener closes this dialog before calling showPrefValues, which then
        // opens the second one, so the two do not overlap.
        showDialoge("Fetching your currency");
        getCurrentCurrency();
    }

    private void getCurrentCurrency() {
        getPreferencesList();
    }
    @Override
    public void showPrefValues() {
        String fiat = userPreference.getFiat();
        // Stored for popfiat, which runs only after the currency list arrives.
        currentUseFiatCurrency = fiat;
        showDialoge("Fetching currency ");
        getFiatCurrencyList();
    }


    @Override
    public void popfiat() {
        for (int i = 0; i < currencies.size(); i++) {
            Currency currency = currencies.get(i);
            RadioButton radioButtonEntry = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button_template, null);
            String fiatCode = currency.getFiatCode();
            // The label is the currency name when CurrencyDetail knows the code, otherwise the
            // code itself.
            String currencyName = CurrencyDetail.getCurrencyName(context, fiatCode);
            if (currencyName == null) {
                currencyName = fiatCode;
            }
            radioButtonEntry.setText(currencyName);
            radioButtonEntry.setPadding(0, 10, 0, 0);
            currencyGrououp.addView(radioButtonEntry);
            // The button whose code matches the saved fiat is checked; the listener is not
            // attached yet, so this does not send an update.
            if (currentUseFiatCurrency.equals(fiatCode)) {
                currencyGrououp.check(radioButtonEntry.getId());
            }
        }
        // Attached only after all buttons exist and the current one is checked.
        currencyGrououp.setOnCheckedChangeListener(checkedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            try {
                // i is the id of the newly checked button. Its label is turned back into a code,
                // and a null code shows a toast without sending anything.
                RadioButton rb = (RadioButton) getView().findViewById(i);
                String currencyName = rb.getText().toString();
                String currencyCode = CurrencyDetail.getCurrencyCode(context, currencyName);
                if (currencyCode == null) {
                    displayToast("currency code error");
                } else {
                    showDialoge("Fiat is updating to " + currencyName);
                    updateFiatPref(currencyCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateFiatPref(String currencyCode) {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/pref/fiat", HttpAsyncRequest.RequestType.POST, new UpdateFiatCurrencyParser(),
                updateFiatCurrencyListener, null);
        // The parameter is added after setWebserviceHeaderValues configures the request and before
        // execute sends it.
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Fiat", currencyCode);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener updateFiatCurrencyListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            if (isAdded()) {

                closeDialoge();
                String response = result.message;// This contains response from server
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result Update Fiat ", response);

                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }

                if (result.isSuccess()) {
                    try {
                        // result set after successfull parsing
                        displayToast(response);
                        showHomeScreen();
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
