// Stand-in for the slider library's SliderLayout (com.daimajia.slider.library.SliderLayout): the served
// library takes another slide type and other indicator/listener types, so this is written from the
// project's callers (MallActivity, ActivityProductDetail, ActivityTheSunDetails, WelcomeActivity).
// Slides come from BaseSliderView.getView() in a ViewPagerEx; they turn on their own every
// setDuration() ms until stopAutoCycle(); a dot indicator shows the current one.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.indicators.PagerIndicator;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.transformers.BaseTransformer;
import com.daimajia.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;

public class SliderLayout extends RelativeLayout {

	public enum PresetIndicators {
		Center_Bottom
	}

	public enum Transformer {
		ZoomOut, Stack
	}

	private final ViewPagerEx pager;
	private final SliderAdapter adapter = new SliderAdapter();
	private final PagerIndicator presetIndicator;
	private PagerIndicator indicator;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cycling = true;
	private long duration = 4000;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (adapter.getCount() > 1)
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
			schedule();
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPagerEx(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		presetIndicator = new PagerIndicator(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		presetIndicator.setVisibility(View.GONE);
		addView(presetIndicator, lp);
	}

	public void addSlider(BaseSliderView slider) {
		adapter.sliders.add(slider);
		adapter.notifyDataSetChanged();
		schedule();
	}

	public void removeAllSliders() {
		adapter.sliders.clear();
		adapter.notifyDataSetChanged();
	}

	public void setPresetTransformer(Transformer transformer) {
		BaseTransformer t;
		switch (transformer) {
		case ZoomOut:
			// The pages beside the shown one shrink and fade as they move away.
			t = new BaseTransformer() {
				@Override
				protected void onTransform(View view, float position) {
					float away = Math.min(1f, Math.abs(position));
					view.setScaleX(1f - 0.2f * away);
					view.setScaleY(1f - 0.2f * away);
					view.setAlpha(1f - 0.5f * away);
				}
			};
			break;
		default:
			// Stack: the next page waits in place under the shown one, which slides off it.
			t = new BaseTransformer() {
				@Override
				protected void onTransform(View view, float position) {
					view.setTranslationX(position > 0 ? -view.getWidth() * position : 0f);
				}
			};
			break;
		}
		pager.setPageTransformer(true, t);
	}

	/** Shows the built-in dot row (here at the bottom centre) in these colours. */
	public void setPresetIndicator(PresetIndicators presetIndicators, int selectedColor, int unselectedColor) {
		presetIndicator.setIndicatorColor(selectedColor, unselectedColor);
		setCustomIndicator(presetIndicator);
	}

	/** Shows the slides' dots in this indicator instead of the built-in one. */
	public void setCustomIndicator(PagerIndicator indicator) {
		if (this.indicator != null)
			this.indicator.setVisibility(View.GONE);
		this.indicator = indicator;
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
	}

	public int getCurrentPosition() {
		return pager.getCurrentItem();
	}

	public void setCurrentPosition(int position) {
		pager.setCurrentItem(position, true);
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		pager.addOnPageChangeListener(listener);
	}

	/** Time each slide stays before the next one comes. */
	public void setDuration(long duration) {
		this.duration = duration;
		schedule();
	}

	public void stopAutoCycle() {
		cycling = false;
		handler.removeCallbacks(next);
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (cycling && getWindowToken() != null)
			handler.postDelayed(next, duration);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a finger is on the slides they do not turn on their own; the wait starts again after.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			handler.removeCallbacks(next);
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			schedule();
		return super.dispatchTouchEvent(ev);
	}

	private static class SliderAdapter extends PagerAdapter {
		final ArrayList<BaseSliderView> sliders = new ArrayList<BaseSliderView>();

		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = sliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt on every change, so removed slides go and new ones come.
			return POSITION_NONE;
		}
	}
}
