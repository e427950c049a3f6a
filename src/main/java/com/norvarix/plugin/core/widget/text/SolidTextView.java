/*
 * Forwards color, radius and circle settings, and every layout pass, to a CustomDrawable built
 * around this view. The view keeps no drawing state of its own.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;

import com.norvarix.plugin.core.drawable.CustomDrawable;

public class SolidTextView extends CompoundTextView
{
	private CustomDrawable mCustomDrawable;

	public SolidTextView(Context context)
	{
		super(context);
		// Created here, before any subclass constructor runs, so a subclass can call setCircle or
		// setColorStateList in its own constructor.
		mCustomDrawable = new CustomDrawable(this);
	}

	public void setColorStateList(ColorStateList colorStateList)
	{
		mCustomDrawable.setColorStateList(colorStateList);
	}

	public void setColor(int color)
	{
		mCustomDrawable.setColor(color);
	}

	public void setRadius(float radius)
	{
		mCustomDrawable.setRadius(radius);
	}

	public void setCircle(boolean circle)
	{
		mCustomDrawable.setCircle(circle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// The same bounds are passed on after the view's own layout, so the drawable follows size
		// changes.
		mCustomDrawable.onLayout(changed, left, top, right, bottom);
	}
}
