/*
 * Lets the user request a bitcoin payment from another user, or show a QR code that asks anyone to
 * pay the user's own wallet. Both buttons first copy the form into the String fields, then
 * validate them, which also rewrites bitcoinvalue into its final BTC form. A confirmed request is
 * POSTed to a phone or user-id endpoint, and the returned id is kept in transactionId.
 * checkTransactionStatusRequest reads that id, and a "pending" reply re-posts
 * checkTransactionStatusRunnable on handler, so polling repeats until another status arrives or
 * onPause removes the callback.
 */
package com.aldarix.telebit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bo.Contact;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.CheckTransactionStatusParser;
import com.aldarix.telebit.parser.PaymentRequestParser;

public class RequestPaymentFragment extends TransactionHistoryBaseFragment implements
        View.OnClickListener {

    EditText message;
    EditText userIdOrPhoneNumber;
    LinearLayout sendPaymentRequestButton;
    LinearLayout displayQrButton;

    /**
     * These four values are refilled by getPaymentRequestData or getDisplayQrData on every button
     * tap, and then read by validation, the confirmation dialog, the URI builder and the send
     * methods.
     */
    String bitcoinvalue;
    String messageValue;
    String fiatValue;
    String addressOrPhoneText;

    /**
     * Set from a successful payment request reply and sent with every later status check, so a
     * status poll only refers to the most recent request.
     */
    String transactionId = null;


    /**
     * Tapping a contact in the base class list copies its phone into the recipient field and puts
     * the cursor after the last digit so the user can keep typing.
     */
    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                long id) {
            Contact contact = contactArrayList.get(position);

            String phone = contact.getPhone();
            userIdOrPhoneNumber.setText(phone);
            userIdOrPhoneNumber.setSelection(phone.length());

        }
    };


    /**
     * Handles the status poll reply. result.message carries the status word and the data carries
     * the text shown to the user.
     */
    private AsyncTaskListener checkStatusListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            // The reply can arrive after the fragment is detached. Returning here avoids toasts
            // and reposting on a fragment that is gone.
            if (!isAdded()) {
                return;
            }

            String responseStatus = result.message;
            String responseMsg = (String) result.getData();

            if (responseStatus == null || responseStatus.isEmpty()) {
                responseStatus = ERROR_MESSAGE;
            }
            L.d("Result check status  ", responseStatus);

            // Code 5 is handled before the success check, so it gets its own toast whatever
            // isSuccess would report.
            if (result.code == 5) {

                displayToast("Request not responded in Telebit");

            } else if (result.isSuccess()) {
                try {
                    if (responseStatus.equals("completed")) {

                        displayToast(" Your transaction is now completed");

                    } else if (responseStatus.equals("pending")) {

                        L.d("HANDLER ", "pending function");
                        // This is the only place polling continues: each "pending" reply schedules
                        // one more check after timerForstatus. "completed", "rejected" and any
                        // other status end the loop.
                        handler.postDelayed(checkTransactionStatusRunnable, timerForstatus);
                        displayToast(responseMsg);

                    } else if (responseStatus.equals("rejected")) {

                        displayToast(responseMsg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Check status listenr exception ", e.toString());
                }

            } else {
                displayToast(responseStatus);
            }

        }
    };

    /**
     * Passes null because checkTransactionStatusRequest ignores its argument and uses
     * transactionId instead.
     */
    final Runnable checkTransactionStatusRunnable = new Runnable() {
        @Override
        public void run() {
            L.d("HANDLER ", "pending runnable");
            checkTransactionStatusRequest(null);
        }
    };

    /**
     * Handles the reply to the send request. The progress dialog opened in the confirmation "Yes"
     * handler is closed first, on every path.
     */
    private AsyncTaskListener paymentRequestListener = new AsyncTaskListener() {

        @Override
        public void onComplete(TaskResult result) {

            if (!isAdded()) {
                return;
            }

            closeDialoge();
            String response = result.message;
            if (response == null || response.isEmpty()) {
                response = ERROR_MESSAGE;
            }

            L.d("Result payment ", response);

            // This is not an else branch, so after the token handler runs, the reply still falls
            // through to the success/failure branch below.
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {

                invalidTokenApperared(response);

            }

            if (result.isSuccess()) {

                try {

                    transactionId = (String) result.getData();
                    // The form is cleared only on success, so after a failure the user can resend
                    // without retyping.
                    cleanViews();
                    if (transactionId != null) {
                        commitIdRequest(transactionId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                closeDialoge();
                displayToast(response);
            }


        }


    };

    @Override
    public int getLayoutId() {
        return R.layout.request_payment_fragment;
    }

    @Override
    public void initViews(View v) {

        super.initViews(v);

        userIdOrPhoneNumber = (EditText) v.findViewById(R.id.userIdOrPhoneNo);
        message = (EditText) v.findViewById(R.id.message);
        sendPaymentRequestButton = (LinearLayout) v.findViewById(R.id.sendPaymentRequestButton);
        displayQrButton = (LinearLayout) v.findViewById(R.id.displayQrButton);
        // contacts belongs to the base class and must already be set up by super.initViews, which
        // is why the super call comes first.
        contacts.setOnItemClickListener(listListener);

        setTextWatcherOnView(userIdOrPhoneNumber);


        // The handler is created here and removed in onPause. A Handler made on the UI thread runs
        // the status runnable on that same thread.
        handler = new Handler();

        sendPaymentRequestButton.setOnClickListener(this);
        displayQrButton.setOnClickListener(this);
    }

    public void cleanViews() {

        clearViews(bitcoinValueSend);
        clearViews(fiatValueSend);
        clearViews(userIdOrPhoneNumber);
        clearViews(message);

    }

    /**
     * Reads the recipient from the text field, unlike getDisplayQrData, which uses the cached
     * wallet address.
     */
    public void getPaymentRequestData() {

        bitcoinvalue = bitcoinValueSend.getText().toString().trim();
        messageValue = message.getText().toString().trim();
        fiatValue = fiatValueSend.getText().toString().trim();
        addressOrPhoneText = userIdOrPhoneNumber.getText().toString().trim();

    }

    public boolean isPaymentRequestDataValid() {

        boolean isValid = false;

        // Text from an EditText is never null, so only emptiness is checked here. The QR path also
        // checks for null because its address comes from the cache.
        if (addressOrPhoneText.isEmpty()) {
            setError(userIdOrPhoneNumber, "Please enter or select Phone number");
        } else if (bitcoinvalue.isEmpty() && fiatValue.isEmpty()) {
            setError(bitcoinValueSend, "Please enter bitcoin value");
        } else if (!isValidAmount(bitcoinvalue)) {
            setError(bitcoinValueSend, "Please enter valid bitcoin value");
        } else {

            // The amount is always converted to a BTC string before use, kept to 8 decimals; mBTC
            // input is first converted to BTC. The same rule is applied in isDisplayQrDataValid,
            // so the QR code and the request agree.
            if (currentBitcoinDenomination == BitcoinManager.mBTC) {
                bitcoinvalue = getValueTo8DecimalPoint(mbtcToBtcConversion(bitcoinvalue));
            } else {
                bitcoinvalue = getValueTo8DecimalPoint(bitcoinvalue);
            }
            isValid = true;

        }

        return isValid;

    }

    /**
     * The QR code encodes the user's own wallet address, so the recipient field is ignored on this
     * path.
     */
    public void getDisplayQrData() {

        bitcoinvalue = bitcoinValueSend.getText().toString().trim();
        messageValue = message.getText().toString().trim();
        fiatValue = fiatValueSend.getText().toString().trim();
        addressOrPhoneText = getWalletFromCache();
    }

    public boolean isDisplayQrDataValid() {

        boolean isValid = false;
        // A missing cached wallet cannot be fixed in the form, so it is reported with a toast
        // instead of a field error.
        if (addressOrPhoneText == null || addressOrPhoneText.isEmpty()) {
            displayToast("No address found");
        } else if (bitcoinvalue.isEmpty() && fiatValue.isEmpty()) {
            setError(bitcoinValueSend, "Please enter bitcoin value");
        } else if (!isValidAmount(bitcoinvalue)) {
            setError(bitcoinValueSend, "Please enter valid bitcoin value");
        } else {

            if (currentBitcoinDenomination == BitcoinManager.mBTC) {
                bitcoinvalue = getValueTo8DecimalPoint(mbtcToBtcConversion(bitcoinvalue));
            } else {
                bitcoinvalue = getValueTo8DecimalPoint(bitcoinvalue);
            }
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.sendPaymentRequestButton:

                getPaymentRequestData();
                // The dialog opens only after validation succeeds, so it shows the amount already
                // converted to BTC.
                if (isPaymentRequestDataValid()) {
                    getFragmentHelper().closeKeyBoard();
                    displayRequestConfirmationDialoge();
                }
                break;

            case R.id.displayQrButton:
                getDisplayQrData();
                // Any failure while building the URI or the QR code, such as a WriterException, is
                // caught here, and no dialog appears.
                if (isDisplayQrDataValid()) {
                    try {

                        String uri = getBitcoinUri();
                        L.d("DISPLAY QR", uri);
                        displayQrDialoge(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:

        }

    }

    private String getBitcoinUri() {

        // With no authority, the encoded path is written as "/address". For example, address 1Abc
        // and amount 0.5 give "bitcoin:/1Abc?amount=0.5".
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("bitcoin")
                .appendEncodedPath(addressOrPhoneText)
                .appendQueryParameter("amount", bitcoinvalue);

        if (!(messageValue == null || messageValue.isEmpty())) {
            uriBuilder.appendQueryParameter("message", messageValue);
        }

        // This removes the slash to make the "bitcoin:1Abc?amount=0.5" form. Query values are
        // percent-encoded by appendQueryParameter, so a "/" typed in the message stays as %2F and
        // is not removed.
        return uriBuilder.toString().replace("/", "");

    }

    private void displayQrDialoge(String uri) throws WriterException {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(true);

        ImageView imageView = new ImageView(context);

        alertDialogBuilder.setView(imageView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The window is resized only after show(). The QR bitmap then uses the same size as the
        // dialog window.
        alertDialog.show();

        DisplayMetrics display = context.getResources().getDisplayMetrics();

        int width = display.widthPixels;
        // The dialog is a square slightly narrower than the screen. For example, a width of 1080
        // pixels gives a 1070 by 1070 window and QR code.
        int qrCodeDimention = width - 10;

        alertDialog.getWindow().setLayout(qrCodeDimention, qrCodeDimention);
        qrCodeGenerator(uri, imageView, qrCodeDimention);

    }

    private void displayRequestConfirmationDialoge() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Payment Request");

        // The dialog cannot be cancelled, so the user must choose Yes or No.
        alertDialogBuilder
                .setMessage("Do you want to request of  " + bitcoinvalue + " payment from " + addressOrPhoneText + " ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        showDialoge("Request is Sending");
                        // The recipient is normalized before the endpoint is chosen, and the
                        // normalized value is what the server receives.
                        addressOrPhoneText = getPhoneInValidFormat(addressOrPhoneText);

                        // This choice decides which endpoint is called and whether the value goes
                        // in the "Phone" or the "UID" parameter.
                        if (isPhoneEntered(addressOrPhoneText)) {
                            sendPaymentRequestUsingPhone();
                        } else {
                            sendPaymentRequestUsingUserId();
                        }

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

    @Override
    public void checkTransactionStatusRequest(String code) {

        getFragmentHelper().setWebserviceHeaderValues("https://api.wallet.example/api/v0/transaction/status", HttpAsyncRequest.RequestType.GET, new CheckTransactionStatusParser(), checkStatusListener, transactionId);
        getFragmentHelper().getHttpAsyncRequestObject().execute();

    }


    /**
     * Removing the pending runnable stops status polling while the fragment is not in the
     * foreground. The null check covers a pause before initViews has created the handler.
     */
    @Override
    public void onPause() {
		super.onPause();
		
		try {
			if (handler!=null) {
				handler.removeCallbacks(checkTransactionStatusRunnable);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * The base helper is configured first and then given parameters, so these calls must stay in
     * this order before execute().
     */
    private void sendPaymentRequestUsingPhone() {

        getFragmentHelper().setWebserviceHeaderValues("https://api.wallet.example/api/v0/request/phone", HttpAsyncRequest.RequestType.POST, new PaymentRequestParser(), paymentRequestListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Phone", addressOrPhoneText);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Amount", bitcoinvalue);

        // messageValue is the trimmed text of the field, so it is never null here. An empty
        // message is left out of the request.
        if (!messageValue.isEmpty()) {
            getFragmentHelper().getHttpAsyncRequestObject().addParam("Msg", messageValue);
        }

        getFragmentHelper().getHttpAsyncRequestObject().execute();

    }

    /**
     * Same request as the phone variant, but it sends the recipient as "UID" to the user-id
     * endpoint. The same paymentRequestListener handles the reply.
     */
    private void sendPaymentRequestUsingUserId() {

        getFragmentHelper().setWebserviceHeaderValues("https://api.wallet.example/api/v0/request/userid", HttpAsyncRequest.RequestType.POST, new PaymentRequestParser(), paymentRequestListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("UID", addressOrPhoneText);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Amount", bitcoinvalue);

        if (!messageValue.isEmpty()) {
            getFragmentHelper().getHttpAsyncRequestObject().addParam("Msg", messageValue);
        }

        getFragmentHelper().getHttpAsyncRequestObject().execute();

    }

}
