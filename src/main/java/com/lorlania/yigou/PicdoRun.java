package com.lorlania.yigou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价图片：把所选图片（跳过"camera_default"占位）作为文件参数img0、img1...放入参数表，
 * 有文件时AQuery以multipart上传。compress为true时上传压缩到约100KB的JPEG副本。
 */
public class PicdoRun {

	private static final int MAX_SIDE = 1280;
	private static final int MAX_BYTES = 100 * 1024;

	public HashMap<String, Object> PicdoRunCe(ArrayList<String> dataList, Context context, boolean compress) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		int n = 0;
		for (String path : dataList) {
			if ("camera_default".equals(path)) {
				continue;
			}
			File file = new File(path);
			if (compress) {
				file = compress(file, context, n);
			}
			map.put("img" + n, file);
			n++;
		}
		return map;
	}

	/** 写一份缩小、压缩后的副本到缓存目录；失败时用原图 */
	private File compress(File src, Context context, int index) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src.getPath(), options);
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
			if (bitmap == null) {
				return src;
			}
			File out = new File(context.getCacheDir(), "comment_img" + index + ".jpg");
			int quality = 90;
			do {
				FileOutputStream stream = new FileOutputStream(out);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
				stream.close();
				quality -= 10;
			} while (out.length() > MAX_BYTES && quality > 10);
			bitmap.recycle();
			return out;
		} catch (Exception e) {
			Log.e("PicdoRun", "compress " + src, e);
			return src;
		}
	}
}
