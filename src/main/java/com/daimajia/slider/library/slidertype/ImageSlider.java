/*
 * Builds an image slider page from render_type_image, tags its ImageView with the configured
 * source for bindImageView, and makes the whole page clickable. A click reports this slider to the
 * listener set through setOnclick.
 */
package com.daimajia.slider.library.slidertype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorlania.yigou.android.R;

public class ImageSlider extends BaseSliderView{

	public ImageSlider(Context context) {
		super(context);
	}

	private OnSliderClickListener listener;

	/**
	 * Returns this for chaining. The listener may also be set after getView, because the click
	 * handler reads the field at click time.
	 */
	public ImageSlider setOnclick(OnSliderClickListener listener){
		this.listener = listener;
		return this;
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_image,null);
		ImageView target = (ImageView)v.findViewById(R.id.iv_image);
		// Drawable stores the int id in the tag and every other type stores uri, matching the
		// casts in bindImageView.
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

		// Installed even when no image was bound, so an empty page still reports clicks.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onSliderClick(ImageSlider.this);
			}
		});

		return v;
	}

	public interface ClickCallback{
		void OnClick();
	}
}
