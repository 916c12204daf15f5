/*
 * Collects a destination and a bitcoin amount, asks for confirmation, then posts one of three send
 * requests chosen by the form of the destination. A phone number goes to the phone transfer
 * endpoint, a value starting with "1" or "3" goes to the withdraw endpoint, and anything else goes
 * to the tip endpoint with a leading "@" removed. The destination can be typed, scanned from a QR
 * code, passed in as shared text, copied from a tapped contact, or fixed by an "address" argument
 * that hides the address input. getData must run before isValid, since validation, the dialog and
 * every request read the sendAddressValue and amountBitcoin fields it fills. Each response
 * listener clears the form on success and hands a returned id to commitIdRequest.
 */
package com.aldarix.telebit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.activity.QRCodeScannerActivity;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.Contact;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.TipParser;
import com.aldarix.telebit.parser.TransferParser;
import com.aldarix.telebit.parser.WithdrawParser;
import com.aldarix.telebit.utils.Utils;

public class SendFragment extends TransactionHistoryBaseFragment implements View.OnClickListener {

    TextView qrcodeScanner;
    LinearLayout sendButton;
    EditText sendAddress;
    /**
     * Both are filled by getData: the trimmed address text and the amount field's value after
     * mbtcToBtcConversion and getValueTo8DecimalPoint, which is the figure the dialog shows and
     * the requests send.
     */
    String sendAddressValue = null, amountBitcoin = null;

