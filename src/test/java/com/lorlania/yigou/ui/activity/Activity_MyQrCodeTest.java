/*
 * Checks the my-QR-code screen for uid 5. The shown QR bitmap is decoded with ZXing and compared
 * with the user's code, and entering one's own code is refused. A referrer code is taken from the
 * scan screen through a camera frame held by CameraManager, and the referrer must end up in both
 * the store and preferences.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;
import com.mining.app.zxing.camera.CameraManager;
import com.zxing.encoding.EncodingHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_MyQrCodeTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/**
	 * Copies the bitmap's ARGB pixels row by row (stride w) into a luminance source and decodes
	 * it; if no code is found, ZXing throws and the test fails.
	 */
	private static String decode(Bitmap b) throws Exception {
		int w = b.getWidth(), h = b.getHeight();
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	@Test
	public void showsOwnCodeAsQrAndSetsAScannedReferrer() throws Exception {
		ShopHarness.login("13500135000", "333333");
		Activity_MyQrCode qr = Robolectric.buildActivity(Activity_MyQrCode.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_code)).getDrawable()).getBitmap();
		assertEquals("YG100005", decode(shown));
		assertEquals("YG100005", ((TextView) qr.findViewById(R.id.myqrcode_tv_code)).getText().toString());
		View row = qr.findViewById(R.id.ll_mycode_setcode);
		// The set-referrer row shows while this user has no referrer.
		assertEquals(View.VISIBLE, row.getVisibility());

		TextView field = qr.findViewById(R.id.myqrcede_et_tuicode);
		field.setText("YG100005");
		qr.findViewById(R.id.myqrcode_tv_go).performClick();
		// The user's own code is refused with a toast before any request is made.
		assertEquals("不能输入自己的推荐码", ShadowToast.getTextOfLatestToast());

		// the referrer's QR code is held in front of the camera of the scan screen
		qr.findViewById(R.id.img_scancode).performClick();
		ActivityScanCode scan = ShopHarness.next(qr, ActivityScanCode.class);
		CameraManager.get().hold(EncodingHandler.createQRCode("YG100001", 300));
		try {
			// Returning from the scan screen puts the scanned text into the referrer field.
			ShopHarness.back(qr, scan);
		} finally {
			// Clears the held frame even if the return fails, so it does not linger for later
			// camera use.
			CameraManager.get().hold(null);
		}
		assertEquals("YG100001", field.getText().toString());

		qr.findViewById(R.id.myqrcode_tv_go).performClick();
		// The set-referrer row hides once the server accepts the code.
		ShopHarness.until(() -> row.getVisibility() == View.GONE);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The scanned code YG100001 belongs to uid 1, which becomes tui_uid in the store and in
		// user_data.
		assertEquals("1", ShopHarness.store().find("users", "uid", "5").optString("tui_uid"));
		assertEquals("1", PreferenceUtil.getString_Json_Value(RuntimeEnvironment.getApplication(), "user_data", "tui_uid"));
	}
}
