/*
 * A text view whose background is a ripple over a custom shape: a rounded rectangle in which
 * chosen corners are squared off by covering them with plain squares. The roundType bit mask picks
 * which corners stay round. The fill color comes from the color state list at draw time, by
 * selected state only. onLayout sizes the shared rectangle the shape draws into.
 */
package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.utils.ViewUtils;

public class TabTextView extends CompoundTextView
{
	/**
	 * Bits are 8 for left-top, 4 for right-top, 2 for left-bottom and 1 for right-bottom; a set
	 * bit keeps that corner round. For example, ROUND_TOP_FULL is 12, which is 8 plus 4, and the
	 * default of 0 squares all four corners.
	 */
	public static final int ROUND_FULL = 0X0F;
	public static final int ROUND_BOTTOM_FULL = 3;
	public static final int ROUND_LEFT_BOTTOM_RIGHT_FULL = 7;
	public static final int ROUND_LEFT_TOP_RIGHT_BOTTOM = 9;
	public static final int ROUND_LEFT_FULL = 10;
	public static final int ROUND_LEFT_RIGHT_BOTTOM = 11;
	public static final int ROUND_TOP_FULL = 12;
	public static final int ROUND_TOP_RIGHT_BOTTOM = 13;
	public static final int ROUND_TOP_LEFT_BOTTOM = 14;
	public static final int ROUND_LEFT_BOTTOM_RIGHT_TOP = 6;
	public static final int ROUND_LEFT_TOP = 8;
	public static final int ROUND_RIGHT_FULL = 5;
	public static final int ROUND_RIGHT_TOP = 4;
	public static final int ROUND_LEFT_BOTTOM = 2;
	public static final int ROUND_RIGHT_BOTTOM = 1;
	private float radius = 0F;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRectF = new RectF();
	ColorStateList mColorStateList;
	private int roundType;

	public TabTextView(Context context)
	{
		super(context);
	}

	/**
	 * 设置圆角样式
	 *
	 * @param roundType
	 *     圆角样式
	 */
	public void setRoundType(int roundType)
	{
		// No redraw is requested, so a new type shows on the next draw.
		this.roundType = roundType;
	}

	public void setColorStateList(ColorStateList colorStateList)
	{
		this.mColorStateList = colorStateList;
		// The shape is installed only here, so round type and radius have no visible effect until
		// a color state list is set.
		setBackgroundDrawable(new RippleDrawable(Colors.RIPPLE_STATE_LIST, getShape(), null));
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}

	private Drawable getShape()
	{
		RectShape rectShape = new RectShape()
		{
			@Override
			public void draw(Canvas canvas, Paint paint)
			{
				RectF rectF = new RectF();
				rectF.set(mRectF);
				// isSelected refers to the enclosing view, so a change in selection is reflected
				// once the view redraws; the pressed state is left to the ripple.
				mPaint.setColor(mColorStateList.getColorForState(
					isSelected() ? ViewUtils.STATE_SELECTED : ViewUtils.STATE_NONE,
					mColorStateList.getDefaultColor()));
				// A clear bit paints a radius-sized square in that corner in the same color, so
				// the rounded corner drawn next looks square.
				if ((roundType & ROUND_LEFT_TOP) == 0) {
					canvas.drawRect(0, 0, radius, radius, mPaint);
				}
				if ((roundType & ROUND_RIGHT_TOP) == 0) {
					canvas.drawRect(mRectF.right - radius, 0, mRectF.right, radius, mPaint);
				}
				if ((roundType & ROUND_LEFT_BOTTOM) == 0) {
					canvas.drawRect(0,
						mRectF.bottom - radius,
						radius,
						mRectF.bottom,
						mPaint);
				}
				if ((roundType & ROUND_RIGHT_BOTTOM) == 0) {
					canvas.drawRect(mRectF.right - radius,
						mRectF.bottom - radius,
						mRectF.right,
						mRectF.bottom,
						mPaint);
				}
				canvas.drawRoundRect(rectF, radius, radius, mPaint);
			}
		};
		ShapeDrawable drawable = new ShapeDrawable(rectShape);
		return drawable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		mRectF.left = 0;
		mRectF.top = 0;
		mRectF.right = getWidth();
		mRectF.bottom = getHeight();
	}
}
