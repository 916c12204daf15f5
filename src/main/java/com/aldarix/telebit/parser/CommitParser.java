/*
 * Reads a commit response, storing the first result's "id" as data along with a fixed success
 * message.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitParser extends SimpleBaseParser {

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
						// An absent "id" yields an empty string, not a failure.
						String transactionId = resultObject.optString("id");

						result.setData(transactionId);
						result.message = "Transaction completed successfully ";

				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("CommitParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
