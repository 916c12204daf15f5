/*
 * Shared base for the history and money screens. initViews wires only the views the layout has:
 * the two amount fields convert into each other, the incoming label shows the cached sum, and the
 * contacts list shows the cached contacts before asking the service again. Requests go through the
 * host's FragmentHelper, which holds one request at a time, so each method here sets up its
 * request, adds parameters and executes it in a row. A successful commit refreshes the balance and
 * history and calls checkTransactionStatusRequest. A successful history load caches the list and
 * the incoming sum and calls getTransactionDone. Both hooks are empty here.
 */
package com.aldarix.telebit.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.aldarix.telebit.R;
import com.aldarix.telebit.adapter.TransactionHistoryAdapter;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.Contact;
import com.aldarix.telebit.bo.TransactionHistory;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.CommitParser;
import com.aldarix.telebit.parser.ContactsParser;
import com.aldarix.telebit.parser.TransactionHistoryParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Base of the screens that show the history or move money: the history list, the contacts list,
 * the amount pair in the chosen unit and in fiat, the commit of a transaction id and the QR image.
 * Each view is optional, as not every layout holds all of them.
 */
public abstract class TransactionHistoryBaseFragment extends BaseFragment {

    ImageView collapseExpandArrow;
    ListView transactionHistoryList;
    ListView contacts;
    /**
     * Starts empty rather than null and is replaced by setContactsAdapter. It keeps the same order
     * as the rows shown.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<Contact>();
    TextView incomingText;
    TextView btcSignSend;
    EditText bitcoinValueSend;
    EditText fiatValueSend;
    /**
     * The fixed destination of a send to the Trezor; null for a normal send.
     */
    String trezorAddress = null;
    /**
     * Null until a successful history answer fills it from the message. It is then passed to the
     * history adapter.
     */
    String userId = null;
    Handler handler = null;
    /**
     * 10000 ms between two status polls.
     */
    int timerForstatus = 10000;
    /**
     * Shared by both AmountWatchers. It is true while one of them writes into the other field, so
     * the change event that write causes returns at once instead of converting back.
     */
    private boolean isConvertingAmount = false;

    @Override
    public void initViews(View v) {
        transactionHistoryList = (ListView) v.findViewById(R.id.transactionHistoryList);
        contacts = (ListView) v.findViewById(R.id.contacts);
        incomingText = (TextView) v.findViewById(R.id.incomingText);
        btcSignSend = (TextView) v.findViewById(R.id.btcSignSend);
        bitcoinValueSend = (EditText) v.findViewById(R.id.bitcoinValueSend);
        fiatValueSend = (EditText) v.findViewById(R.id.fiatValueSend);

        if (btcSignSend != null) {
            btcSignSend.setText(getUnitLabel());
        }
        // The watchers are attached only when both fields exist, because each one writes into the
        // other.
        if (bitcoinValueSend != null && fiatValueSend != null) {
            setTextWatcherOnView(bitcoinValueSend);
            // Typing in the BTC field fires this watcher, which sets the fiat text. That fires the
            // fiat watcher, which sees the flag set and stops.
            bitcoinValueSend.addTextChangedListener(new AmountWatcher(bitcoinValueSend, fiatValueSend, true));
            fiatValueSend.addTextChangedListener(new AmountWatcher(fiatValueSend, bitcoinValueSend, false));
        }
        if (incomingText != null) {
            // The cached sum shows at once, before any request. A later history load replaces it.
            showIncoming(new Preference(context).getIncoming());
        }
        if (contacts != null) {
            ArrayList<Contact> cachedContacts = new Preference(context).getContacts();
            // A null cache means no contacts were saved before, so the list stays empty until the
            // service answers.
            if (cachedContacts != null) {
                setContactsAdapter(cachedContacts);
            }
            // The request runs even when a cache exists, so the shown list is refreshed.
            getContactsRequest();
        }
    }

    /**
     * Fills the other field of the amount pair through the saved price; the flag keeps the
     * filled field from echoing back.
     */
    private class AmountWatcher implements TextWatcher {
        EditText source, target;
        boolean fromBitcoin;

