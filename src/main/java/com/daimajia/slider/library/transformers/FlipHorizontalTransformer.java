/*
 * Flips each page about its vertical centre line, turning it 180 degrees for each unit of position
 * and hiding it once it turns past 90 degrees either way.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * A PageTransformer with a Card Flip Animation.
 */
public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float rotation = 180f * position;

        // Hides the back face: position 0.6 gives rotation 108 and alpha 0, while position 0.4
        // gives rotation 72 and alpha 1.
        ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setRotationY(view, rotation);
    }
}
