/*
 * Rounds the corners of bitmap images as they are set: each BitmapDrawable is rewrapped as a
 * RoundedBitmapDrawable with the stored radius, then handed to the parent view.
 */
package com.norvarix.plugin.core.widget.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundedImageView extends RatioColorFilterImageView {
	/**
	 * Corner radius in pixels; the default 0 leaves corners square.
	 */
	public float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
	}

	public void setRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only BitmapDrawables are rounded; others pass through. The radius is read now, so
		// setRadius affects only images set afterwards.
		if(drawable instanceof BitmapDrawable) {
			// Only the bitmap is reused, so the wrapper takes its density from this view's
			// resources.
			RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable) drawable).getBitmap());

			roundedDrawable.setCornerRadius(cornerRadius);

			drawable = roundedDrawable;
		}

		super.setImageDrawable(drawable);
	}
}
