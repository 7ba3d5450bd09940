package com.lorlania.yigou.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lorlania.yigou.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.InputStream;

public class ImageUtil {

	/**
	 * Loads a web image into iv, decoded to about width x height pixels.
	 */
	public static void lodimg(Context c, ImageView iv, String url, final int width, final int height) {
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(iv) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		}, AppContext.getInstance().getImageOption());
	}

	/**
	 * Decodes a drawable with 2 bytes a pixel, for full-screen pictures.
	 */
	public static Bitmap readBitMap(Context c, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = c.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
