/*
 * Activity shown as a bottom sheet through which the user replaces the avatar picture. takePhoto
 * and pickPhoto each start another app for a result. onActivityResult reads the returned bitmap,
 * passes it through square, and hands it back to the caller before closing. A cancelled or failed
 * pick returns nothing, and the sheet stays open.
 */
package com.lorlania.yigou.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;

import java.io.InputStream;

/**
 * 修改头像: a bottom sheet (take a photo, choose from the album, cancel). The camera and the album
 * are the device's own apps; their picture is cut to a centred square no larger than SIZE and
 * handed back under "data" with result code 1 (Activity_MyInfo switches on the result code).
 */
public class DialogModifyHead extends BaseActivity {

	private static final int RESULT_HEAD = 1;
	private static final int REQUEST_CAMERA = 10;
	private static final int REQUEST_ALBUM = 11;
	private static final int SIZE = 300;

	@Override
	public int getLayout() {
		return R.layout.dialog_modify_head;
	}

	@Override
	public void initUI() {
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void updateUI(Message msg) {
	}

	/** 拍照 */
	public void takePhoto(View v) {
		try {
			// Without an output file the camera app returns only a small thumbnail bitmap in the
			// "data" extra, which onActivityResult reads back.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (Exception e) {
			toastShort("无法打开相机");
		}
	}

	/** 从相册选择 */
	public void pickPhoto(View v) {
		try {
			startActivityForResult(new Intent(Intent.ACTION_PICK)
					.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_ALBUM);
		} catch (Exception e) {
			toastShort("无法打开相册");
		}
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the sheet open, so the user can try again or cancel.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			picture = data.getExtras().getParcelable("data");
		} else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			picture = readPicture(data.getData());
		}
		if (picture == null) {
			toastShort("获取图片失败");
			return;
		}
		setResult(RESULT_HEAD, new Intent().putExtra("data", square(picture)));
		finish();
	}

	/**
	 * Decodes in two passes: the first reads only the size, and the second decodes with the
	 * largest power-of-two sample that keeps the shorter side at SIZE or more. A 2000×1500 picture
	 * gives sample 4 (1500/8 = 187 would fall below 300), so about 500×375 is decoded. Any failure
	 * yields null.
	 */
	private Bitmap readPicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap picture = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return picture;
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap square(Bitmap src) {
		int side = Math.min(src.getWidth(), src.getHeight());
		// Cuts the middle of the longer side: 500×375 gives side 375, starting at x = 62.
		Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		return side > SIZE ? Bitmap.createScaledBitmap(cut, SIZE, SIZE, true) : cut;
	}
}
