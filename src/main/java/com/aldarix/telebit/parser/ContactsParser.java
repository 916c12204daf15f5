/*
 * Builds a list of Contact objects from the "result" array of a contacts response and stores it as
 * data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Contact;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if (result.code == UNAUTHORIZED_ACCESS)
				return result;
			if (result.isSuccess()) {
				if (result.isSuccess()) {
					ArrayList<Contact> contactList = new ArrayList<Contact>();
					JSONObject object = new JSONObject(inputJsonString);
					JSONArray resultArray = object.optJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						// An element that is not a JSON object gives null here, and the
						// NullPointerException fails the whole parse rather than just that entry.
						JSONObject keyObject = resultArray.optJSONObject(i);
						// optBoolean gives false when "valid" is missing, so such entries are
						// skipped.
						boolean isValid = keyObject.optBoolean("valid");

						if (isValid) {
							String phone = keyObject.optString("phone");
							String firstName = keyObject.optString("firstName");
							String lastName = keyObject.optString("lastName");
							String applicationId = keyObject.optString("applicationID");
							Contact contact = new Contact();
							contact.setFirstName(firstName);
							contact.setLastName(lastName);
							contact.setPhone(phone);
							contactList.add(contact);
						}

					}

					// An empty array still succeeds with an empty list. A missing "result" makes
					// length() throw, and the catch turns that into a failure.
					result.setData(contactList);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.e("ContactsParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;
	}
}
