/*
 * Shows the user's price alarms in a pull-to-refresh list and lets the user add one by price or by
 * percentage, or delete one through the adapter's callback. Every server call goes through the
 * helper's shared request object in a fixed order: setWebserviceHeaderValues, then any addParam,
 * then execute. The reply goes to one of four listeners, and each acts only while the fragment is
 * attached. The current price, kept in price once fetched, is the base for converting between the
 * price and percent fields. The static ALARM_MODE holds which side of that price the alarm sits
 * on.
 */
package com.aldarix.telebit.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldarix.telebit.Interface.AlarmHelper;
import com.aldarix.telebit.R;
import com.aldarix.telebit.adapter.AlarmAdapter;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Alarm;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.AddAlarmParser;
import com.aldarix.telebit.parser.DeleteAlarmParser;
import com.aldarix.telebit.parser.GetAlarmsParser;
import com.aldarix.telebit.parser.GetPriceOfCurrenyParser;
import com.aldarix.telebit.utils.CurrencyDetail;

import java.util.ArrayList;

public class AlarmFragment  extends BaseFragment implements View.OnClickListener,AlarmHelper{
	
	Button newAlarm;
	EditText alarmPrice;
	EditText alarmPercent;
	ImageView alarmDirection;
	ListView alarmsList;
	ProgressBar progressBar;
	TextView priceText;
	
	SwipeRefreshLayout mSwipeRefreshLayout ;


	TextView fiatText;
	TextView fiatSignSend;
	TextView noAlarmFound;
	
	/**
	 * Stays empty until the price request succeeds; while it is empty, both conversion methods
	 * return null and neither field fills the other.
	 */
	String price = "";
	
	/**
	 * Being static, the chosen direction is shared by all instances of this class and outlives the
	 * fragment; 12 and 13 are only ever compared for equality.
	 */
	private static int ALARM_MODE_ABOVE = 12;
	private static int ALARM_MODE_BELOW = 13;
	private static int ALARM_MODE = AlarmFragment.ALARM_MODE_ABOVE;
	
	@Override
	public int getLayoutId() {
		return R.layout.alarm_fragment;
	}


	@Override
	public void initViews(View v) {
		
		newAlarm = (Button) v.findViewById(R.id.newAlarm);
		alarmPrice = (EditText) v.findViewById(R.id.alarmPrice);
		alarmPercent = (EditText) v.findViewById(R.id.alarmPercent);
		alarmDirection = (ImageView) v.findViewById(R.id.alarmDirection);
		alarmsList = (ListView) v.findViewById(R.id.alarmsList);
		
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		priceText = (TextView) v.findViewById(R.id.priceText);
		fiatText = (TextView) v.findViewById(R.id.fiatText);
		noAlarmFound = (TextView) v.findViewById(R.id.notAlarmFound);
		fiatSignSend = (TextView) v.findViewById(R.id.fiatSignSend);
		
		// Setup the refresher of alarm list.
		mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.blue, R.color.orange, R.color.green);
        
