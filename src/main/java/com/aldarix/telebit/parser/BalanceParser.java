/*
 * Reads the balance from a JSON response and stores it as the result's data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceParser extends SimpleBaseParser {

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
						// Uses only the first element of "result". If "result" is missing or
						// empty, a null is dereferenced here or on the next line, and the catch
						// turns that into a failure with ERROR_MESSAGE.
						JSONObject resultObject = resultArray.optJSONObject(0);
						// optString yields an empty string when "balance" is absent.
						String balance = resultObject.optString("balance");
						result.setData(balance);
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("BalanceParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
