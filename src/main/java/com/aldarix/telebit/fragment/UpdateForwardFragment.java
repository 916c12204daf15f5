/*
 * Lets the user view, set and cancel the forwarding address and threshold for their bitcoin
 * preferences. initViews binds the views, sets the currency sign and starts loading the current
 * preference. Clicks then scan a QR code into the address field, fill it from a stored address, or
 * send a forward or cancel request. The update path must run getData, then isForwardValuesValid,
 * then forwardRequest, because validation and sending read the addressValue and thresholdValueData
 * fields that getData fills. Both request listeners close the progress dialog and update the
 * labels that show the existing address and threshold.
 */
package com.aldarix.telebit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.activity.QRCodeScannerActivity;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.bo.UserPreference;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.ForwardCancelParser;
import com.aldarix.telebit.parser.ForwardParser;
import com.aldarix.telebit.utils.Utils;

public class UpdateForwardFragment extends BaseFragment implements View.OnClickListener {

	EditText forwardAddresse, thresholdValue;
	TextView existingThreasholdValueData, existingForwardingAddressValue, qrcodeScanner;
	TextView btcSignSend;
	LinearLayout updateForwardPreference, forwardToTrezor, cancelForwardPreference;
	/**
	 * Snapshot of the inputs taken by getData; thresholdValueData holds the value after
	 * mbtcToBtcConversion, and that value is both validated and posted.
	 */
	String addressValue, thresholdValueData;

	@Override
	public int getLayoutId() {
		return R.layout.update_forward_fragment;
	}

	@Override
	public void initViews(View v) {

		btcSignSend = (TextView) v.findViewById(R.id.btcSignSend);
		existingThreasholdValueData = (TextView) v.findViewById(R.id.existingThreasholdValueData);
		existingForwardingAddressValue = (TextView) v.findViewById(R.id.existingForwardingAddressValue);
		forwardAddresse = (EditText) v.findViewById(R.id.forwardAddresse);
		thresholdValue = (EditText) v.findViewById(R.id.thresholdValue);
		qrcodeScanner = (TextView) v.findViewById(R.id.qrcodeScanner);
		updateForwardPreference = (LinearLayout) v.findViewById(R.id.updateForwardPreference);

		cancelForwardPreference = (LinearLayout) v.findViewById(R.id.cancelForwardPreference);
		forwardToTrezor = (LinearLayout) v.findViewById(R.id.forwardToTrezor);

		setTextWatcherOnView(forwardAddresse);
		setTextWatcherOnView(thresholdValue);

		updateForwardPreference.setOnClickListener(this);
		forwardToTrezor.setOnClickListener(this);
		qrcodeScanner.setOnClickListener(this);

		cancelForwardPreference.setOnClickListener(this);

		// The unit label beside the threshold follows the current denomination: mBTC text for
		// millibitcoin, otherwise the bitcoin sign string.
		if (currentBitcoinDenomination == BitcoinManager.mBTC) {
			btcSignSend.setText("mBTC");
		} else {
			btcSignSend.setText(getResources().getString(R.string.bitcoin_sign));
		}
		showDialoge("Retreiving address");
		getPreferencesList();
	}

	public void cleanViewsEditText() {
		clearViews(forwardAddresse);
		clearViews(thresholdValue);
	}

	/**
	 * Resets both existing-value labels to their not-found texts; it runs after a successful
	 * cancel.
	 */
	public void cleanExistingData() {
		existingForwardingAddressValue.setText(context.getResources().getString(R.string.update_forward_screen_no_address_found_text));
		existingThreasholdValueData.setText(context.getResources().getString(R.string.update_forward_screen_no_threashold_set));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.qrcodeScanner:
			scanQrCode();
			break;

		// getData must run first, because isForwardValuesValid and forwardRequest read the fields
		// it fills; the dialog and the request start only when validation passes.
		case R.id.updateForwardPreference:
			getData();
			if (isForwardValuesValid()) {
				getFragmentHelper().closeKeyBoard();
				showDialoge("Updating Forwarding address");
				forwardRequest();
			}
			break;
		// The cancel request is sent at once, with no confirmation and no input from the fields.
		case R.id.cancelForwardPreference:
			showDialoge("Canceling Forwarding address");
			cancelRequest();
			break;
		// When Preference holds a saved address, it is copied into the input without sending
		// anything; with none saved, a web page opens in the browser instead.
		case R.id.forwardToTrezor:
			Preference preference = new Preference(context);
			String trezorAddress = preference.getTrezorAddress();
			if (trezorAddress == null) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.buytrezor.com/tb/"));
				startActivity(browserIntent);

			} else {
				forwardAddresse.setText(trezorAddress);
			}