        AmountWatcher(EditText source, EditText target, boolean fromBitcoin) {
            this.source = source;
            this.target = target;
            this.fromBitcoin = fromBitcoin;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The flag is set by the other watcher while it writes, and this check stops the two
            // fields from updating each other in a loop.
            if (isConvertingAmount) {
                return;
            }
            isConvertingAmount = true;
            String value = source.getText().toString().trim();
            // Clearing one field clears the other as well.
            if (value.isEmpty()) {
                target.getText().clear();
            } else {
                String converted;
                if (fromBitcoin) {
                    // The fiat value is shown with 2 decimals.
                    converted = getValueTo2DecimalPoint(btcToFiatConversion(value));
                } else if (value.equals(getValueTo2DecimalPoint(btcToFiatConversion(target.getText().toString())))) {
                    // The amount already has this worth (a link fills both fields): keep its digits.
                    converted = "";
                } else if (currentBitcoinDenomination == BitcoinManager.mBTC) {
                    // 5 decimals in mBTC and 8 in BTC both end at one satoshi, since 0.00001 mBTC
                    // = 0.00000001 BTC.
                    converted = getValueTo5DecimalPoint(fiatToBtcConversion(value));
                } else {
                    converted = getValueTo8DecimalPoint(fiatToBtcConversion(value));
                }
                // converted is empty only in the case of an amount that already matches, and then
                // the target keeps its text.
                if (!converted.isEmpty()) {
                    target.setText(converted);
                }
            }
            // The flag is cleared only after the write, because the write's own change event must
            // still see it set.
            isConvertingAmount = false;
        }
    }

