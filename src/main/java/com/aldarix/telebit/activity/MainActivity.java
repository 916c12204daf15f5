/*
 * Runs the sign-in screen. The user enters an id, and the activity posts a token request carrying
 * the device account id and a fixed set of permission flags. It then polls the token status until
 * the token is approved or rejected, or the status reply has code 5. An approved token is saved,
 * and sendResult opens the PIN or home screen; sendResult(false) shows the id form instead. Both
 * requests go through the inherited mTask and share currentApiId, which the delayed poll reads. A
 * connectivity receiver, registered only while the screen is resumed, calls checkTokenValidity the
 * first time a Wi-Fi or mobile network is seen.
 */
package com.aldarix.telebit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.CheckTokenStatusParser;
import com.aldarix.telebit.parser.GetTokenParser;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Toolbar icons, looked up in initView and hidden on this screen.
     */
    ImageView sideMenuIcon;
    ImageView home_logo;

    ImageView splash;
    ScrollView userIdLayout;
    EditText userId;
    TextView linkText;
    TextView telegramLink;
    Button sendRequest;
    /**
     * Trimmed text of the user id field, filled by getData and sent as the UserID parameter.
     */
    String userIdString;

    /**
     * Permission flags sent with the token request; getData sets all thirteen to 1 before each
     * request, so each goes out as "1".
     */
    int historyValue;
    int sendValue;
    int tipValue;
    int transferValue;
    int balanceValue;
    int forwardValue;
    int walletValue;
    int alarmValue;
    int addressValue;
    int fiatValue;
    int requestValue;
    int prefValue;
    int aliasValue;

    /**
     * Token id returned by the token request, kept so that statusRunnable can poll the same token
     * later.
     */
    String currentApiId=null;

    /**
     * Holds the handler of the latest pending poll so that onDestroy can remove the queued
     * statusRunnable.
     */
    Handler handler=null;

    /**
     * Delay in milliseconds before each follow-up status poll.
     */
    int timerForstatus =10000;

    /**
     * Set once a Wi-Fi or mobile network is seen; after that the receiver ignores further
     * broadcasts, so it calls checkTokenValidity at most once per activity instance.
     */
    boolean isConnected=false;
    private BroadcastReceiver receiver;
    IntentFilter filter=null;

    /**
     * Method is for AsynTask listener for getting token.
     */
    private AsyncTaskListener getTokenListener = new AsyncTaskListener() {

        @Override
        public void onComplete(TaskResult result) {

            String responseStatus=result.message;

            // A blank server message is replaced by ERROR_MESSAGE so that the toast always has
            // text.
            if(responseStatus==null || responseStatus.isEmpty())
            {
                responseStatus=ERROR_MESSAGE;
            }
            L.d("Result in api id ", responseStatus);
            closeDialoge();

            // An unauthorized code is handed to invalidTokenApperared, but processing does not
            // return here: the success check below still runs.
            if(result.code == BaseParser.UNAUTHORIZED_ACCESS)
            {
                invalidTokenApperared(responseStatus);
            }

            if (result.isSuccess()) {

                try {
                    // The token id is stored before the first poll so that later polls from
                    // statusRunnable reuse it.
                    currentApiId = (String) result.data;
                    checkTokenStatus(currentApiId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast(responseStatus);
                disableSendButton(false);
            }

        }

    };

    /**
     * Method is for AsynTask listener for status of token.
     */
    private AsyncTaskListener checkTokenStatusListener = new AsyncTaskListener() {

        @Override
        public void onComplete(TaskResult result) {

            String responseStatus=result.message;

            // For this parser, message carries the status word and data carries either the token
            // or the text shown to the user.
            String responseMsg=(String) result.data;
            if(responseStatus==null || responseStatus.isEmpty())
            {
                responseStatus=ERROR_MESSAGE;
            }

            L.d("Result in status", responseStatus);

            // Code 5 ends the polling with a toast, and the send button is enabled for a new
            // request.
            if(result.code==5)
            {
                displayToast("Request not responded in Coinly");
                disableSendButton(false);
            }
            else if (result.isSuccess()) {
                try {

                    // An approved status saves data as the token and continues through
                    // sendResult(true); a status word other than the three handled here takes no
                    // action.
                    if(responseStatus.equals("approved"))
                    {
                        saveToken(responseMsg);
                        sendResult(true);
                    }
                    else if(responseStatus.equals("pending"))
                    {
                        displayToast(  responseMsg);

                        L.d("HANDLER ","pending function");
                        // A new Handler is created on every pending response, so each poll
                        // schedules exactly one follow-up and polling repeats every 10 seconds
                        // until the status changes or the screen is destroyed.
                        if (!isDestroyed()) {
                            handler =new Handler();
                            handler.postDelayed(statusRunnable, timerForstatus);
                        }
                    }
                    else if(responseStatus.equals("rejected"))
                    {
                        // A rejected status re-enables the button so that the user can send a new
                        // request.
                        disableSendButton(false);

                        displayToast(  responseMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                disableSendButton(false);
                displayToast(responseStatus);
            }

        }

    };

    /**
     * Queued by the pending branch; when run, it issues a new status request for the stored token
     * id.
     */
    final Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {

            L.d("HANDLER ","pending runnable");
            checkTokenStatus(currentApiId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActionBar();

        initView();
        getPinData();

        // The receiver is only created here; onResume registers it and onPause unregisters it, so
        // broadcasts are handled only while the screen is in the foreground.
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Example: the first broadcast arrives with mobile data active, so isConnected
                // becomes true and checkTokenValidity runs, and later broadcasts are skipped. With
                // no active network, a toast is shown and isConnected stays false, so the next
                // broadcast is checked again.
                if(!isConnected){
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager conMan = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                    if (netInfo != null) {
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            isConnected=true;
                            checkTokenValidity();
                        }
                    } else {
                        displayToast("No Internet connection");
                    }
                }
                }
            }

        };

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null)
            unregisterReceiver(receiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (receiver != null)
            registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending status poll goes with the screen.
        if (handler != null)
            handler.removeCallbacks(statusRunnable);
    }



    /**
     * Method to initialise the views.
     */
    public void initView() {
        splash = (ImageView) findViewById(R.id.splash);
        userIdLayout = (ScrollView) findViewById(R.id.userIdLayout);
        userId = (EditText) findViewById(R.id.userId);
        linkText = (TextView) findViewById(R.id.linkText);
        telegramLink = (TextView) findViewById(R.id.telegramLinkText);
        sendRequest = (Button) findViewById(R.id.sendRequest);

        // The toolbar comes from the base class; it stays hidden with its icons until
        // sendResult(false) shows it together with the id form.
        home_logo = (ImageView) toolbar.findViewById(R.id.home_logo);
        sideMenuIcon = (ImageView) toolbar.findViewById(R.id.sideMenuIcon);

        toolbar.setBackgroundResource(R.drawable.shadow);

        sendRequest.setOnClickListener(this);

        toolbar.setVisibility(View.GONE);
        home_logo.setVisibility(View.GONE);
        sideMenuIcon.setVisibility(View.GONE);

        setTextWatcherOnView(userId);

        // The span covers exactly the "@telebit" substring of the string resource; for example, in
        // "Join @telebit now" indexes 5 to 13 become an orange clickable link.
        String link="@telebit";

        String text=getResources().getString(R.string.telegram_app_link);

        int startIndex = text.indexOf(link);
        int lastIndex=startIndex+link.length();
        Spannable span = Spannable.Factory.getInstance().newSpannable(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                try {
                    String url = "http://telegram.me/coinly";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        span.setSpan(clickableSpan, startIndex,lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        telegramLink.setText(span);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the text is only
        // coloured.
        telegramLink.setMovementMethod(LinkMovementMethod.getInstance());

    }



    /**
     * Called on every tap of the send button, so that isValid and the request use the current
     * input.
     */
    public void getData() {
        userIdString = userId.getText().toString().trim();
        historyValue = 1;
        sendValue=1;
        tipValue=1;
        transferValue=1;
        balanceValue=1;
        forwardValue=1;
        walletValue=1;
        alarmValue=1;
        addressValue=1;
        fiatValue=1;
        requestValue=1;
        prefValue=1;
        aliasValue=1;
    }

    @Override
    protected void sendResult(boolean flag) {
        // A true flag means a token is ready: the PIN screen opens when isPinEnabled is set, and
        // the home screen otherwise. A false flag reveals the id form and toolbar in place of the
        // splash image.
        if (getBaseContext() != null) {
            if (flag) {
                if(isPinEnabled)
                {
                    moveToPinScreen();
                }
                else
                {
                    moveToHomeScreen();
                }


            } else {
                userIdLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                splash.setVisibility(View.GONE);
            }
        }
    }

    public boolean isValid() {
        boolean result = true;

       // userIdString is already trimmed, so input made only of spaces counts as missing and puts
       // an error on the field.
       if (userIdString.isEmpty()) {
            setError(userId, getString(R.string.userId_missing));

            return false;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is disabled before the request starts; failures re-enable it through the
        // listeners, or sendRequestForToken when no request can be sent.
        if (id == R.id.sendRequest ) {
            getData();
            if (isValid()) {
                showDialoge("Sending Request", "Please wait...");
                closeKeyBoard();
                disableSendButton(true);
                sendRequestForToken();
            }
        } else if (id == R.id.linkText ) {

            // Opens the text of linkText as a URL; any exception while starting the browser shows
            // ERROR_MESSAGE.
            try {
                String url = linkText.getText().toString();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
                displayToast(ERROR_MESSAGE);
            }
        }

    }
    /**
     * true makes the button unclickable and dims it to 40% opacity; false restores both.
     */
    private void disableSendButton(boolean flag) {
        if(flag)
        {
            sendRequest.setClickable(false);
            sendRequest.setAlpha(.4f);
        }
        else
        {
            sendRequest.setClickable(true);
            sendRequest.setAlpha(1f);
        }
    }

    private void moveToPinScreen() {
        launchActivity(PinActivity.class);


    }

    /**
     * Method to send request to server for token generation.
     */
    private void sendRequestForToken() {

        // Configures the inherited mTask as a POST whose result goes to getTokenListener; no token
        // id is passed at this stage.
        setWebserviceHeaderValues("https://api.coinly.example/api/v0/token/request", HttpAsyncRequest.RequestType.POST, new GetTokenParser(), getTokenListener, null);
        String deviceId=getDeviceAccountId();
        // With no device id the request is never executed, so the progress dialog that onClick
        // showed is closed and the send button enabled again.
        if(deviceId!=null && !deviceId.isEmpty()) {
            mTask.addParam("UUID", deviceId);
            mTask.addParam("UserID", userIdString);

            mTask.addParam("history", "" + historyValue);
            mTask.addParam("send", "" + sendValue);
            mTask.addParam("tip", "" + tipValue);
            mTask.addParam("transfer", "" + transferValue);
            mTask.addParam("balance", "" + balanceValue);
            mTask.addParam("forward", "" + forwardValue);
            mTask.addParam("wallet", "" + walletValue);
            mTask.addParam("new_address", "" + addressValue);
            mTask.addParam("fiat", "" + fiatValue);
            mTask.addParam("alarm", "" + alarmValue);
            mTask.addParam("request", "" + requestValue);
            mTask.addParam("pref", "" + prefValue);
            mTask.addParam("alias", "" + aliasValue);

            mTask.execute();
        }
        else
        {
            closeDialoge();
            disableSendButton(false);
            displayToast("Require active google account Please loggin with google first");
        }


    }

    /**
     * Method call  server request for token status
     * @param apiId is token generated
     */
    public void checkTokenStatus(String apiId) {


        // A GET carrying the token id, parsed by CheckTokenStatusParser and handed to
        // checkTokenStatusListener, which may schedule the next call through statusRunnable.
        setWebserviceHeaderValues("https://api.coinly.example/api/v0/token/status", HttpAsyncRequest.RequestType.GET, new CheckTokenStatusParser(), checkTokenStatusListener, apiId);

        mTask.execute();
    }

}
