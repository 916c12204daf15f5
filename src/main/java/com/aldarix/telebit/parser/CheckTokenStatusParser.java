/*
 * Reads a token check response and stores either the token or the server's message as data, with
 * the status text as the result message.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckTokenStatusParser extends SimpleBaseParser {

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
						String token="";
						// Example: {"result":[{"response":"pending","responseMsg":"wait"}]} gives
						// message "pending" and data "wait"; only "approved" (case-sensitive)
						// makes the data the "token" field.
						if(responseStatus.equals("approved")) {
							token = resultObject.optString("token");
						}else {
							token = responseMsg;
						}
						// The code is overwritten with 2 on every successful parse, whatever the
						// status.
						result.code=2;
						result.message = responseStatus;
						result.setData(token);
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("CheckTokenStatusParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
