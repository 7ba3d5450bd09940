/*
 * The camera follows the activity's visibility, opened in onResume with this activity as frame
 * callback and closed in onPause. Each frame is copied to ARGB pixels, wrapped as a zxing
 * luminance source and decoded with the hints set in initUI. On success the activity ends with the
 * text; on failure it updates the hint and waits for the next frame.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: decodes the camera's frames with zxing until one holds a QR code, then returns its text
 * under "result" with RESULT_OK.
 */
public class ActivityScanCode extends BaseActivityWithSwipe implements CameraManager.FrameCallback {

	private TextView tv_scan_hint;
	/**
	 * One reader serves every frame and holds the hints set in initUI.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public int getLayout() {
		return R.layout.activity_scancode;
	}

	@Override
	public void initUI() {
		setTitle("扫一扫");
		tv_scan_hint = viewId(R.id.tv_scan_hint);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// TRY_HARDER spends more time on each frame to find codes that are hard to read.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraManager.get().open(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.get().close();
	}

	@Override
	public void onFrame(Bitmap frame) {
		int w = frame.getWidth(), h = frame.getHeight();
		// Needs one int per pixel, so a 640 by 480 frame takes 307200 ints; a stride of w packs
		// the rows with no gap.
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// decodeWithState keeps the hints given to setHints, unlike decode, which replaces
			// them on each call.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (Exception e) {
			// no code in this frame: wait for the next one
			tv_scan_hint.setText("未识别到二维码，请对准后重试");
		} finally {
			// Runs after both success and failure, so no reader state is carried into the next
			// frame.
			reader.reset();
		}
	}
}
