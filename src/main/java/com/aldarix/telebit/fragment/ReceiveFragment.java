/*
 * Shows the wallet's receive address as text and as a QR code, and offers copy, share,
 * payment-request, hardware-wallet funding and new-address actions. On start it shows any cached
 * address at once, then always asks the server for the latest one. When the server sends a
 * different address, it replaces the displayed one and the cache. When the server sends an empty
 * one, a new address is requested. Both requests pass through the fragment helper's single request
 * object, and their listeners do nothing once the fragment is detached.
 */
package com.aldarix.telebit.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarix.com.mytrezprmodule.InstantTrezorActivity;
import com.aldarix.telebit.R;
import com.aldarix.telebit.activity.HomeScreenActivity;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.GetRecentAddressParser;
import com.aldarix.telebit.parser.NewAddressParser;

public class ReceiveFragment extends TransactionHistoryBaseFragment implements View.OnClickListener {
	RelativeLayout shareBitcoiinAddressLayout, sendPaymentRequestLayout, addFundsFromTrezortLayout,
			generateNewBitcoinAddressLayout;
	ImageView qrcodeImage;
	TextView qrcodeAddress;
	/**
	 * Holds the last address shown or saved; the recent-address reply is compared with it so an
	 * unchanged address is not redrawn.
	 */
	String currentAddressFromCache = null;
	@Override
	public int getLayoutId() {
		return R.layout.receive_fragment;
	}

