/*
 * Builds a list of Alarm objects from a get-alarms response. A missing or non-positive resultCount
 * is reported as a failure with no data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Alarm;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlarmsParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
						JSONObject object = new JSONObject(inputJsonString);
						// optInt returns 0 when "resultCount" is absent, so such a response takes
						// the "No alarm found" branch.
						int resultCount = object.optInt("resultCount");
						if(resultCount<=0) {
							result.message = "No alarm found";
							result.setData(null);
							result.success(false);
						}else {
							ArrayList<Alarm> alarmList = new ArrayList<Alarm>();
							JSONArray resultArray = object.optJSONArray("result");
							// The loop follows the array's length, not resultCount.
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject resultObject = resultArray.optJSONObject(i);
								String id = resultObject.optString("id");
								String fiat = resultObject.optString("fiat");
								String alarmPrice = resultObject.optString("alarmPrice");
								String priceAtSet = resultObject.optString("priceAtSet");
								String issued = resultObject.optString("issued");
								Alarm alarm = new Alarm();
								alarm.setId(id);
								alarm.setFiat(fiat);
								alarm.setAlarmPrice(alarmPrice);
								alarm.setPriceAtSet(priceAtSet);
								alarm.setIssued(issued);
								alarmList.add(alarm);
							}
							// Example: resultCount 3 with a two-element array still reports "3
							// alarms received" alongside a two-item list.
							result.message = resultCount+" alarms received";
							result.setData(alarmList);
						}
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("GetAlarmsParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
