/*
 * Single-method callback taking a parse status flag and a frame index.
 */
package com.lorlania.yigou.ui.widget.gifview;

public interface GifAction {
	void parseOk(boolean parseStatus,int frameIndex);
}