    public void getTransactionHistory() {
        // The helper holds one request, so the request is executed straight after it is set up,
        // before any other request is prepared.
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/wallet/history", HttpAsyncRequest.RequestType.GET, new TransactionHistoryParser(),
                transactionHistoryListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    /**
     * A fresh history replaces the cached one and the list; only a successful load calls
     * getTransactionDone.
     */
    private AsyncTaskListener transactionHistoryListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // The answer can arrive after the fragment has left its activity. It is then ignored,
            // because the context and views may be gone.
            if (isAdded()) {
                String response = result.message;
                // ERROR_MESSAGE replaces an empty message, both for the toast and for the logout.
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result history ", response);
                // This branch does not return, so the success check below still runs on the same
                // result.
                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(response);
                }
                if (result.isSuccess()) {
                    try {
                        // The parser hands the user id over in message.
                        userId = result.message;
                        // The history parser is expected to put an ArrayList of TransactionHistory
                        // in the data.
                        ArrayList<TransactionHistory> transactionHistories = (ArrayList<TransactionHistory>) result.getData();
                        Preference preference = new Preference(context);
                        // The order is: cache the list, show it, work out the incoming sum, cache
                        // and show that sum, then call the hook.
                        preference.saveTransactionHistory(transactionHistories);
                        setTransactionHistoryAdapter(transactionHistories);
                        String incoming = getIncomingAmount(transactionHistories);
                        preference.saveIncoming(incoming);
                        showIncoming(incoming);
                        getTransactionDone();
                    } catch (Exception e) {
                        // An error in any step, such as an amount that is not a number, skips the
                        // steps after it, including getTransactionDone.
                        e.printStackTrace();
                    }
                } else {
                    displayToast(response);
                }
            }
        }
    };

    public void setTransactionHistoryAdapter(ArrayList<TransactionHistory> transactionHistories) {
        if (transactionHistoryList != null) {
            // The adapter gets whatever user id the latest successful history answer set.
            transactionHistoryList.setAdapter(new TransactionHistoryAdapter(context, R.layout.transaction_history_row, transactionHistories, userId));
        }
    }

    /**
     * Called after each successful history load; empty by default.
     */
    public void getTransactionDone() {

    }

    /**
     * The BTC sum of the pending credits, which have not reached the balance yet.
     */
    String getIncomingAmount(ArrayList<TransactionHistory> transactionHistories) {
        // Summing with BigDecimal keeps the amounts exact: 0.1 plus 0.2 gives exactly 0.3, which
        // double arithmetic does not.
        BigDecimal incoming = BigDecimal.ZERO;
        for (TransactionHistory transactionHistory : transactionHistories) {
            // equals is called on the literal, so a null status or ledger counts as no match
            // instead of throwing.
            if ("pending".equals(transactionHistory.getStatus()) && TransactionHistoryAdapter.CREDIT.equals(transactionHistory.getLedger())) {
                // An amount that is not a number throws a NumberFormatException here, and the
                // listener's catch stops the load.
                incoming = incoming.add(new BigDecimal(transactionHistory.getAmount()));
            }
        }
        // toPlainString avoids exponent notation, so 1E-8 becomes 0.00000001 before it is rounded
        // to 8 decimals.
        return getValueTo8DecimalPoint(incoming.toPlainString());
    }

    private void showIncoming(String incoming) {
        // A null sum, meaning nothing is cached yet, leaves the label as it is.
        if (incomingText != null && incoming != null) {
            // The sum is stored in BTC and is converted for display in the chosen unit, with the
            // matching label.
            incomingText.setText("Incoming: " + btcTomBtcConversion(incoming) + " " + getUnitLabel());
        }
    }

    private String getUnitLabel() {
        // The unit is mBTC for the mBTC denomination and the bitcoin sign for any other.
        return currentBitcoinDenomination == BitcoinManager.mBTC ? "mBTC" : getString(R.string.bitcoin_sign);
    }

    /**
     * Asks for the balance, which showBalance then draws in the header.
     */
    public void setBalanceData() {
        getBalanceRequest();
    }

    /**
     * Commits the transaction that a send or a payment request returned; on success the balance
     * and history are refreshed and the status check starts.
     */
    public void commitIdRequest(String txId) {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/transaction/commit", HttpAsyncRequest.RequestType.POST, new CommitParser(),
                commitListener, null);
        // The transaction id is sent as the ID parameter of the POST.
        getFragmentHelper().getHttpAsyncRequestObject().addParam("ID", txId);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener commitListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (isAdded()) {
                // The progress dialog closes whatever the outcome.
                closeDialoge();
                String response = result.message;
                if (response == null || response.isEmpty()) {
                    response = ERROR_MESSAGE;
                }
                L.d("Result commit ", response);
                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    // This branch does not return, so the success check below still runs on the
                    // same result.
                    invalidTokenApperared(response);
                }
                if (result.isSuccess()) {
                    displayToast(response);
                    getBalanceRequest();
                    getTransactionHistory();
                    // The status check gets the id from the commit parser's data, not the id that
                    // was sent.
                    checkTransactionStatusRequest((String) result.getData());
                } else {
                    displayToast(response);
                }
            }
        }
    };

    /**
     * Follows a committed transaction; only the payment request screen does.
     */
    public void checkTransactionStatusRequest(String transactionId) {

    }

    /**
     * A phone number is 10 to 15 digits once spaces, dashes, brackets and a leading plus are
     * removed; shorter digit strings are user ids.
     */
    public boolean isPhoneEntered(String value) {
        // For example, "12-345-678-90" becomes 1234567890, which has 10 digits and counts as a
        // phone number. "12345" has 5 digits and is treated as a user id. Any letter makes the
        // match fail.
        return getPhoneInValidFormat(value).matches("[0-9]{10,15}");
    }

    public String getWalletFromCache() {
        return new Preference(context).getAddress();
    }

    public void qrCodeGenerator(String data, ImageView imageView, int size) throws WriterException {
        // The data is encoded into a size by size matrix of dark and light modules.
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixels are stored row by row in a flat array. In an image 200 wide, the
                // module at x 5 and y 2 is pixel 2 * 200 + 5 = 405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Data that cannot be encoded throws a WriterException to the caller before the image
        // changes.
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Sends the phone book's numbers to the service, which answers which of them are users.
     */
    private void getContactsRequest() {
        // The set drops numbers that are the same after formatting, such as one number saved on
        // two contacts, and keeps the phone-book order.
        LinkedHashSet<String> phones = new LinkedHashSet<String>();
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phones.add(getPhoneInValidFormat(cursor.getString(0)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure while reading, such as a refused contacts permission, is printed and
            // leaves the set with what was read so far.
            e.printStackTrace();
        }
        // With no numbers no request is made, and the cached list stays as shown.
        if (phones.isEmpty()) {
            return;
        }
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/contacts/check", HttpAsyncRequest.RequestType.POST, new ContactsParser(),
                contactsListener, null);
        // All numbers go in one parameter separated by commas, so two numbers become
        // "1234567890,2345678901".
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Phones", TextUtils.join(",", phones));
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    private AsyncTaskListener contactsListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (isAdded()) {
                // An unauthorized answer logs the user out. Any other failure is ignored, and the
                // cached list stays.
                if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
                    invalidTokenApperared(result.message);
                } else if (result.isSuccess()) {
                    ArrayList<Contact> contactList = (ArrayList<Contact>) result.getData();
                    // The answer is cached before it is shown, so the next screen can show it at
                    // once.
                    new Preference(context).saveContacts(contactList);
                    setContactsAdapter(contactList);
                }
            }
        }
    };

    private void setContactsAdapter(ArrayList<Contact> contactList) {
        contactArrayList = contactList;
        ArrayList<String> rows = new ArrayList<String>();
        for (Contact contact : contactList) {
            rows.add(contact.getFirstName() + " " + contact.getLastName() + "\n" + contact.getPhone());
        }
        // This method runs only on paths where initViews found the contacts list, so contacts is
        // not null here.
        contacts.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
    }
}
