/*
 * For a successful, authorized reply, takes the first "result" element and returns its "alias" as
 * the data. The message becomes the server's "responseMsg".
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAliasParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						// An empty array gives null here and the catch marks the result failed.
						JSONObject object =jsonArray.optJSONObject(0);
						String msg = object.optString("responseMsg");
						String alias = object.optString("alias");
						result.setData(alias);
						// An absent responseMsg makes the message an empty string, not the raw
						// reply.
						result.message=msg;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("UpdateAliasParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
