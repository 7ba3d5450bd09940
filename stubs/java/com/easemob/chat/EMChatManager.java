// Stand-in for the Easemob chat service (com.easemob.chat.EMChatManager); the service and its SDK are not to
// be had. Plain stand-in: accounts created are kept in memory with their passwords (creating one twice fails
// with "conflict", as the callers expect); login answers on the main thread, succeeding only with the
// account's password; since no one else writes, nothing is unread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance;

	private final Map<String, String> accounts = new HashMap<String, String>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null)
			instance = new EMChatManager();
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws Exception {
		if (accounts.containsKey(username))
			throw new Exception("conflict: " + username + " already exists");
		accounts.put(username, password);
	}

	public void login(String username, String password, final EMCallBack callback) {
		final boolean known;
		synchronized (this) {
			known = password != null && password.equals(accounts.get(username));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (known)
					callback.onSuccess();
				else
					callback.onError(202, "invalid user or password");
			}
		});
	}

	/** No one else writes in this stand-in, so no message is ever unread. */
	public int getUnreadMsgsCount() {
		return 0;
	}
}
