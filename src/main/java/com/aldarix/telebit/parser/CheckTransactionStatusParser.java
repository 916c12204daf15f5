/*
 * Reads a transaction status response: the status text becomes the result message and
 * "responseMsg" becomes the data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckTransactionStatusParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
						JSONObject object = new JSONObject(inputJsonString);
						JSONArray resultArray = object.optJSONArray("result");
						JSONObject resultObject = resultArray.optJSONObject(0);
						String responseStatus = resultObject.optString("response");
						String responseMsg = resultObject.optString("responseMsg");
						L.d("TRANSACTION STATUS", "status "+responseStatus);
						// The "completed" branch only calls L.d and changes nothing in the result.
						if(responseStatus.equals("completed")) {
							L.d("TRANSACTION STATUS", "APPROVED "+responseStatus);
						}
						// Every successfully parsed status, "completed" or not, leaves code 2, so
						// callers must read message to tell statuses apart.
						result.code=2;
						result.message = responseStatus;
						result.setData(responseMsg);
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("CheckTransactionStatusParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
