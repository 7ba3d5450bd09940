/*
 * Builds a guide page from render_type_guideimage, with an optional start button that forwards
 * clicks to a caller callback, then tags the image view with the configured source and hands it to
 * bindImageView. showStartButton must be called before getView, because the show flag is read only
 * while the view is built.
 */
package com.daimajia.slider.library.slidertype;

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

	private ButtonCallback callback;

	/**
	 * Nothing in this class resets show once set. A null callback is allowed because the click
	 * handler checks it.
	 */
	public void showStartButton(ButtonCallback callback){
		this.show = true;
		this.callback = callback;
	}

	private Button startButton;

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_guideimage,null);
		final ImageView target = (ImageView)v.findViewById(R.id.iv_image);

		startButton = (Button) v.findViewById(R.id.ib_go);
		// When show is false the button keeps whatever visibility the layout gives it.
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
		// The guard passes if either source is set, so with type Web, drawable 5 and uri null the
		// tag is set to null and bindImageView returns without loading.
		if (type != Type.None && (drawable != -1 || uri != null)) {
			switch (type) {
			case Drawable:
				target.setTag(R.id.slider_image_key, drawable);
				break;
			default:
				target.setTag(R.id.slider_image_key, uri);
				break;
			}
			this.bindImageView(v, target, type);
		}

		return v;
	}

}
