/*
 * Reads and writes app settings in the private SharedPreferences file "preference". Most settings
 * are single strings or ints, and the contact and transaction lists are stored as Gson JSON. The
 * SharedPreferences handle is fetched on first use and kept, and every save commits at once. Each
 * getter has a fixed fallback for a missing key.
 */
package com.aldarix.telebit.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Contact;
import com.aldarix.telebit.bo.TransactionHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Preference {
	Context context;
	SharedPreferences sharedpreferences;

	public Preference(Context context) {
		this.context = context;
	}

	private SharedPreferences.Editor getEditor() {
		initializeSharedPreference();
		return sharedpreferences.edit();
	}

	/**
	 * Loads the handle lazily; getEditor and every getter call this first, so no method depends on
	 * call order.
	 */
	private void initializeSharedPreference() {
		if (sharedpreferences == null)
			sharedpreferences = context.getSharedPreferences("preference",
					Context.MODE_PRIVATE);
	}

	public void saveFiatSign(String fiatSign) {
		SharedPreferences.Editor editor = getEditor();
		// The sign is stored under the key "fiatCode", and getFiatSign returns "$" when nothing is
		// saved.
		editor.putString("fiatCode", fiatSign);
		editor.commit();
	}

	public String getFiatSign() {
		initializeSharedPreference();
		return sharedpreferences.getString("fiatCode", "$");
	}

	public void saveIncoming(String amount) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("incoming", amount);
		editor.commit();
	}

	public String getIncoming() {
		initializeSharedPreference();
		// Returns null when no incoming amount was saved.
		return sharedpreferences.getString("incoming", null);
	}

	public void saveContacts(ArrayList<Contact> contactArrayList) {
		SharedPreferences.Editor editor = getEditor();
		try {
			Gson gson = new Gson();
			String json = gson.toJson(contactArrayList);
			editor.putString("contacts", json);
			editor.commit();
			// Serializing, committing and logging share one try, so any failure is printed and the
			// method returns normally.
			L.d("CONTACT", " saved ContactInCache " + contactArrayList.size());
		} catch (Exception e) {
			e.printStackTrace();
			L.e("CONTACT", " save contact exception " + e.getLocalizedMessage());
		}
	}

	/**
	 * Returns null when no contacts were saved or the JSON fails to parse, so callers must handle
	 * null; Gson builds an ArrayList for the List type token.
	 */
	public ArrayList<Contact> getContacts() {

		ArrayList<Contact> contactArrayList = null;
		try {
			initializeSharedPreference();
			String json = sharedpreferences.getString("contacts", null);
			if (json != null) {
				Type type = new TypeToken<List<Contact>>() {
				}.getType();
				Gson gson = new Gson();
				contactArrayList = gson.fromJson(json, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("CONTACT", " get contact exception " + e.getLocalizedMessage());
		}
		return contactArrayList;
	}
	
	
	/**
	 * Uses the same JSON storage as contacts, under "transactionHistory". An empty list saves as
	 * "[]" and reads back as an empty list, not null.
	 */
	public void saveTransactionHistory(
			ArrayList<TransactionHistory> transactionHistory) {
		SharedPreferences.Editor editor = getEditor();
		try {
			Gson gson = new Gson();
			String json = gson.toJson(transactionHistory);
			editor.putString("transactionHistory", json);
			editor.commit();
			L.d("TRANSACTION_HISTORY", " saved TransactionHistory "
					+ transactionHistory.size());
		} catch (Exception e) {
			e.printStackTrace();
			L.e("TRANSACTION_HISTORY", " save TransactionHistory exception "
					+ e.getLocalizedMessage());
		}
	}

	public ArrayList<TransactionHistory> getTransactionHistory() {

		ArrayList<TransactionHistory> transactionHistory = null;
		try {
			initializeSharedPreference();
			String json = sharedpreferences.getString("transactionHistory",
					null);
			if (json != null) {
				Type type = new TypeToken<List<TransactionHistory>>() {
				}.getType();
				Gson gson = new Gson();
				transactionHistory = gson.fromJson(json, type);
				L.d("TRANSACTION_HISTORY", " saved TransactionHistory in cache " + transactionHistory.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("TRANSACTION_HISTORY", " get TransactionHistory exception " + e.getLocalizedMessage());
		}
		return transactionHistory;
	}

	public void saveBtc(String btc) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("btc", btc);
		editor.commit();
	}

	public String getBtc() {
		initializeSharedPreference();
		// Defaults to "btc", which BitcoinManager maps to BTC.
		return sharedpreferences.getString("btc", "btc");
	}

	public void saveCurrentPrice(String price) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("price", price);
		editor.commit();
	}

	public String getCurrentPrice() {
		initializeSharedPreference();
		// The price defaults to the string "1" when nothing is saved.
		return sharedpreferences.getString("price", "1");
	}
	
	
	public void saveTrezorAddress(String trezorAddress) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("trezorAddress", trezorAddress);
		editor.commit();
	}

	public String getTrezorAddress() {
		initializeSharedPreference();
		// Returns null until an address has been saved.
		return sharedpreferences.getString("trezorAddress", null);
	}
	
	
	public void saveAddress(String recentAddress) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("currentAddress", recentAddress);
		editor.commit();
	}

	public String getAddress() {
		initializeSharedPreference();
		return sharedpreferences.getString("currentAddress", null);
	}
	
	public void saveInfoState(int state) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("inforState", state);
		editor.commit();
	}

	public int getInfoState() {
		initializeSharedPreference();
		// Defaults to 1 when never saved; the value is stored under the key "inforState".
		return sharedpreferences.getInt("inforState", 1);
	}

}
