// Stand-in for the slider library's transformer base (com.daimajia.slider.library.transformers.BaseTransformer),
// which neither the project nor a served library holds. Written from its subclass FlipHorizontalTransformer:
// a page transformer whose subclasses move, turn or fade a page in onTransform(view, position).
package com.daimajia.slider.library.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BaseTransformer implements ViewPager.PageTransformer {

	/**
	 * position is the page's place relative to the shown one: 0 shown, -1 one page to the left, 1 one
	 * page to the right.
	 */
	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		// Each page starts from its plain state, so what one transformer left behind does not stay.
		view.setTranslationX(0);
		view.setRotationY(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setAlpha(1);
		onTransform(view, position);
	}
}
