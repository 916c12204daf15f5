/*
 * Parses a currency-update reply on its own, without the SimpleBaseParser first pass. It reads the
 * first "result" element before checking the status. Then it sets failure, UNAUTHORIZED_ACCESS or
 * success, with a message taken from that element.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateFiatCurrencyParser implements BaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = new TaskResult();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.optJSONArray("result");
			// Any reply lacking a first "result" element throws on the next field access. That
			// also covers fail replies, which then reach the catch with success never set.
			JSONObject object = jsonArray.optJSONObject(0);
			String status = jsonObject.optString("response");
			if (status.equals("fail")) {
				String msg = object.optString("devMsg");
				if (msg.equals("Invalid Token")) {
					result.code = UNAUTHORIZED_ACCESS;
				} else {
					result.success(false);
				}
				result.message = msg;
			} else {
				String msg = object.optString("responseMsg");
				if (msg == null || msg.isEmpty()) {
					msg = "some error occure please try again...";
				}
				result.success(true);
				result.message = msg;
			}
		} catch (Exception e) {
			// In the catch the message is the raw reply, or the fallback text if the reply is
			// empty, and success and code keep their initial values.
			if (response == null || response.isEmpty()) {
				response = "some error occure please try again...";
			}
			result.message = response;
			e.printStackTrace();
			L.e("UpdateFiatCurrencyParser exception",e.toString());
		}
		return result;
	}

}
