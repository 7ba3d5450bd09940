package com.lorlania.library.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One client shared by the whole app. URLs are used as given.
 */
public class HttpRequest {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * loopj 1.4.4 reaches a handler only through a weak reference while its replies wait for the main
	 * thread, so a handler nothing else holds can be collected and its reply lost. Each one is held
	 * here until its request has ended and the replies it queued have run.
	 */
	private static final Map<RequestHandle, AsyncHttpResponseHandler> running = new IdentityHashMap<RequestHandle, AsyncHttpResponseHandler>();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		hold(client.get(url, params, handler), handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		hold(client.get(url, handler), handler);
	}

	/** Sends params as a form body, so that what they hold (a password) stays out of the URL. */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		hold(client.post(url, params, handler), handler);
	}

	private static synchronized void hold(RequestHandle request, AsyncHttpResponseHandler handler) {
		for (Iterator<Map.Entry<RequestHandle, AsyncHttpResponseHandler>> it = running.entrySet().iterator(); it.hasNext();) {
			Map.Entry<RequestHandle, AsyncHttpResponseHandler> e = it.next();
			if (e.getKey().isFinished()) {
				final AsyncHttpResponseHandler ended = e.getValue();
				it.remove();
				// queued behind the replies of the ended request, so it keeps the handler until they ran
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ended.getUseSynchronousMode();
					}
				});
			}
		}
		running.put(request, handler);
	}
}
