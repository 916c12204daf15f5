/*
 * Sends HTTP requests synchronously and returns each response body as text. One shared instance
 * works on the Apache HttpClient, and static helpers use HttpURLConnection and check connectivity.
 * setupSSL builds the scheme registry, pooled connection manager and protocol parameters that the
 * POST, GET and DELETE methods pass to each new DefaultHttpClient, plus a static context holding a
 * credentials provider. Each send method reads the body line by line and adds a newline after
 * every line. A failed exchange returns an empty string instead of throwing, so callers must check
 * for it.
 */
package com.aldarix.telebit.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

public class ConnectionManager {
	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static ConnectionManager instance = null;

	/**
	 * Both are filled by setupSSL; every DefaultHttpClient built by the send methods shares them,
	 * so all those clients draw from the same connection pool.
	 */
	private ClientConnectionManager clientConnectionManager;
	private HttpParams httpparams;

	/**
	 * Static context holding the credentials provider registered in setupSSL, readable from any
	 * class.
	 */
	public static BasicHttpContext httpContext;

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;

	}

	private ConnectionManager() {
	}

	private void setupSSL() {

		// these params should be set in your initialization
		// steps

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain sockets serve http on port 80 and the default SSL socket factory serves https on
		// port 443; URLs with any other scheme have no registered factory.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The pool allows one connection in total and one per route, so concurrent requests
		// through this manager wait for each other instead of opening parallel connections.
		httpparams = new BasicHttpParams();
		// Set the max amount of connections
		httpparams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);

		// Max connections per host
		httpparams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(1));

		// Expect "Continue" header will not be used
		httpparams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

		HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpparams, HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(httpparams, HTTP.UTF_8);

		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(new AuthScope("example.com", AuthScope.ANY_PORT), new UsernamePasswordCredentials("UserNameHere", "UserPasswordHere"));

		// The thread-safe manager lets clients on different threads share the single pooled
		// connection.
		clientConnectionManager = new ThreadSafeClientConnManager(httpparams, schemeRegistry);

		// Local context carrying the credentials provider
		httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);

	}

	/**
	 * This Method is for https post methods to post data to desired server.
	 */
	public String sendHttpsPostRequest(ArrayList<NameValuePair> params, String url) throws UnsupportedEncodingException {

		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		// Parameters are form-encoded as UTF-8, so a value of b c under the name a becomes a=b+c.
		// This line sits before the try, which is why the method declares
		// UnsupportedEncodingException.
		HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		httppost.setEntity(httpentity);

		// A new client is made for each call, but it is built on the shared manager and
		// parameters, so the pool is reused.
		HttpClient httpclient = new DefaultHttpClient(clientConnectionManager, httpparams);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

		String response;
		StringBuilder sb = new StringBuilder();
		try {

			HttpResponse httpResponse = httpclient.execute(httppost);

			 BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),HTTP.UTF_8));
			 String sResponse;
			 // readLine drops line terminators and each line gets a newline back, so a body of ok
			 // returns as ok plus a newline, and an empty body returns as an empty string.
			 while ((sResponse = reader.readLine()) != null)
			 {
			 sb = sb.append(sResponse + "\n");
			 }
			/*
			 * The response string
			 */
			 response = sb.toString();
			
			 Log.i("res", response);
			

		} catch (Exception e) {

			// Any failure, including a missing entity, yields an empty string rather than an
			// exception, so callers must treat "" as an error. Aborting releases the connection.
			httppost.abort();
			response = "";
		}
		return response;

	}

	/**
	 * This function will send https get request to desired network
	 * 
	 * @param url
	 * @return the response body, or an empty string on failure
	 * @throws UnsupportedEncodingException
	 */
	public String sendHttpsGetRequest(String url) throws UnsupportedEncodingException {

		HttpGet httpGet = new HttpGet(url);

		httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");

		HttpClient httpclient = new DefaultHttpClient(clientConnectionManager, httpparams);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

		StringBuilder sb = new StringBuilder();
		// Starting from an empty string means a failed request returns it even though the catch
		// block assigns nothing.
		String response = "";
		try {

			HttpResponse httpResponse = httpclient.execute(httpGet);

			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), HTTP.UTF_8));
			String sResponse;

			while ((sResponse = reader.readLine()) != null) {
				sb = sb.append(sResponse + "\n");
			}
			/*
			 * The response string
			 */
			response = sb.toString();

		} catch (Exception e) {
			// Aborting releases the pooled connection, so the next request on the
			// single-connection pool is not left waiting for it.
			httpGet.abort();
		}
		return response;

	}

	/**
	 * This Method sends an https delete request to desired server.
	 */
	public String sendHttpsDeleteRequest(String publicKey, String url) throws Exception {

		HttpDelete httpDelete = new HttpDelete(url);
		httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded");
		// The key travels in a public_key request header, since this DELETE carries no body.
		httpDelete.setHeader("public_key", publicKey);

		HttpClient httpclient = new DefaultHttpClient(clientConnectionManager, httpparams);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

		String response;
		StringBuilder sb = new StringBuilder();
		try {

			HttpResponse httpResponse = httpclient.execute(httpDelete);

			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), HTTP.UTF_8));
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				sb = sb.append(sResponse + "\n");
			}
			/*
			 * The response string
			 */
			response = sb.toString();

			Log.i("res", response);

		} catch (Exception e) {

			// Although the method declares throws Exception, failures during execution or reading
			// are caught here and yield an empty string.
			httpDelete.abort();
			response = "";
		}
		return response;

	}

	/**
	 * A static GET that skips the shared HttpClient setup and opens its own HttpURLConnection.
	 */
	public static String sendHttpRequest(String desiredUrl) {
		URL url = null;
		String response = "";
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(desiredUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");

			// Reading times out after 30 * 1000 = 30000 ms without data.
			connection.setReadTimeout(30 * 1000);
			connection.connect();

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder stringBuilder = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			response = stringBuilder.toString();
		} catch (Exception e) {

			// Errors are printed and the initial empty string is returned; response is assigned
			// only after the whole body is read, so a partial body is never returned.
			e.printStackTrace();
		} finally {
			// The reader is closed only if it was created before a failure.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The connection is let go whether reading succeeded or failed.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return response;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True whenever the system reports an active network; no request is sent to test it.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
}
