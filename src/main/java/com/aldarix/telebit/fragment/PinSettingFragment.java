/*
 * Lets the user turn a PIN lock on or off, set a first PIN and change an existing one, storing the
 * result through PinData. initViews hides every PIN field and loads the stored state, which checks
 * the matching radio button. Choosing a radio button then shows only the fields that action needs.
 * Save runs getData, then isValid, then saveData. saveData writes the new state and reloads it
 * with getSavedData, so the screen always redraws from what was stored. The fields firstTime,
 * enablePin and currentPin are shared between these steps and mirror the stored data after each
 * load.
 */
package com.aldarix.telebit.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bl.PinData;

public class PinSettingFragment extends BaseFragment implements View.OnClickListener{
	EditText existingPinCode, newPinCode, confirmNewPinCode;
	/**
	 * currentPin holds the stored PIN that typed input is compared with. existingPinCodeString
	 * stays null until getData reads it outside first-time mode.
	 */
	String existingPinCodeString, newPinCodeString, confirmNewPinCodeString, currentPin ="";
	RadioGroup pinGroup;
	/**
	 * firstTime stays true until the first successful save. enablePin is the stored on/off state,
	 * not the live radio choice. checkedByUser decides whether the radio listener may change which
	 * fields are visible.
	 */
	boolean firstTime = true, enablePin = false, checkedByUser = false;
	TextView changePinText;
	Button savePinButton;
	
	@Override
	public int getLayoutId() {
		return R.layout.pin_setting_fragment;
	}

