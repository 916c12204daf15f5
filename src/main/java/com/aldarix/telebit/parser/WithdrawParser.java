/*
 * For a successful, authorized reply, stores the "ID" string of the "result" object as the data
 * and sets a fixed withdrawal notice as the message.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONObject;

public class WithdrawParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						// A "result" that is an array or is absent gives null, so the next line
						// throws and the catch reports ERROR_MESSAGE.
						JSONObject jsonObject = mJsonObject.optJSONObject("result");
						String transactionId = jsonObject.optString("ID");
						result.setData(transactionId);
						result.message="withdraw sent ";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("WithdrawParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