    /**
     * Set through setSharedText before the views are built; initViews parses it as a bitcoin URI
     * only when no trezorAddress is set.
     */
    String sharedText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "address" argument puts the screen in fixed-destination mode; without arguments
        // trezorAddress is left as it is.
        Bundle bundle = getArguments();
        if(bundle != null) {
            trezorAddress = bundle.getString("address", null);
        }
    }

    public String getSharedText() {
        return sharedText;
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_fragment;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        getTransactionHistory();

        sendButton = (LinearLayout) v.findViewById(R.id.sendButton);
        sendAddress = (EditText) v.findViewById(R.id.sendAddress);

        qrcodeScanner = (TextView) v.findViewById(R.id.qrcodeScanner);
        // A tapped row in the contacts list copies that contact's phone into the address field
        // through listListener.
        contacts.setOnItemClickListener(listListener);
        sendButton.setOnClickListener(this);
        qrcodeScanner.setOnClickListener(this);
        setTextWatcherOnView(sendAddress);

        // In fixed-destination mode the address field and scanner are hidden, so sendAddressValue
        // has to be seeded here. getData never overwrites it while trezorAddress is set.
        if (trezorAddress != null) {
            qrcodeScanner.setVisibility(View.GONE);
            sendAddress.setVisibility(View.GONE);
            incomingText.setVisibility(View.GONE);
            sendAddressValue = trezorAddress;
        } else if (sharedText != null) {
            // Shared text is applied the same way as a scanned QR code result.
            setBalanceData();
            setData(sharedText);
        }
    }

    /**
     * In mBTC mode currentBalance itself is replaced by its mBTC value before the fiat figure is
     * derived from it; the header shows the amount and unit, with the fiat sign and value in
     * brackets on a second line.
     */
    @Override
    public void showBalance() {
        Preference preference = new Preference(context);
        String fiatSign = preference.getFiatSign();
        String btc = "BTC ";
        if (currentBitcoinDenomination == BitcoinManager.mBTC) {
            currentBalance = getValueTo5DecimalPoint(btcTomBtcConversion(currentBalance));
            btc = "mBTC";
        }
        String fiatValue = btcToFiatConversion(currentBalance);
        fiatValue = getValueTo2DecimalPoint(fiatValue);
        if (currentBalance == null || currentBalance.isEmpty())
            currentBalance = "0";
        getFragmentHelper().setBalanceInHeader(currentBalance + " " + btc + "\n ( " + fiatSign + " " + fiatValue + " )");
    }

    /**
     * Splits a bitcoin URI or plain address with Utils.trimBitcoinUri: element 0 goes into the
     * address field, and a non-empty element 1 is converted with btcTomBtcConversion into the
     * amount field, with its fiat equivalent written when one is produced. Any exception is
     * printed and leaves the fields already set in place.
     */
    private void setData(String value) {
        try {
            String[] parts = Utils.trimBitcoinUri(value);
            String address = parts[0];
            sendAddress.setText(address);
            String amount = parts[1];
            if (amount != null && !amount.isEmpty()) {
                amount = getValueTo8DecimalPoint(btcTomBtcConversion(amount));
                bitcoinValueSend.setText(amount);
                String fiatValue = getValueTo2DecimalPoint(btcToFiatConversion(amount));
                if (fiatValue != null && !fiatValue.isEmpty())
                    fiatValueSend.setText(fiatValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the amount, fiat and address fields after a successful send.
     */
    public void cleanViews() {
        clearViews(fiatValueSend);
        clearViews(bitcoinValueSend);
        clearViews(sendAddress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrcodeScanner:
                scanQrCode();
                break;

            // getData runs first because isValid and the confirmation dialog read only the fields
            // it fills.
            case R.id.sendButton:
                getData();
                if (isValid()) {
                    getFragmentHelper().closeKeyBoard();
                    displayConfirmationDialoge();
                }
                break;
        }
    }

    private void getData() {
        // With a fixed destination the hidden address field is ignored and the value seeded in
        // initViews is kept.
        if (trezorAddress == null)
            sendAddressValue = sendAddress.getText().toString().trim();
        amountBitcoin = bitcoinValueSend.getText().toString().trim();
        amountBitcoin = getValueTo8DecimalPoint(mbtcToBtcConversion(amountBitcoin));
    }

    /**
     * Checks run in order and only the first failure shows a message: address present, amount
     * present, amount accepted by isValidAmount, and, when trezorAddress is set, amount accepted
     * by isValidTrezorAmount.
     */
    public boolean isValid() {
        boolean valid = false;
        if (sendAddressValue.isEmpty()) {
            setError(sendAddress, "Please enter address , username or phone number");
        } else if (amountBitcoin.isEmpty())
            setError(bitcoinValueSend, "Please enter bitcoin value");
        else if (!isValidAmount(amountBitcoin))
            setError(bitcoinValueSend, "Please enter valid bitcoin value");
        else if (trezorAddress != null && !com.aldarix.com.mytrezprmodule.Utils.isValidTrezorAmount(amountBitcoin)) {
            setError(bitcoinValueSend, "Please enter bitcoin greater than 0.0001");
        } else
            valid = true;
        return valid;
    }

    // Bitcoin addresses handled here start with "1" or "3"
    private boolean isAddressEntered(String sendAddressValue) {
        return ((sendAddressValue.startsWith("1") || sendAddressValue.startsWith("3")));
    }

    private void scanQrCode() {
        try {
            Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
            // The scan result comes back through onActivityResult.
            startActivityForResult(intent, 77);
        } catch (Exception e) {
            displayToast(e.getLocalizedMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 77 is the request code used for the QR code scanner
        if (requestCode == 77) {
            String dataValue = "";
            if (resultCode == QRCodeScannerActivity.QRCODE_RESULT_CODE) {

            }
            // The extra is parsed whenever an intent is returned, whatever resultCode was.
            if (data != null) {
                dataValue = data.getStringExtra(QRCodeScannerActivity.QRCODE_DATA_TAG);
                setData(dataValue);
            }
        }
    }


    /**
     * Ignores results that arrive after the fragment is detached, falls back to ERROR_MESSAGE when
     * the server text is empty, and reports an unauthorized code through invalidTokenApperared. On
     * success it shows the message, clears the form and forwards a non-null transaction id to
     * commitIdRequest.
     */
    private AsyncTaskListener tipRequestListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded())
                return;
            closeDialoge();

            String response = result.message;
            if (response == null || response.isEmpty())
                response = ERROR_MESSAGE;
            L.d("Result tip  ", response);
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS)
                invalidTokenApperared(response);

            if (result.isSuccess()) {
                try {
                    displayToast(response);
                    cleanViews();
                    String transactionId = (String) result.getData();
                    if (transactionId != null)
                        commitIdRequest(transactionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Tip listener exception ", e.toString());
                }
            } else {
                closeDialoge();
                displayToast(response);
            }
        }
    };

    /**
     * Same shape as the tip listener, except that on success the message is shown only when no id
     * comes back; with an id, commitIdRequest takes over.
     */
    private AsyncTaskListener transferListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded())
                return;
            closeDialoge();
            String response = result.message;
            if (response == null || response.isEmpty())
                response = ERROR_MESSAGE;
            L.d("Result TRANSFER  ", response);
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS)
                invalidTokenApperared(response);

            if (result.isSuccess()) {
                try {
                    cleanViews();
                    String id = (String) result.getData();
                    if (id != null)
                        commitIdRequest(id);
                    else
                        displayToast(response);

                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Transfer listener exception ", e.toString());
                }
            } else {
                closeDialoge();
                displayToast(response);
            }
        }
    };


    /**
     * The dialog cannot be dismissed by back or an outside touch; only "Yes" starts sendRequest,
     * while "No" just cancels it.
     */
    private void displayConfirmationDialoge() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Send");
        alertDialogBuilder.setMessage("Do you want to send " + amountBitcoin + " BTC to " + sendAddressValue + " ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendRequest();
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

    private void sendRequest() {
        showDialoge("Sending ", "Please wait...");
        if (isPhoneEntered(sendAddressValue)) {
            // The phone number is rewritten by getPhoneInValidFormat before it is posted, so the
            // stored destination changes too.
            sendAddressValue = getPhoneInValidFormat(sendAddressValue);
            sendTransferRequest("https://api.coinwallet.example/api/v0/send/phone");
        } else if (isAddressEntered(sendAddressValue)) {
            withdrawRequest();
        } else {
            if (sendAddressValue.startsWith("@"))
                sendAddressValue = sendAddressValue.substring(1, sendAddressValue.length());
            sendTipRequest();
        }
    }

    /**
     * Parameters are added to the object from getHttpAsyncRequestObject after
     * setWebserviceHeaderValues has set the endpoint, parser and listener, and then execute sends
     * the POST.
     */
    private void sendTipRequest() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/send/tip", HttpAsyncRequest.RequestType.POST, new TipParser(), tipRequestListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Username", sendAddressValue);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Amount", amountBitcoin);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private void withdrawRequest() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/send/withdraw", HttpAsyncRequest.RequestType.POST, new WithdrawParser(), withdrawListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Destination", sendAddressValue);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Amount", amountBitcoin);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private void sendTransferRequest(String url) {
        getFragmentHelper().setWebserviceHeaderValues(url, HttpAsyncRequest.RequestType.POST, new TransferParser(), transferListener, null);
        // The parameter name depends on the endpoint: "Phone" for the phone endpoint and "UID" for
        // the id endpoint; any other url carries only "Amount".
        if (url.equals("https://api.coinwallet.example/api/v0/send/phone")) {
            L.d("sending phone ", sendAddressValue);
            getFragmentHelper().getHttpAsyncRequestObject().addParam("Phone", sendAddressValue);
        } else if (url.equals("https://api.coinwallet.example/api/v0/send/id")) {
            getFragmentHelper().getHttpAsyncRequestObject().addParam("UID", sendAddressValue);
        }
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Amount", amountBitcoin);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    /**
     * On success it passes the transaction id to commitIdRequest before clearing the form. On
     * failure it prefers a user message carried in the result data over the response text.
     */
    private AsyncTaskListener withdrawListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded())
                return;
            closeDialoge();
            String response = result.message;
            if (response == null || response.isEmpty())
                response = ERROR_MESSAGE;
            L.d("Result withdraw  ", response);
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS)
                invalidTokenApperared(response);

            if (result.isSuccess()) {
                try {
                    String transactionId = (String) result.getData();
                    commitIdRequest(transactionId);
                    cleanViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Withdraw  listener exception ", e.toString());
                }
            } else {
                String userMsg = (String) result.getData();
                if (userMsg != null && !userMsg.isEmpty())
                    displayToast(userMsg);
                else
                    displayToast(response);
            }
        }
    };



    /**
     * Copies the tapped contact's phone into the address field and moves the cursor to its end, so
     * sendRequest later routes it as a phone transfer if isPhoneEntered accepts it.
     */
    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Contact contact = contactArrayList.get(position);
            String phone = contact.getPhone();
            sendAddress.setText(phone);
            sendAddress.setSelection(phone.length());
        }
    };
}
