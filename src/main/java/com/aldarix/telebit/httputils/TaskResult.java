package com.aldarix.telebit.httputils;

/**
 * Outcome of one request as a parser builds it: a code, a message and a payload. The success flag
 * is kept apart from the code, because parsers set code 2 on success too.
 */
public class TaskResult {

	public int code;
	public String message;
	public Object data;
	/**
	 * False until a parser sets it, so a result that no parser marks counts as failed.
	 */
	private boolean success = false;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void success(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
