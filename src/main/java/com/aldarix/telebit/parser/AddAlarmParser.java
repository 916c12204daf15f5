/*
 * Turns an add-alarm response into a TaskResult: a successful base result gets a fixed
 * confirmation message, and any exception turns it into a failure with ERROR_MESSAGE.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

public class AddAlarmParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			// An unauthorized result goes back exactly as the base parser built it.
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
					result.success(true);
					result.message = "alarm is added successfully ";

				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("AddAlarmParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
