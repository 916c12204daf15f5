/*
 * Pulls the "newWallet" string from the first "result" element of a successful, authorized reply
 * and sets a fixed confirmation message in place of the raw response.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAddressParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject
								.optJSONArray("result");
						// If the array is empty or absent, a NullPointerException follows and the
						// catch reports a failure with ERROR_MESSAGE.
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						String address = jsonObject.optString("newWallet");
						result.setData(address);
						result.message="New address created";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("NewAddressParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
