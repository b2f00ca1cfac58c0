/*
 * Animates a view's height toward a target by rewriting its layout height on every frame and
 * requesting a new layout, eased by a decelerating curve after an optional start offset.
 */
package com.fenravan.mobile.shopwise.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
	private int finalHeight;
	private int initialHeight;
	private View view;

	public HeightAnimation(View v, int targetHeight, int duration,
						   int startOffset) {
		this.setStartOffset(startOffset);
		this.setDuration(duration);
		this.setFillEnabled(true);
		this.setFillBefore(true);
		this.setInterpolator(new DecelerateInterpolator());
		// Properties to change during the animation
		view = v;
		view.requestLayout();
		finalHeight = targetHeight;
		// Read once here, so a view that has not been laid out yet starts from 0.
		initialHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// With % dependent on interpolatedTime.
		if (interpolatedTime >= 0.98f) {
			view.getLayoutParams().height = finalHeight;
		} else {
			// Update the layout params.
			view.getLayoutParams().height = initialHeight
					+ (int) ((finalHeight - initialHeight) * interpolatedTime);
		}
		// Redraw the view with the new params.
		view.requestLayout();
	}


}
