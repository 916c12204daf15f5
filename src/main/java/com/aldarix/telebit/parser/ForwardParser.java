/*
 * Reads a forward response into a UserPreference holding the destination address and threshold,
 * set as data, with the server's message as the result message.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.bo.UserPreference;
import com.aldarix.telebit.httputils.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
					JSONObject object = new JSONObject(inputJsonString);
					JSONArray resultArray = object.optJSONArray("result");
					JSONObject resultObject = resultArray.optJSONObject(0);
					String responseMsg = resultObject.optString("responseMsg");
					String destination = resultObject.optString("destination");
					// Destination and threshold are stored as the strings received; an absent
					// field becomes an empty string.
					String threshold = resultObject.optString("threshold");
					
					UserPreference userPreference = new UserPreference();
					userPreference.setForwardAddress(destination);
					userPreference.setThreashold(threshold);
					
					result.setData(userPreference);
					result.message = responseMsg;
					
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
