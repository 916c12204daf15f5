/*
 * Holds PIN settings (first-run flag, enabled flag, current PIN) and stores them in the
 * app-private file pinConfig.txt. They are kept as one JSON object, encrypted through Security.
 * saveData builds the JSON and writes it. getData reads the file, decrypts it and parses it back
 * into the fields, which the getters then return. Both calls need the Context from the second
 * constructor.
 */
package com.aldarix.telebit.bl;

import android.content.Context;

import com.aldarix.telebit.appdev360.baseutils.L;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class PinData {
	String fileName = "pinConfig.txt";

	String currentPin = "";
	/**
	 * These defaults hold until getData loads a saved file.
	 */
	boolean firstTime = true;
	boolean enablePin = false;
	String key = "YOUR_AES_KEY_16B";
	Security security = new Security(key, Security.AES);
	Context context;

	public PinData() {

	}

	public PinData(Context context) {
		this.context = context;
	}

	private void writeToFile(String data) {
		try {
			// MODE_PRIVATE replaces any earlier file, so each save keeps only the latest JSON.
			String s = security.encrypt(data, key);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					context.openFileOutput(fileName, Context.MODE_PRIVATE));
			outputStreamWriter.write(s);
			outputStreamWriter.close();
		} catch (IOException e) {
			L.e("Exception", "File write failed: " + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lines are joined without separators before decryption. A missing or unreadable file returns
	 * null, and getData then keeps the current fields. Any other exception, such as one from
	 * decryption, is printed, and ret is returned as it stood.
	 */
	private String readFromFile() {
		String ret = "";
		try {
			InputStream inputStream = context.openFileInput(fileName);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
				ret = security.decrypt(ret);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			L.e("FILE activity", "File not found: " + e.toString());
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			L.e("FILE activity", "Can not read file: " + e.toString());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean isEnablePin() {
		return enablePin;
	}

	public void setEnablePin(boolean enablePin) {
		this.enablePin = enablePin;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public String getCurrentPin() {
		return currentPin;
	}

	public void setCurrentPin(String currentPin) {
		this.currentPin = currentPin;
	}

	public void saveData() {
		String json = makeJsonOfData(firstTime, enablePin, currentPin);
		writeToFile(json);
	}

	/**
	 * Writes the given values without changing this object's fields.
	 */
	public void saveData(boolean firstTime, boolean enablePin,
			String currentPin) {
		String json = makeJsonOfData(firstTime, enablePin, currentPin);
		writeToFile(json);
	}

	public void getData() {
		String data = readFromFile();
		if (data != null) {
			parseData(data);
		}
	}

	private String makeJsonOfData(boolean firstTime, boolean enablePin,
			String currentPin) {
		JSONObject object = new JSONObject();
		try {
			object.put("dataFor", "pin");
			object.put("firstTime", (firstTime == true) ? 1 : 0); // convert to
																	// int
			object.put("enablePin", (enablePin == true) ? 1 : 0); // convert to
																	// int
			object.put("currentPin", currentPin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private void parseData(String data) {
		try {
			JSONObject object = new JSONObject(data);

			// optInt returns 0 for a missing key, so absent flags load as false, and optString
			// returns "" for a missing PIN. A parse failure leaves all three fields unchanged.
			firstTime = (object.optInt("firstTime") == 1) ? true : false; 
			enablePin = (object.optInt("enablePin") == 1) ? true : false;
			currentPin = object.optString("currentPin");
		} catch (Exception e) {
			e.printStackTrace();
			L.e("Parse Pin Data exception", e.toString());
		}

	}

}
