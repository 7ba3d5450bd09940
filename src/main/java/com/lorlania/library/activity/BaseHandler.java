package com.lorlania.library.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Hands each message to the activity's public method of the given name taking a Message.
 */
public class BaseHandler extends Handler {
	private WeakReference<GDSBaseActivity> activity;
	private String methodName;

	public BaseHandler(GDSBaseActivity activity, String methodName) {
		this.activity = new WeakReference<GDSBaseActivity>(activity);
		this.methodName = methodName;
	}

	@Override
	public void handleMessage(Message msg) {
		GDSBaseActivity a = activity.get();
		if (a == null) {
			return;
		}
		try {
			Method m = a.getClass().getMethod(methodName, Message.class);
			m.invoke(a, msg);
		} catch (Exception e) {
			a.eLogs(e.toString());
		}
	}
}
