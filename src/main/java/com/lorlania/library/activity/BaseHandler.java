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
		GDSBaseActivity owner = activity.get();
		if (owner == null) {
			return;
		}
		try {
			Method m = owner.getClass().getMethod(methodName, Message.class);
			m.invoke(owner, msg);
		} catch (Exception e) {
			owner.eLogs(e.toString());
		}
	}
}
