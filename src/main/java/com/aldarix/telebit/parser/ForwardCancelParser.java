/*
 * Reads a forward-cancel response and uses the first result's "responseMsg" as the result message,
 * with no data set.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardCancelParser extends SimpleBaseParser {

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
					// An absent "responseMsg" leaves the message as an empty string.
					String responseMsg = resultObject.optString("responseMsg");
					result.message = responseMsg;

				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("ForwardCancelParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
