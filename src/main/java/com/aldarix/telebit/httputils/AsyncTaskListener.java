/*
 * Callback that receives the TaskResult of a finished or failed request.
 */
package com.aldarix.telebit.httputils;

public interface AsyncTaskListener {

	public void onComplete(TaskResult result);

}
