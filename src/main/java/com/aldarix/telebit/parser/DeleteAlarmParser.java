/*
 * Turns a delete-alarm response into a TaskResult, giving a successful base result a fixed
 * confirmation message and no data.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.TaskResult;

public class DeleteAlarmParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
						result.message = "alarm is deleted successfully ";

				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			L.e("DeleteAlarmParser exception", e.toString());
			result.success(false);
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