			break;
		}
	}

	public void getData() {

		addressValue = forwardAddresse.getText().toString().trim();
		thresholdValueData = thresholdValue.getText().toString().trim();

		thresholdValueData = mbtcToBtcConversion(thresholdValueData);
	}

	/**
	 * Checks run in order and stop at the first failure, so only one field shows an error: with
	 * both inputs empty, only the address field is flagged. Returns true only when the address is
	 * non-empty and the converted threshold is non-empty and passes isValidAmount.
	 */
	public boolean isForwardValuesValid() {
		boolean valid = false;

		if (addressValue.isEmpty()) {
			setError(forwardAddresse, getString(R.string.forward_address_missing));
		} else if (thresholdValueData.isEmpty()) {
			setError(thresholdValue, getString(R.string.threashold_value_missing));
		} else if (!isValidAmount(thresholdValueData)) {
			setError(thresholdValue, "Please enter valid bitcoin value");

		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Call mathod scanQrCode() to start QR Code scanning module
	 * 
	 * */
	private void scanQrCode() {
		Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
		// 77 is the request code that onActivityResult matches to pick up the scan result.
		startActivityForResult(intent, 77);// start activity for result

	}

	/***
	 * Handling response data get from other activity.
	 * 
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 77) {
			if (resultCode == QRCodeScannerActivity.QRCODE_RESULT_CODE) {

			}
			// Whenever an intent comes back for this request, its scanned text is passed to
			// setData.
			if (data != null) {

				String dataValue = data.getStringExtra(QRCodeScannerActivity.QRCODE_DATA_TAG);
				setData(dataValue);
			}
		}
	}

	/***
	 * Setting data to text field after data will get from QR Code Scnning
	 * activity.
	 * 
	 * @param value
	 *            data containg scanning data
	 * */
	private void setData(String value) {
		try {

			// Only the first element returned by trimBitcoinUri is used as the address. Any
			// exception, such as one from a null value, is printed and leaves the field unchanged.
			String address = Utils.trimBitcoinUri(value)[0];

			forwardAddresse.setText(address);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * ================================================================ Parsing
	 * ================================================================
	 */

	private AsyncTaskListener forwardListener = new AsyncTaskListener() {
		@Override
		public void onComplete(TaskResult result) {
			// isAdded keeps the callback from touching views or resources after the fragment has
			// been detached while the request was in flight.
			if (isAdded()) {
				closeDialoge();
				String response = result.message;
				// A null or empty server message is replaced by ERROR_MESSAGE, so the toast always
				// has text.
				if (response == null || response.isEmpty()) {
					response = ERROR_MESSAGE;
				}
				L.d("Result forward pref ", response);
				// Unauthorized is checked before success, so an expired token goes to
				// invalidTokenApperared rather than to a plain toast.
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} else if (result.isSuccess()) {
					try {
						displayToast(response);
						cleanViewsEditText();
						// The parsed UserPreference replaces the stored one, and showPrefValues
						// redraws the labels from it; a wrong data type is caught by the
						// surrounding try.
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

	private void forwardRequest() {

		// setWebserviceHeaderValues must come first, because the next calls add the Destination
		// and Threshold form parameters to the request object it prepares; execute then sends the
		// POST.
		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/pref/forward", HttpAsyncRequest.RequestType.POST, new ForwardParser(), forwardListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().addParam("Destination", addressValue);
		getFragmentHelper().getHttpAsyncRequestObject().addParam("Threshold", thresholdValueData);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
	}

	private AsyncTaskListener cancelRequestListener = new AsyncTaskListener() {
		@Override
		public void onComplete(TaskResult result) {
			if (isAdded()) {
				closeDialoge();
				String response = result.message;
				if (response == null || response.isEmpty()) {
					response = ERROR_MESSAGE;
				}
				L.d("Result cancel pref ", response);
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(response);
				} else if (result.isSuccess()) {
					try {
						displayToast(response);
						cleanExistingData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					displayToast(response);
				}
			}
		}
	};

	private void cancelRequest() {

		// The cancel call is a GET that adds no parameters before execute.
		getFragmentHelper().setWebserviceHeaderValues("https://api.service.example/api/v0/pref/cf", HttpAsyncRequest.RequestType.GET, new ForwardCancelParser(), cancelRequestListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
	}

	@Override
	public void showPrefValues() {
		// When a forward address exists, both labels are filled, with the threshold converted
		// through btcTomBtcConversion for display; otherwise only the threshold label is set to
		// Not set and the address label keeps its current text.
		String fwd = userPreference.getForwardAddress();
		String threashold = userPreference.getThreashold();
		if(fwd != null && !fwd.isEmpty())
		{
			existingForwardingAddressValue.setText(fwd);
			existingThreasholdValueData.setText(btcTomBtcConversion(threashold));
		}else
		{
			existingThreasholdValueData.setText("Not set");
		}
		
	}

}
