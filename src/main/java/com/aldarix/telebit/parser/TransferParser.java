/*
 * Returns the "ID" string of the "result" object as the data for a successful, authorized reply,
 * with the message left as the raw text from SimpleBaseParser.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONObject;

public class TransferParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						// If "result" is not a JSON object this is null, and the optString call
						// throws into the catch.
						JSONObject jsonObject = mJsonObject.optJSONObject("result");
						String id = jsonObject.optString("ID");
						result.setData(id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("TransferParser exception",e.toString());
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
