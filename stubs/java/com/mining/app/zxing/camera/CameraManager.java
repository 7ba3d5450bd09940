// Stand-in for the device camera behind the QR scan screen (a device is not rebuilt). There is no
// preview: the host (the start example or a test) holds a picture in front of the "camera" with
// hold(Bitmap), and an open camera hands it to the scan screen as a frame on the main thread.
package com.mining.app.zxing.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class CameraManager {

	public interface FrameCallback {
		void onFrame(Bitmap frame);
	}

	private static final CameraManager INSTANCE = new CameraManager();
	private final Handler main = new Handler(Looper.getMainLooper());
	private FrameCallback callback;
	private Bitmap held;

	public static CameraManager get() {
		return INSTANCE;
	}

	/** Starts the preview; frames go to the callback until close(). */
	public synchronized void open(FrameCallback cb) {
		callback = cb;
		deliver();
	}

	public synchronized void close() {
		callback = null;
	}

	/** The host's part: the picture the camera sees from now on. */
	public synchronized void hold(Bitmap frame) {
		held = frame;
		deliver();
	}

	private void deliver() {
		final FrameCallback cb = callback;
		final Bitmap frame = held;
		if (cb == null || frame == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				synchronized (CameraManager.this) {
					if (callback != cb) {
						return;
					}
				}
				cb.onFrame(frame);
			}
		});
	}
}
