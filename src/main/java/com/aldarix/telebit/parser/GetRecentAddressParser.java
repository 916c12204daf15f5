/*
 * Reads an address from a successful, authorized reply: the "wallet" string of the first "result"
 * element becomes the data, and the message stays as the raw text set by SimpleBaseParser.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecentAddressParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						// With no first element this is null and the optString call throws, which
						// the catch turns into a failure.
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						String address = jsonObject.optString("wallet");
						result.setData(address);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("GetRecentAddressParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
