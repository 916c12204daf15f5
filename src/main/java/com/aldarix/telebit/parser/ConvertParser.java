/*
 * Reads a conversion response and stores the first result's "value" string as data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertParser extends SimpleBaseParser {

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
						// A missing or empty "result" array leads to a null dereference, which the
						// catch turns into a failure with ERROR_MESSAGE.
						JSONObject resultObject = resultArray.optJSONObject(0);
						String value = resultObject.optString("value");
						result.setData(value);
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("ConvertParser exception", e.toString());
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
