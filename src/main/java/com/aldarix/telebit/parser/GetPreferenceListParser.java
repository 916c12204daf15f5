/*
 * Builds a TaskResult from a user-preference reply. SimpleBaseParser.parse first sets the status,
 * code and message. Only a successful reply that is not unauthorized has its "result" array read
 * again from the raw text. The user, address, threshold, currency, alias, seen-time and name
 * strings of each element are copied onto a UserPreference. That object becomes the data, with a
 * fixed message and code 2.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.UserPreference;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPreferenceListParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String response) {
		TaskResult result = super.parse(response);
		try {
			// A fail reply whose devMsg is "Invalid Token" carries UNAUTHORIZED_ACCESS and is
			// returned exactly as the base parser left it.
			if (result.code != UNAUTHORIZED_ACCESS) {
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						JSONObject mJsonObject = new JSONObject(response);
						ArrayList<UserPreference> userPrefList = new ArrayList<UserPreference>();
						UserPreference userPreference = new UserPreference();
						// If "result" is missing, this is null and the length call throws, so the
						// catch turns the reply into a failure.
						JSONArray jsonArray = mJsonObject.optJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							// optString returns an empty string for an absent key, so none of
							// these fields ends up null.
							String apiId = jsonObject.optString("userID");
							String forwardAddress = jsonObject
									.optString("forwardAddress");
							String threshold = jsonObject
									.optString("threshold");
							String fiat = jsonObject.optString("fiat");
							String alias = jsonObject.optString("alias");
							String lastSeen = jsonObject.optString("lastSeen");
							String firstSeen = jsonObject
									.optString("firstSeen");
							String userName = jsonObject
									.optString("username");
							String firstName = jsonObject
									.optString("firstName");
							String lastName = jsonObject
									.optString("lastName");

							userPreference.setUserId(apiId);
							userPreference.setForwardAddress(forwardAddress);
							userPreference.setThreashold(threshold);
							userPreference.setFiat(fiat);
							userPreference.setAlias(alias);
							userPreference.setLastSeen(lastSeen);
							userPreference.setFirstSeen(firstSeen);
							userPreference.setUserName(userName);
							userPreference.setFirstName(firstName);
							userPreference.setLastName(lastName);

							userPrefList.add(userPreference);
						}
						result.message = "Got pref ";
						result.code = 2;
						result.setData(userPreference);
					}
				}
			}
		} catch (Exception e) {
			// Any exception after a successful base parse sets success to false and replaces the
			// server text with ERROR_MESSAGE.
			e.printStackTrace();
			L.e("GetPreferenceListParser exception",e.toString());
			result.success(false);
			result.message = SimpleBaseParser.ERROR_MESSAGE;
		}

		return result;
	}

}
