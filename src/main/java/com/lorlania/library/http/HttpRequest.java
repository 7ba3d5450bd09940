package com.lorlania.library.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One client shared by the whole app. URLs are used as given.
 */
public class HttpRequest {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
