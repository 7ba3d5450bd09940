// Stand-in for the Easemob chat SDK's callback (com.easemob.EMCallBack); that SDK is not served (only a
// later one under another package). Written from the project's callers.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
