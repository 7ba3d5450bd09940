/*
 * Shows a four-page image guide in a slider with a custom indicator and auto-cycling stopped. Only
 * the last page carries a start button. Its click writes true under the key "show_guide" through
 * AppContext.ph, calls goActivityFinish for MainActivity and then finishes this screen. The
 * page-change callbacks here and in regUIEvent have empty bodies.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.indicators.PagerIndicator;
import com.daimajia.slider.library.slidertype.GuideImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener {
	private SliderLayout advs;
	/**
	 * Drawable resource ids in page order; initUI builds one slider per entry, so the start button
	 * goes on whichever id is added last.
	 */
	ArrayList<Integer> drawables = new ArrayList<Integer>();

	@Override
	public int getLayout() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initUI() {
		advs = (SliderLayout) findViewById(R.id.slider_welcome);

		drawables.add(R.drawable.bg_yd_page_01);
		drawables.add(R.drawable.bg_yd_page_02);
		drawables.add(R.drawable.bg_yd_page_03);
		drawables.add(R.drawable.bg_yd_page_04);

		// The check i == drawables.size() - 1 picks the last page; with four ids that is i = 3.
		for (int i = 0; i < drawables.size(); i++) {
			GuideImageSlider guideImageSlider = new GuideImageSlider(this);
			guideImageSlider.type(Type.Drawable)
					.drawble(drawables.get(i))
					.scaleType(ImageView.ScaleType.CENTER_CROP);
			// 最后一页显示进入按钮
			if (i == drawables.size() - 1) {
				guideImageSlider.showStartButton(new GuideImageSlider.ButtonCallback() {

					@Override
					public void onClick() {
						AppContext.ph.setBooleanValue("show_guide", true);
						goActivityFinish(MainActivity.class);
						finish();
					}
				});
			}
			advs.addSlider(guideImageSlider);
		}

		advs.setPresetTransformer(SliderLayout.Transformer.Stack);
		advs.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
		advs.setCurrentPosition(0);
		advs.addOnPageChangeListener(this);
		advs.stopAutoCycle();
	}

	@Override
	public void regUIEvent() {
		// Dereferences advs, which only initUI assigns, so this depends on initUI having run
		// first; it adds a second listener alongside the activity itself.
		advs.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
