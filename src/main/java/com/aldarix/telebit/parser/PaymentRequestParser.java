/*
 * Reads the "ID" string from the "result" object, which is not an array in this reply, when the
 * base parse reports success without an unauthorized code.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONObject;

public class PaymentRequestParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						// If "result" is an array or is missing, optJSONObject gives null and the
						// next line throws into the catch.
						JSONObject jsonObject = mJsonObject.optJSONObject("result");
						String id = jsonObject.optString("ID");
						result.setData(id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("PaymentRequestParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