	@Override
	public void initViews(View v) {
		super.initViews(v);
		getTransactionHistory();
		qrcodeImage = (ImageView) v.findViewById(R.id.qrcodeImage);
		qrcodeAddress = (TextView) v.findViewById(R.id.qrcodeAddress);
		shareBitcoiinAddressLayout = (RelativeLayout) v.findViewById(R.id.shareBitcoiinAddressLayout);
		sendPaymentRequestLayout = (RelativeLayout) v.findViewById(R.id.sendPaymentRequestLayout);
		addFundsFromTrezortLayout = (RelativeLayout) v.findViewById(R.id.addFundsFromTrezortLayout);
		generateNewBitcoinAddressLayout = (RelativeLayout) v.findViewById(R.id.generateNewBitcoinAddressLayout);

		shareBitcoiinAddressLayout.setOnClickListener(this);
		sendPaymentRequestLayout.setOnClickListener(this);
		addFundsFromTrezortLayout.setOnClickListener(this);
		generateNewBitcoinAddressLayout.setOnClickListener(this);
		qrcodeAddress.setOnClickListener(this);
		qrcodeImage.setOnClickListener(this);
		// The progress dialog appears only when there is nothing cached to show, but the server
		// refresh below runs in both cases.
		currentAddressFromCache = getWalletFromCache();
		if(currentAddressFromCache!=null && !currentAddressFromCache.isEmpty()){
			showAddressOnViews(currentAddressFromCache);
		}else{
			showDialoge("Fetching Recent Address ");
	}
		
		getRecentAddressRequest();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qrcodeImage:
			// Both the image and the text copy the address text that is currently displayed.
			copyToClipBoard(qrcodeAddress);
			break;
		case R.id.qrcodeAddress:
			copyToClipBoard(qrcodeAddress);
			break;
		case R.id.sendPaymentRequestLayout:
			getFragmentHelper().replaceFragment(new RequestPaymentFragment());
			break;
		case R.id.addFundsFromTrezortLayout:
			InstantTrezorActivity.callMe(getActivity(), HomeScreenActivity.REQUEST_TREZOR);
			break;
		case R.id.generateNewBitcoinAddressLayout:
			showDialoge("New Address is creating");
			newAddressRequest();
			break;
		case R.id.shareBitcoiinAddressLayout:
			
			sharingIntent();
			break;
		}
	}
	/**
	 * Shares the address currently on screen; when that text is blank, no chooser opens.
	 */
	private void sharingIntent(){
		if(qrcodeAddress!=null){
			String address = qrcodeAddress.getText().toString().trim();
			if(!address.isEmpty()){
				 Intent sendIntent = new Intent();
			        sendIntent.setAction(Intent.ACTION_SEND);
			        sendIntent.putExtra(Intent.EXTRA_TEXT, address);
			        sendIntent.setType("text/plain");
			        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.sharing_dialog_title)));
			}
		}
	}
	
	
	/**
	 * The helper's request must be configured before it is executed. The listener receives the
	 * parsed TaskResult when the request completes.
	 */
	public void getRecentAddressRequest() {
		getFragmentHelper().setWebserviceHeaderValues("https://api.wallet-service.example/api/v0/wallet/last", HttpAsyncRequest.RequestType.GET,
				new GetRecentAddressParser(), getRecentAddressListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
	}

	private AsyncTaskListener getRecentAddressListener = new AsyncTaskListener() {
		@Override
		public void onComplete(TaskResult result) {
			// A reply can arrive after the fragment is detached, and skipping it avoids touching
			// views and resources that are no longer usable.
			if (ReceiveFragment.this.isAdded()) {
				
				closeDialoge();
				String message = result.message;
				if (message == null || message.isEmpty()) {
					message = ReceiveFragment.this.ERROR_MESSAGE;
				}
				L.d("Result RECENT ADDRESS ", message);
				// Code 3 marks an invalid session token
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(message);
				}
				
				// An unauthorized reply still reaches this point after the token handling, so its
				// failure message is also shown as a toast.
				if (result.isSuccess()) {
					String data;
					try {
						data = (String) result.getData();
						if (data != null && !data.isEmpty()) {
							// For example, with "A" cached, a reply of "A" changes nothing, while
							// a reply of "B" redraws the views and caches "B".
							if(currentAddressFromCache==null || !currentAddressFromCache.equals(data)){
							showAddressOnViews(data);
							saveAddressInCache(data);
							}
						} else {
							// An empty reply leads to creating an address, and the dialog stays
							// open until newAddressListener closes it.
							showDialoge("New Address is creating");
							newAddressRequest();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					displayToast(message);
				}
			}
		}
	};

	private void showAddressOnViews(String data) {
		try {
			qrcodeAddress.setText(data);
			// getDimension returns pixels as a float, which is cut to an int to size the QR
			// bitmap.
			qrCodeGenerator(data, qrcodeImage, (int)getResources().getDimension(R.dimen.qr_code_box_size));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the recent-address listener, this one shows the server message on success and
	 * replaces the displayed address without comparing it with the cache.
	 */
	private AsyncTaskListener newAddressListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {
			if (ReceiveFragment.this.isAdded()) {
				String message = result.message;
				if (message == null || message.isEmpty()) {
					message = ReceiveFragment.this.ERROR_MESSAGE;
				}
				L.d("Result RECENT ADDRESS ", message);

				closeDialoge();
				if (result.code == BaseParser.UNAUTHORIZED_ACCESS) {
					invalidTokenApperared(message);
				}
				
				if (result.isSuccess()) {

					try {
						String data = (String) result.getData();
						displayToast(message);
						showAddressOnViews(data);
						saveAddressInCache(data);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					displayToast(message);
				}

			}
		}
	};

	private void newAddressRequest() {
		getFragmentHelper().setWebserviceHeaderValues("https://api.wallet-service.example/api/v0/wallet/new", HttpAsyncRequest.RequestType.GET, new NewAddressParser(),
				newAddressListener, null);
		getFragmentHelper().getHttpAsyncRequestObject().execute();
	}
	/**
	 * Updates the field and the stored preference together, so later replies are compared with
	 * this address and the next start can show it at once.
	 */
	private void saveAddressInCache(String data){
		currentAddressFromCache = data;
		Preference preference = new Preference(context);
		preference.saveAddress(data);
	}
}
