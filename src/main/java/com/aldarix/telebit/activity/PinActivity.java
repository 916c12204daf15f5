/*
 * Shows a PIN entry screen that checks the typed PIN against currentPin once exactly four
 * characters are entered. On a match it opens the home screen; otherwise it marks the field red
 * with an error.
 */
package com.aldarix.telebit.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.aldarix.telebit.R;

public class PinActivity extends BaseActivity  {

    private EditText pin;

    /**
     * The check runs only when the length is exactly 4, so a fifth character triggers no check; a
     * mismatch turns the text red and sets an error.
     */
    TextWatcher inputTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String enteredPin = pin.getText().toString();
            if(enteredPin.length()==4)
            {
                showDialoge("Pin is verifying");
                if (enteredPin.equals(currentPin))
                {
                    closeDialoge();
                    moveToHomeScreen();
                }
                else
                {
                    closeDialoge();
                    setTextColorRed(pin);
                    setError(pin,"Pin is invalid");
                }

            }

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // Each edit clears the red colour and error left by a failed attempt before
            // afterTextChanged checks again.
            pin.setTextColor(getResources().getColor(R.color.black));
            pin.setError(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_activity);
        // PIN data is loaded before the watcher is attached, so it is in place before any input is
        // checked.
        getPinData();
        initView();

    }

    /**
     * Method to initialise the views.
     */
    public void initView() {
        pin = (EditText) findViewById(R.id.pin);
        pin.addTextChangedListener(inputTextWatcher);
    }
}
