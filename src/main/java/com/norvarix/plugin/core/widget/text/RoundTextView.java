/*
 * Draws a pill-shaped background behind the text, with a corner radius of half the height, and
 * picks its color on every draw from the pressed and selected states. onLayout keeps the rectangle
 * matched to the view size. onTouchEvent toggles the pressed state and redraws, so the color
 * follows touches.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 圆角矩形按钮
 */
public class RoundTextView extends CompoundTextView
{

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBgColor;
	private int mBgColorSelect;
	private int mBgColorNormal;
	private RectF mRoundRectF = new RectF();

	public RoundTextView(Context context)
	{
		super(context);
		// mBgColor is still 0 here, so this sets a transparent color, and every branch of onDraw
		// replaces it.
		mPaint.setColor(mBgColor);
	}

	public void setBgColorNormal(int color)
	{
		mBgColorNormal = color;
		invalidate();
	}

	public void setBgColorSelect(int color)
	{
		mBgColorSelect = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isPressed()) {
			if (mBgColorSelect != 0) {
				mPaint.setColor(0xff000000 | mBgColorSelect);
			} else {
				// When pressed with no select color, the last resting color is made opaque and
				// then masked to half alpha, for example 0x112233 becomes 0x80112233; a zero color
				// stays fully transparent.
				mPaint.setColor(mBgColor == 0 ? 0 : (mBgColor | 0xff000000) & 0x80ffffff);
			}
		} else {
			if (isSelected() && mBgColorSelect != 0) {
				mPaint.setColor(0xff000000 | mBgColorSelect);
				mBgColor = mBgColorSelect;
			} else {
				// A zero normal color draws nothing; any other value is forced opaque, so the
				// alpha byte of a given color is ignored.
				if (mBgColorNormal == 0) {
					mPaint.setColor(mBgColorNormal);
				} else {
					mPaint.setColor(0xff000000 | mBgColorNormal);
				}
				// mBgColor remembers the last resting color, which the pressed fallback above
				// dims.
				mBgColor = mBgColorNormal;
			}
		}
		canvas.drawRoundRect(mRoundRectF, getHeight() / 2, getHeight() / 2, mPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		mRoundRectF.right = getWidth();
		mRoundRectF.bottom = getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean flag = super.onTouchEvent(event);
		if (isClickable()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setPressed(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					setPressed(false);
					break;
			}
		}
		invalidate();
		return flag;
	}

}
