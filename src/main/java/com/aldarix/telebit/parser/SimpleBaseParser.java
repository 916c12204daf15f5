/*
 * Common first pass for the reply parsers: it reads the top-level "response" field and records
 * success, failure or UNAUTHORIZED_ACCESS on a new TaskResult. Subclasses call this and then parse
 * the same text again for their own payload.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleBaseParser implements BaseParser {
	public static final String ERROR_MESSAGE = "some error occured please try again...";

	@Override
	public TaskResult parse(String response) {

		TaskResult result = new TaskResult();
		try {
			JSONObject mJsonObject = new JSONObject(response);
			if (response == null || response.isEmpty()) {
				response = ERROR_MESSAGE;
			}
			result.message = response;
			// A status that is neither "fail" nor "success" leaves success and code as the new
			// TaskResult set them.
			String status = mJsonObject.optString("response");
			if (status.equals("fail")) {
				JSONArray jsonArray = mJsonObject.optJSONArray("result");
				JSONObject jsonObject = jsonArray.optJSONObject(0);
				String msg = jsonObject.optString("devMsg");
				String userMsg = jsonObject.optString("userMsg");
				// Only this exact devMsg gives the unauthorized code. Its success flag is not
				// touched, while every other failure sets success to false.
				if (msg.equals("Invalid Token")) {
					result.code = UNAUTHORIZED_ACCESS;
				} else {
					result.success(false);
				}
				// On failure, the user-facing text goes into data and the developer text replaces
				// the raw response as the message.
				result.setData(userMsg);
				result.message = msg;
			} else if (status.equals("success")) {
				result.success(true);
			}
		} catch (Exception e) {
			// Text that is not JSON lands here; the message becomes the raw text, or ERROR_MESSAGE
			// if it is empty.
			if (response == null || response.isEmpty()) {
				response = ERROR_MESSAGE;
			}
			result.message = response;
			e.printStackTrace();
			L.e("SimpleBaseParser exception", e.toString());
		}
		return result;
	}

}
