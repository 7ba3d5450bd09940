// Stand-in for the Easemob chat service (com.easemob.chat.EMChatManager); the service and its SDK are not to
// be had. Plain stand-in: accounts created are kept in memory (creating one twice fails with "conflict", as
// the callers expect), login succeeds on the main thread, and since no one else writes, nothing is unread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashSet;
import java.util.Set;

public class EMChatManager {
	private static EMChatManager instance;

	private final Set<String> accounts = new HashSet<String>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null)
			instance = new EMChatManager();
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws Exception {
		if (!accounts.add(username))
			throw new Exception("conflict: " + username + " already exists");
	}

	public void login(String username, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** No one else writes in this stand-in, so no message is ever unread. */
	public int getUnreadMsgsCount() {
		return 0;
	}
}