        // Set alarm empty view
        alarmsList.setEmptyView(progressBar);
        // Only the focused field keeps its watcher, so text that one watcher sets into the other
        // field does not fire a watcher back and start a loop.
        setFocus(alarmPrice);
        setFocus(alarmPercent);
		newAlarm.setOnClickListener(this);
		alarmDirection.setOnClickListener(this);
		showAlarmModeDirection();
		setTextWatcherOnView(alarmPrice);
		// The alarm list is requested right after the currency lookup; pull-to-refresh later
		// repeats only the list request.
		refresher();
		getCurrentCurrency();
		getAlarmsRequest();

	}

	public void cleanViews () {
		clearViews(alarmPrice);
		clearViews(alarmPercent);
	}
	
	
	private void getCurrentCurrency() {
		getPreferencesList();
	}



	private void refresher() {

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            		getAlarmsRequest();
            }
        });
		
	}

	/**
	 * Trimmed copy of the price field, filled by getData just before isValid reads it on each add
	 * click.
	 */
	String alarmPriceValue ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarmDirection:
			editAlarmModeDirection();
			break;
			
		case R.id.newAlarm:
			
			// getData must run first, since isValid checks the value it stores.
			getData();
			if(isValid())
			{
				getFragmentHelper().closeKeyBoard();
				showDialoge("Alarm is creating");
				addAlarmRequest(alarmPriceValue);
			}
			
			break;

		default:
			break;
		}
	}

	

	/**
	 * Flipping direction keeps the percentage and moves the price to the other side: a price of
	 * 200 and 5 percent give 210 above, and 190 after the toggle.
	 */
	private void editAlarmModeDirection() {
		if (AlarmFragment.ALARM_MODE == AlarmFragment.ALARM_MODE_ABOVE ) {
			AlarmFragment.ALARM_MODE = AlarmFragment.ALARM_MODE_BELOW;
		}else {
			AlarmFragment.ALARM_MODE = AlarmFragment.ALARM_MODE_ABOVE;
		}
		
		showAlarmModeDirection();
		updateAlarmValues();
	}



	private void showAlarmModeDirection() {
		if (AlarmFragment.ALARM_MODE == AlarmFragment.ALARM_MODE_ABOVE ) {
			alarmDirection.setImageDrawable(getResources().getDrawable(R.drawable.alarm_above));
		}else {
			alarmDirection.setImageDrawable(getResources().getDrawable(R.drawable.alarm_below));
		}
		
	}



	private void getData() {
		alarmPriceValue = alarmPrice.getText().toString().trim();
		
	}

	/**
	 * Only emptiness is checked; any other text, numeric or not, goes to the server as it is.
	 */
	private boolean isValid() {

		boolean flag = true;

		if(alarmPriceValue.isEmpty())
		{
			setError(alarmPrice, "Please enter alarm price");
			flag = false;
		}


		return flag;
	}

	/**
	 * Sends just the price as Value; neither the direction nor the percentage is part of the
	 * request.
	 */
	private void addAlarmRequest(String alarmPrice) {
		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/alarms/add",
				HttpAsyncRequest.RequestType.POST, new AddAlarmParser(), addAlarmListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().addParam("Value", alarmPrice);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
		
	}

	private AsyncTaskListener addAlarmListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {

			// Check whether fragment is attached with activity or not
			if (isAdded()) {
				
				closeDialoge();
				String response = result.message;
				if(response == null || response.isEmpty())
				{
					response = ERROR_MESSAGE;
				}
				L.d("Result add alarm  ", response);
				// An unauthorized reply triggers invalidTokenApperared and still falls through to
				// the success check below, which then shows the message as a toast.
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} 
				if (result.isSuccess()) {
					try {
						displayToast(response);
						// On success the form is emptied and the list is fetched again so the new
						// alarm appears.
						cleanViews();
						getAlarmsRequest();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					displayToast(response);
				}
			}
		}
	};


	/**
	 * Remembered so deleteAlarmListener can drop the row; a second delete sent before the first
	 * reply overwrites it.
	 */
	private Alarm deletingAlarm = null;
	private void deleteAlarmRequest(Alarm alarm) {
		deletingAlarm = alarm;
		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/alarms/delete",
						HttpAsyncRequest.RequestType.POST, new DeleteAlarmParser(), deleteAlarmListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().addParam("AID", alarm.getId());
		getFragmentHelper().getHttpAsyncRequestObject().execute();
		
		
	}

	private AsyncTaskListener deleteAlarmListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {

			// Check whether fragment is attached with activity or not
			if (isAdded()) {
				
				String response = result.message;
				if(response == null || response.isEmpty())
				{
					response = ERROR_MESSAGE;
				}
				L.d("Result delte alarm  ", response);
				closeDialoge();

				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} 
				if (result.isSuccess()) {
					try {
						
						displayToast(response);
						// The row is removed locally at once, and the following list request
						// replaces the adapter with the server's list.
						adapter.remove(deletingAlarm);
						getAlarmsRequest();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					displayToast(response);
				}
			}
		}
	};


	/**
	 * A plain GET with no parameters; both the success and the failure path of getAlarmListener
	 * call setAlarmList, which also stops the pull-to-refresh spinner.
	 */
	private void getAlarmsRequest() {
		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/alarms/list",
				HttpAsyncRequest.RequestType.GET, new GetAlarmsParser(), getAlarmListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
		
		
	}

	private AsyncTaskListener getAlarmListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {

			// Check whether fragment is attached with activity or not
			if (isAdded()) {
				String response = result.message;
				if(response == null || response.isEmpty())
				{
					response = ERROR_MESSAGE;
				}
				L.d("Result alarm  ", response);
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} 
				if (result.isSuccess()) {
					try { 
						// A successful reply with no data empties the list and shows the server
						// message in the empty-state text instead.
						if(result.getData() != null){
							noAlarmFound.setVisibility(View.GONE);
						setAlarmList((ArrayList<Alarm>) result.getData());
						}else {
							setAlarmList(new ArrayList<Alarm>());
							progressBar.setVisibility(View.GONE);
							noAlarmFound.setVisibility(View.VISIBLE);
							noAlarmFound.setText(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// A failure, "No alarm found" among them, empties the list, which also stops
					// the pull spinner; the progress bar, the empty list's view, is hidden by hand.
					setAlarmList(new ArrayList<Alarm>());
					progressBar.setVisibility(View.GONE);
					noAlarmFound.setVisibility(View.VISIBLE);
					noAlarmFound.setText(response);
				}
			} 
		}
	};
	
	
	/**
	 * Shows the fiat sign from CurrencyDetail, or the raw fiat code when no sign is known, in both
	 * labels, then fetches that currency's current price.
	 */
	@Override
	public void showPrefValues() {
		// refresh screen..
		String fiat = userPreference.getFiat();
		String fiatSign = CurrencyDetail.getCurrencySign(context,fiat);
		if (fiatSign == null) {
			fiatSign = fiat; 
		}
		fiatText.setText(fiatSign);
		fiatSignSend.setText(fiatSign);
		getCurrentPriceOfCurrency(fiat);
	}


	private void getCurrentPriceOfCurrency(String fiat) {

		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/markets/price",
				HttpAsyncRequest.RequestType.GET, new GetPriceOfCurrenyParser(), getCurrentPriceListener, fiat);
		getFragmentHelper().getHttpAsyncRequestObject().execute();

	}

	AlarmAdapter adapter;
	/**
	 * A new adapter is built on every refresh instead of updating the old one, and the swipe
	 * spinner is stopped here.
	 */
	private void setAlarmList(ArrayList<Alarm> alarmList) {
		adapter = new AlarmAdapter(context, this, 0,
				alarmList);
		alarmsList.setAdapter(adapter);
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		
	}

	private AsyncTaskListener getCurrentPriceListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {

			// Check whether fragment is attached with activity or not
			if (isAdded()) {
				
				String response = result.message;
				if(response == null || response.isEmpty())
				{
					response = ERROR_MESSAGE;
				}
				L.d("Result get price  ", response);
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} 
				if (result.isSuccess()) {
					try {
						// This string becomes the base of every price-percent conversion; a null
						// payload sets price to null, which the conversion methods treat like no
						// price yet, and a non-string payload throws ClassCastException here.
						price = (String) result.getData();
						priceText.setText(price);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					displayToast(response);
				}
			}
		}
	};

	/**
	 * Called back by AlarmAdapter, which receives this fragment as its AlarmHelper in
	 * setAlarmList; the dialog shown here is closed by deleteAlarmListener.
	 */
	@Override
	public void deleteAlarm(Alarm alarm) {
		showDialoge("Alarm is Deleting");
		deleteAlarmRequest(alarm);
	}

	/**
	 * Whichever field gains focus gets its own watcher, and the other field's watcher is removed,
	 * so only one conversion direction is live at a time.
	 */
	public void setFocus(EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (v.getId() == alarmPrice.getId()) {
						L.d("focus", "price");
						alarmPrice.addTextChangedListener(alarmPriceTextWatcher);
						alarmPercent.removeTextChangedListener(alarmPercentTextWatcher);
						
					}else if (v.getId() == alarmPercent.getId()) {
						L.d("focus", "percentage");
						alarmPercent.addTextChangedListener(alarmPercentTextWatcher);
						alarmPrice.removeTextChangedListener(alarmPriceTextWatcher);
					}else {
						L.d("focus", "else");
					}
				}
			}
		});
	}

	TextWatcher alarmPriceTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Any typing clears the error mark on the field and sets its text back to black.
			alarmPrice.setTextColor(getResources().getColor(R.color.black));
			alarmPrice.setError(null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				
				// A value such as 110 against a price of 100 gives 10.0 percent and switches the
				// mode to above; emptying the field empties the percentage too.
				String alarmPriceValue = alarmPrice.getText().toString();
				if (alarmPriceValue !=null && !alarmPriceValue.isEmpty()) {
					String alarmInPer = getAlarmInPercent(alarmPriceValue);
					String alarmPerc = getValueTo5DecimalPoint(alarmInPer);
					if (alarmPerc != null && !alarmPerc.isEmpty()) {
						// Redrawn here because getAlarmInPercent may just have changed ALARM_MODE.
						showAlarmModeDirection();
						alarmPercent.setText(alarmPerc);
					}
				}else {
					alarmPercent.getText().clear();
				}
				
			}

			catch (Exception e) {
				// A non-numeric entry such as a lone dot makes parseDouble throw, which is caught
				// here so typing goes on.
				e.printStackTrace();
			}

		}
	};
	

	TextWatcher alarmPercentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			alarmPercent.setTextColor(getResources().getColor(R.color.black));
			alarmPercent.setError(null);
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			try {
				calculateValueFromPercent();

				
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * The percentage is always the unsigned distance from the current price, and the direction is
	 * set from which side the alarm lies on; equal prices give 0.0 and above. A current price of 0
	 * divides by zero, giving NaN or Infinity rather than an exception.
	 */
	private String getAlarmInPercent(String alarmPriceValue){
		String alarmPercentage = null;
		Double dAlarmPercent = 0.0;
		 if (price !=null && !price.isEmpty()) {
				Double dOriginalPrice = Double.parseDouble(price);
				Double dAlarmPrice = Double.parseDouble(alarmPriceValue);
				Double dPriceDifference = 0.0;
				if (dOriginalPrice > dAlarmPrice) {
					dPriceDifference = dOriginalPrice - dAlarmPrice;
					AlarmFragment.ALARM_MODE = AlarmFragment.ALARM_MODE_BELOW;
				}else {
					dPriceDifference = dAlarmPrice - dOriginalPrice;
					AlarmFragment.ALARM_MODE = AlarmFragment.ALARM_MODE_ABOVE;
				}

				dAlarmPercent = (dPriceDifference * 100) / dOriginalPrice;
				alarmPercentage = dAlarmPercent.toString();
		 }
		return alarmPercentage;
	}

	/**
	 * Applies the percentage on the side given by alarmType: a price of 200 and 5 percent give an
	 * amount of 10, so 210.0 above and 190.0 below.
	 */
	private String getAlarmInPrice(String alarmPercentage, int alarmType) {
		String alarmPrice = null;
		if (price !=null && !price.isEmpty()) {
			Double dOriginalPrice = Double.parseDouble(price);
			Double dAlarmPercent = Double.parseDouble(alarmPercentage);
			Double dAmount = (dOriginalPrice * dAlarmPercent) / 100;
			if (alarmType == AlarmFragment.ALARM_MODE_ABOVE) {
				dAmount = dOriginalPrice + dAmount;
			}else if (alarmType == AlarmFragment.ALARM_MODE_BELOW) {
				dAmount = dOriginalPrice - dAmount;
				
			}
			alarmPrice = dAmount.toString();
		}
		
		return alarmPrice;
	}
	
	/**
	 * If the price field holds focus, its watcher is still attached, so setting the price here
	 * recomputes the percentage and may reset the direction from it.
	 */
	private void calculateValueFromPercent() {
		String alarmPercent = this.alarmPercent.getText().toString();
		if (alarmPercent!=null && !alarmPercent.isEmpty()) {
			String alarmPrice = getAlarmInPrice(alarmPercent, AlarmFragment.ALARM_MODE);
			alarmPrice = getValueTo2DecimalPoint(alarmPrice);
			if (alarmPrice != null && !alarmPrice.isEmpty()) {
				this.alarmPrice.setText(alarmPrice);
			}
		}else {
			// An empty percentage clears the price field rather than leaving a stale value.
			alarmPrice.getText().clear();
		}
		
		
	}
	
	/**
	 * Called after the direction toggles so the same percentage is applied on the new side of the
	 * price; with no percentage yet, the typed price is kept.
	 */
	private void updateAlarmValues() {
		if (!alarmPercent.getText().toString().isEmpty()) {
			calculateValueFromPercent();
		}
	}
		
	
}
