/*
 * A ColorDrawable subclass that paints a single rounded rectangle with its own Paint, filled by
 * default or stroked after setStrokeWidth. onBoundsChange recomputes the rectangle from the
 * bounds, and in circle mode also the corner radius. setWidth and setHeight only change the
 * intrinsic size reported to layouts. Setters return this for chaining.
 */
package com.norvarix.plugin.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class RoundDrawable extends ColorDrawable {
    protected float rx;
    protected int width;
    protected int height;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRoundRectF = new RectF();
    private boolean mCircle;

    public RoundDrawable(int color) {
        super();
        mPaint.setColor(color);
    }

    public RoundDrawable setCircle(boolean circle) {
        mCircle = circle;
        return this;
    }

    /**
     * Overwritten on the next bounds change when circle mode is on.
     */
    public RoundDrawable setRadius(float cx) {
        this.rx = cx;
        return this;
    }

    public RoundDrawable setWidth(int width) {
        this.width = width;
        return this;
    }

    public RoundDrawable setStrokeWidth(int width) {
        // Switches the paint from fill to outline, with no setter that switches it back.
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(Paint.Style.STROKE);
        return this;
    }

    public RoundDrawable setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRoundRectF, rx, rx, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Each edge moves in by the whole stroke width: bounds 0,0,100,60 with stroke 4 give
        // 4,4,96,56.
        mRoundRectF.set(bounds);

        float strokeWidth = mPaint.getStrokeWidth();
        mRoundRectF.left += strokeWidth;
        mRoundRectF.top += strokeWidth;
        mRoundRectF.right -= strokeWidth;
        mRoundRectF.bottom -= strokeWidth;

        if (mCircle) {
            // The radius is half the shorter side, using integer division: 100x61 gives 30.
            if (bounds.width() > bounds.height()) {
                rx = bounds.height() / 2;
            } else {
                rx = bounds.width() / 2;
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // A width of zero or less falls back to ColorDrawable's own intrinsic size.
        return (width > 0) ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (height > 0) ? height : super.getIntrinsicHeight();
    }
}
