// Stand-in for the single-picture view of a third-party photo chooser
// (com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity) that no registry serves. Written from
// its caller CommentsActivity: started with extra "path", a picture file on the device; it shows that one
// picture on the whole screen, and a tap closes it.
package com.shz.photosel.multiimagechooser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlania.yigou.android.R;

public class ShowSelectSingleImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_single_image);
		ImageView image = (ImageView) findViewById(R.id.single_image_iv);
		String path = getIntent().getStringExtra("path");
		if (path != null)
			image.setImageBitmap(decode(path, getResources().getDisplayMetrics().widthPixels));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Reads the file at no more than about twice the screen width, so a large photo fits in memory. */
	private static Bitmap decode(String path, int width) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		while (width > 0 && o.outWidth / (o.inSampleSize * 2) >= width)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
