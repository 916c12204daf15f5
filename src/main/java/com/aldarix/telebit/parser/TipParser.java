/*
 * For a successful, authorized reply, stores the "ID" string of the "result" object as the data
 * and replaces the raw message with a fixed sent notice.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONObject;

public class TipParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						// A reply whose "result" is not an object makes this null, and the catch
						// then reports a failure.
						JSONObject jsonObject = mJsonObject.optJSONObject("result");
						String transactionId = jsonObject.optString("ID");
						result.setData(transactionId);
						result.message="Bitcoin sent ";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("TipParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
