/*
 * Extracts the "api_id" string of the first "result" element as the data when SimpleBaseParser
 * judged the reply successful and not unauthorized.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTokenParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						String api_id = jsonObject.optString("api_id");
						result.setData(api_id);
					}
				}
			}
		} catch (Exception e) {
			result.success(false);
			L.e("GetTokenParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
