package com.aldarix.telebit.bl;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.aldarix.telebit.R;

/**
 * Clears a field's error and red text as soon as the user types in it again.
 */
public class InputTextWatcher implements TextWatcher {
	Context context;
	EditText editText;

	public InputTextWatcher(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, also text set from code, so setting text from code clears the
		// error too.
		editText.setTextColor(context.getResources().getColor(R.color.black));
		editText.setError(null);
	}

	public void afterTextChanged(Editable s) {
	}
}
