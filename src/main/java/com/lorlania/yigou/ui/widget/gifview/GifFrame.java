/*
 * One GIF frame: a bitmap and its delay, linked through nextFrame, initially null.
 */
package com.lorlania.yigou.ui.widget.gifview;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;
	
	public GifFrame(Bitmap im, int del){
		image = im;
		delay = del;
	}
}