	@Override
	public void initViews(View v) {
		existingPinCode = (EditText)v.findViewById(R.id.existingPinCode);
		newPinCode = (EditText)v.findViewById(R.id.newPinCode);
		confirmNewPinCode = (EditText)v.findViewById(R.id.confirmNewPinCode);
		changePinText = (TextView)v.findViewById(R.id.changePinText);
		pinGroup = (RadioGroup)v.findViewById(R.id.pinGroup);
		pinGroup.setOnCheckedChangeListener(checkedChangeListener);
		savePinButton = (Button)v.findViewById(R.id.savePinButton);
		savePinButton.setOnClickListener(this);
		changePinText.setOnClickListener(this);
		
		setTextWatcherOnView(existingPinCode);
		setTextWatcherOnView(newPinCode);
		setTextWatcherOnView(confirmNewPinCode);
		
		// All fields start hidden, and the radio listener is what reveals them later.
		disableAllEditText();
		
		getSavedData();
		
		// From here on, radio group changes come from the user rather than from restoring saved data
		checkedByUser = true;
	}
	private void setViewsAccordingToSavedData(){
		// Cleared first so that checking the same button again still fires the listener.
		pinGroup.clearCheck();
		if(enablePin){
			pinGroup.check(R.id.enablePin);
		}else{
			pinGroup.check(R.id.disablePin);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePinText:
			
		enableAll();
			break;
		case R.id.savePinButton:
			getData();
			if(isValid())
			saveData();
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Checks one of three modes in a fixed order and marks the first failing field. First setup
	 * needs a non-empty new PIN and a matching confirmation. Change mode also needs the current
	 * PIN to equal currentPin. Toggle mode needs only a correct current PIN.
	 */
	private boolean isValid(){
		boolean valid = false;
		
		if(firstTime){
			
			if(newPinCodeString.isEmpty()){
				setError(newPinCode, "Please enter new pin code");
				return valid;
			}else if( confirmNewPinCodeString.isEmpty()){	
			setError(confirmNewPinCode, "Please enter confirm pin code");
			return valid;
			}
			else if(!newPinCodeString.equals( confirmNewPinCodeString)){
				setError(newPinCode, "Pin Missmatch");
				return valid;
			}
			
		}else{
			// All three fields are visible only after the change-PIN link opens them; otherwise
			// only the current-PIN field was shown for an enable or disable.
			if(isAllViewsEnable()){
				if(existingPinCodeString.isEmpty()){
					setError(existingPinCode, "Please enter current pin code");
					return valid;
				}else if(newPinCodeString.isEmpty()){
					setError(newPinCode, "Please enter new pin code");
					return valid;
				}else if( confirmNewPinCodeString.isEmpty()){	
					setError(confirmNewPinCode, "Please enter confirm pin code");
					return valid;
				}
				else if(!currentPin.equals(existingPinCodeString)){
					setError(existingPinCode, "Pin is invalid");
					return valid;
				}else if(!newPinCodeString.equals(confirmNewPinCodeString)){
					setError(newPinCode, "Pin Missmatch");
					return valid;
				}
				
			}else{
				if(existingPinCodeString.isEmpty()){
					setError(existingPinCode, "Please enter current pin code");
					return valid;
				}else if(!currentPin.equals(existingPinCodeString)){
					setError(existingPinCode, "Pin is invalid");
					return valid;
				} 
			}
			
		}
		
		valid= true;
		return valid;
	}
	public void getData(){
	
		// On first setup no current-PIN field is shown, so existingPinCodeString keeps its earlier
		// value, which saveData uses to pick the message.
		if(!firstTime)
		existingPinCodeString = existingPinCode.getText().toString().trim();
		newPinCodeString = newPinCode.getText().toString().trim();
		confirmNewPinCodeString = confirmNewPinCode.getText().toString().trim();
	}
	
	private void saveData(){
		
		try {
			// The stored on/off state comes from the live radio selection, not from enablePin.
			int enableId = pinGroup.getCheckedRadioButtonId();
			PinData pinData = new PinData(context);
			String message = "";
			if(enableId == R.id.enablePin){
				pinData.setEnablePin(true);
				message = "Pin is enabled";
			}else{
				pinData.setEnablePin(false);
				message = "Pin is disabled";
			}
			
			if(firstTime){
				firstTime = false;
				
			}
			// For example, a first setup of 1234/1234 makes currentPin "1234" and keeps the "Pin
			// is enabled" message. Changing 1234 to 5678 with the current PIN filled in gives the
			// change message instead.
			if(newPinCodeString!=null && !newPinCodeString.isEmpty()){
				currentPin = newPinCodeString;
				if(existingPinCodeString!=null && !existingPinCodeString.isEmpty()){
					message =" pin is changed successfully";
				}
			}
			
			pinData.setFirstTime(firstTime);
			pinData.setCurrentPin(currentPin);
			pinData.saveData();
			displayToast(message);
			cleanView();
			// Reloading checks the radio button again, and because checkedByUser is now true the
			// listener resets field visibility for the new state.
			getSavedData();
		
		} catch (Exception e) {
			e.printStackTrace();
			L.e("Pin setting save data exception", e.toString());
		}
		
	}
	private void cleanView(){
		clearViews(existingPinCode);
		clearViews(newPinCode);
		clearViews(confirmNewPinCode);
	}
	
	private void getSavedData(){
		try {
			PinData pinData = new PinData(context);
			pinData.getData();
			enablePin = pinData.isEnablePin();
			currentPin = pinData.getCurrentPin();
			firstTime = pinData.isFirstTime();
			setViewsAccordingToSavedData();
		
		} catch (Exception e) {
			e.printStackTrace();
			L.e("Pin setting get data exception", e.toString());
		}
		
	}
	/**
	 * After setup, only the current-PIN field is shown, so turning the PIN off needs the current
	 * PIN; before any PIN exists there is nothing to enter.
	 */
	private void disable(){
		
		changePinText.setVisibility(View.INVISIBLE);
		if(!firstTime){
			enablingViews(1, 0, 0);
		}else{
			disableAllEditText();
		}
		
	}
	/**
	 * A first enable shows the new and confirm fields to create a PIN, while a later enable asks
	 * only for the current PIN.
	 */
	private void enable(){
		changePinText.setVisibility(View.VISIBLE);
		if(firstTime){
			enablingViews(0, 1, 1);
		}else{
			enablingViews(1, 0, 0);
			
		}
	}
	
	// A value of 1 shows the matching field, anything else hides it
	private void enablingViews(int existingPin , int newPin , int confirmPin){
		if(existingPin ==1){
			existingPinCode.setVisibility(View.VISIBLE);
		}else{
			existingPinCode.setVisibility(View.GONE);
		}
		
		if(newPin ==1){
			newPinCode.setVisibility(View.VISIBLE);
		}else{
			newPinCode.setVisibility(View.GONE);
		}
		
		if(confirmPin ==1 ){
			confirmNewPinCode.setVisibility(View.VISIBLE);
		}else{
			confirmNewPinCode.setVisibility(View.GONE);
		}
	}
	
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// While initViews restores the saved choice this flag is false, so the fields stay
				// hidden until the user picks an option.
				if(checkedByUser)
				switch (checkedId) {
				case R.id.enablePin:
					enable();
					break;
				case R.id.disablePin :
					disable();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The change-PIN link opens all three fields only when the stored state is on.
	 */
	private void enableAll(){
		if(enablePin)
		enablingViews(1, 1, 1);
		else
			displayToast("Pin is disabled");
		
	}
	
	/**
	 * isValid uses this to tell a full PIN change from a simple on/off toggle.
	 */
	private boolean isAllViewsEnable(){
		return existingPinCode.getVisibility() == View.VISIBLE && 
				 newPinCode.getVisibility() == View.VISIBLE
				&& confirmNewPinCode.getVisibility() == View.VISIBLE;
	}
	private void disableAllEditText(){
		existingPinCode.setVisibility(View.GONE);
			newPinCode.setVisibility(View.GONE);
			confirmNewPinCode.setVisibility(View.GONE);
	}
}
