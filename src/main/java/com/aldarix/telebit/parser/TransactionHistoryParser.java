/*
 * Converts a successful, authorized history reply into a list of TransactionHistory objects, one
 * per "result" element. Each element's fields are copied across as strings. The top-level "userID"
 * is returned in the message slot, not as part of the data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.TransactionHistory;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						// This is read from the top level, not from the array elements. If it is
						// missing, the message becomes an empty string.
						String userId = mJsonObject.optString("userID");
						ArrayList<TransactionHistory> list = new ArrayList<TransactionHistory>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							// url starts as null and is set only when the key exists. An element
							// without "url" therefore gives null, while every other absent field
							// gives an empty string through optString.
							String url=null;
							String apiVendor = jsonObject.optString("apiVendor");
							String msg = jsonObject.optString("msg");
							String apiId = jsonObject.optString("apiId");
							String transactionId = jsonObject.optString("transactionID");
							String destination = jsonObject.optString("destination");
							String amount = jsonObject.optString("amount");
							String type = jsonObject.optString("type");
							String time = jsonObject.optString("time");
							String confirmations = jsonObject.optString("confirmations");
							String firstName = jsonObject.optString("firstName");
							String ledger = jsonObject.optString("ledger");
							String status = jsonObject.optString("status");
							String typeName = jsonObject.optString("typeName");
							if(jsonObject.has("url")){
							 url = jsonObject.optString("url");
							}
							// A new object for each element keeps the list entries independent;
							// three elements give three distinct TransactionHistory objects.
							TransactionHistory transactionHistory = new TransactionHistory();
							transactionHistory.setApiVendor(apiVendor);
							transactionHistory.setMsg(msg);
							transactionHistory.setApiId(apiId);
							transactionHistory.setTransactionId(transactionId);
							transactionHistory.setDestination(destination);
							transactionHistory.setAmount(amount);
							transactionHistory.setType(type);
							transactionHistory.setTime(time);
							transactionHistory.setConfirmations(confirmations);
							transactionHistory.setFirstName(firstName);
							transactionHistory.setLedger(ledger);
							transactionHistory.setStatus(status);
							transactionHistory.setTypeName(typeName);
							transactionHistory.setUrl(url);
							list.add(transactionHistory);
						}
						// Callers read the user id from message and the list from data.
						result.message=userId;
						result.setData(list);
					}
				}
			}
		} catch (Exception e) {
			// A missing "result" array or an element that is not an object throws here, which
			// discards the whole list and reports ERROR_MESSAGE.
			e.printStackTrace();
			result.success(false);
			L.e("TransactionHistoryParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
