package com.aldarix.telebit.httputils;

/**
 * BaseParser is an interface that can extend by any parser to get the result
 * object when fetched by service.
 * 
 */
public interface BaseParser {

	/**
	 * FAILURE and INVALID_REQUEST share the value 1, so a code of 1 cannot tell them apart.
	 */
	int SUCCESS = 0;
	int FAILURE = 1;
	int INVALID_REQUEST = 1;
	int MISSING_PARAMETER = 2;
	int UNAUTHORIZED_ACCESS = 3;
	int SYSTEM_ERROR = 4;
	int NO_RESULTS = 5;					//No results	
	int EMAIL_NOT_FOUND = 6;
	int NO_RECORD_FOUND = 7;
	int VALIDATION_ERROR = 8;
	
	String KEY_ERROR_CODE = "error_code";
	String KEY_ERROR_MESSAGE = "error_message";
	String DEF_ERROR_MSG = "Please try later.";

	/**
	 * Turns a raw response body into a TaskResult with a code and message.
	 */
	TaskResult parse(String string);

}
