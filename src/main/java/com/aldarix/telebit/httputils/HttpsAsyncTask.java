/*
 * Runs one HTTPS request off the main thread and hands the parsed outcome to a listener on the
 * main thread. The constructor fixes the URL, request type, parser and listener, and addParam
 * collects name-value pairs. doInBackground reads those pairs, so they must be added before
 * execute. It checks connectivity, then sends a GET with the pairs in the query string or a POST
 * with them as the body through the shared ConnectionManager, and the BaseParser turns the
 * response text into a TaskResult for onPostExecute.
 */
package com.aldarix.telebit.httputils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpsAsyncTask extends AsyncTask<Void, Void, TaskResult>{
	Context 			mContext;
	String 				mUrl;
	RequestType 		type;
	ArrayList<NameValuePair> params;
	BaseParser 						mParser;
	AsyncTaskListener 	mTaskListener;
	ConnectionManager   connectionManager;
	
	public enum RequestType{
		GET,POST,DELETE;
	}
	
	public HttpsAsyncTask (Context context, String url, RequestType type, BaseParser parser, AsyncTaskListener l) {
		mContext = context;
		mUrl = url;
		this.type = type;
		mParser = parser;
		mTaskListener = l;
		connectionManager = ConnectionManager.getInstance();
		params = new ArrayList<NameValuePair>();
	}
	
	@Override
	protected TaskResult doInBackground(Void... arg0) {
		TaskResult result = new TaskResult();
		String response = null;
		try {
			// With no network no request is made; the result carries BaseParser.SYSTEM_ERROR and a
			// fixed message.
			if(!ConnectionManager.isNetworkConnected(mContext)) {
				result.code = BaseParser.SYSTEM_ERROR;
				result.message = "No internet connection";
				return result;
			}
			
			if(type == RequestType.GET)
				response = connectionManager.sendHttpsGetRequest(getFormattedUrl());
			else if(type == RequestType.POST)
				response = connectionManager.sendHttpsPostRequest(params, mUrl);
			result = mParser.parse(response);
		} catch(Exception  e) {
			result.message = e.getLocalizedMessage();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Names and values are URL-encoded in UTF-8; the first one joins a query that the URL
	 * already has with an ampersand.
	 */
	private String getFormattedUrl() throws UnsupportedEncodingException {
		String url = mUrl;
		if(!mUrl.contains("?"))
			url = mUrl + "?";
		for(int i = 0; i< params.size(); ++i) {
			NameValuePair param = params.get(i);
			String pair = URLEncoder.encode(param.getName(), "UTF-8")+"="+URLEncoder.encode(param.getValue(), "UTF-8");
			// A URL that already ends with "?" also takes its first pair with no ampersand.
			if(url.endsWith("?"))
				url += pair;
			else
				url += "&"+pair;
		}
		return url;
	}
	
	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		// Called on the main thread for every outcome, including the no-network and exception
		// results.
		mTaskListener.onComplete(result);
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

}
