/*
 * Reads a price from a successful, authorized reply: the "price" string of the first "result"
 * element becomes the data, while the message keeps the raw text set by SimpleBaseParser.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceOfCurrenyParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						// An empty or missing array makes this null, so the next optString throws
						// and the catch reports a failure with ERROR_MESSAGE.
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						String price = jsonObject.optString("price");
						result.setData(price);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("GetPriceOfCurrenyParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
