/*
 * Turns a successful, authorized reply into a map from each "result" element's "type" to its
 * "description", stored as the data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTransactionTypeParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						// An empty array yields an empty map rather than null.
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							String type = jsonObject.optString("type");
							String description = jsonObject
									.optString("description");
							// Duplicate types keep the last description; for example, two elements
							// of type "1" map "1" to the second one's text. A missing key is
							// stored under the empty string.
							map.put(type, description);
						}
						result.setData(map);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("GetTransactionTypeParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
