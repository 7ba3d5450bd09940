/*
 * Builds a guide page from render_type_guideimage with an optional start button wired to a caller
 * callback, and then leaves image binding and display to the inherited bindEventAndShow.
 * showStartButton must be called before getView, because the show flag is read once while the view
 * is built.
 */
package com.daimajia.slider.library.slidertypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorlania.yigou.android.R;

public class GuideImageSlider extends BaseSliderView {

	public interface ButtonCallback{
		void onClick();
	}

	public GuideImageSlider(Context context) {
		super(context);
	}

	private boolean show;

	private GuideImageSlider.ButtonCallback callback;

	/**
	 * Nothing in this class resets show once set; a null callback is tolerated by the click
	 * handler.
	 */
	public void showStartButton(GuideImageSlider.ButtonCallback callback){
		this.show = true;
		this.callback = callback;
	}

	private Button startButton;

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_guideimage,null);
		final ImageView target = (ImageView)v.findViewById(R.id.iv_image);

		startButton = (Button) v.findViewById(R.id.ib_go);
		// With show false, the button keeps the visibility that the layout gives it.
		if(show){
			startButton.setVisibility(View.VISIBLE);
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null)
						callback.onClick();
				}
			});
		}

		// Runs after the button setup and receives the same inflated view and image target.
		bindEventAndShow(v, target);
		return v;
	}
}
