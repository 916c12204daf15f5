/*
 * Wraps one asynchronous call through AsyncHttpClient: the constructor fixes the URL, method,
 * parser and listener, addParam and addHeader collect values, and execute sends them. On success
 * the response handler turns the body into a TaskResult through the parser. A failure or a missing
 * network produces a TaskResult built here instead. Either way the listener's onComplete receives
 * it. Parameters and headers must be added before execute, because it reads them at send time.
 */
package com.aldarix.telebit.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldarix.telebit.appdev360.baseutils.L;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpAsyncRequest{

	AsyncTaskListener mTaskListener;
	BaseParser mParser;
	RequestType type;
	Context mContext;
	String mUrl;
	RequestParams params;
	ArrayList<NameValuePair> headers;
	/**
	 * One client per request object, so cancel affects only calls started through this object.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	
	public HttpAsyncRequest(Context context, String url, RequestType type, BaseParser parser, AsyncTaskListener taskListener) {
		
		mContext = context;
		mUrl = url;
		this.type = type;
		this.mParser = parser;
		this.mTaskListener = taskListener;
		params = new RequestParams();
		headers = new ArrayList<NameValuePair>();

	}

	public void execute() {

		boolean isConnected = isNetworkConnected(mContext);
		boolean retry = true;
		// The loop body runs once, because both branches set retry to false.
		while (retry) {

			if (!isConnected) {
				if (retry) {
					// With no network, the listener is called at once on the calling thread with
					// SYSTEM_ERROR and a fixed message, and nothing is sent.
					noInternetConnection();
				}
				retry = false;
			} else {

				for (NameValuePair nameValuePair : headers) {
					// Collected headers are copied onto this object's client each time execute
					// sends.
					client.addHeader(nameValuePair.getName(), nameValuePair.getValue());
				}

				if (type == RequestType.GET) {
					client.get(mUrl, params, responseHandler);

				} else if (type == RequestType.POST)
					client.post(mUrl, params, responseHandler);

				retry = false;
			}
		}
		return;

	}
	
	private void noInternetConnection() {
		TaskResult result = new TaskResult();
		result.code = BaseParser.SYSTEM_ERROR;
		result.message = "No internet connection";
		mTaskListener.onComplete(result);
	}

	public void addParam(String key, String value)
	{
		params.add(key, value);
	}
	
	public void addHeader(String key, String value)
	{
		headers.add(new BasicNameValuePair(key, value));
	}
	
	protected void onPostExecute(TaskResult result) {
		mTaskListener.onComplete(result);

	}

	/**
	 * Cancels every request that this object's client has started.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		client.cancelAllRequests(mayInterruptIfRunning);
	}

	public enum RequestType {
		GET, POST
	}


	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {


		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] responseHeaders, byte[] data) {
			if (mTaskListener != null) {
				String serverResponse = new String(data);
				
				L.d("HTTP_TAG-> URL: " + mUrl);
				L.d("HTTP_TAG-> " + serverResponse);				
				// The body is decoded with the platform default charset and handed to the parser,
				// which sets the result code, so an HTTP success can still produce a failure
				// result.
				TaskResult result = mParser.parse(serverResponse);
				mTaskListener.onComplete(result);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] responseHeaders, byte[] data, Throwable error) {
			if (mTaskListener != null) {
				// A failure returns a TaskResult with only its message set, to the raw error body
				// when one arrived; its code keeps the TaskResult default.
				if(data == null)
				{
					TaskResult result = new TaskResult();
					mTaskListener.onComplete(result);
				}else
				{
					TaskResult result = new TaskResult();
					String serverResponse = new String(data);
					result.message = serverResponse;
					mTaskListener.onComplete(result);
				}
				
			}
			
		}
	};

	/**
	 * Reports true whenever the system returns active network info, the same test
	 * ConnectionManager.isNetworkConnected makes.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
}
