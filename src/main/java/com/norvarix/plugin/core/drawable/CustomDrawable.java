/*
 * Paints a view's background as a rounded rectangle whose fill and stroke colours follow the
 * view's selected state, wrapped in a ripple. The constructor installs a RippleDrawable whose
 * content is the shape from getShape. That shape's draw reads the colour lists, radius, stroke
 * settings and the two rects, all shared as fields with the setters. The host view must forward
 * its onLayout here so the rects match the view size before anything is drawn. Setters only change
 * fields that are read on the next draw.
 */
package com.norvarix.plugin.core.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.Colors;

/**
 * 或者drawable, 给自定义view中使用
 */
public class CustomDrawable {
    /**
     * Single-state set used to look up selected colours; STATE_NONE matches only entries with no
     * required state, otherwise the list's default colour.
     */
    public final static int[] STATE_SELECTED = { android.R.attr.state_selected };
    public final static int[] STATE_NONE = {};

    RippleDrawable mRippleDrawable;
    protected ColorStateList mColorStateList;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  // 填充

    private RectF mRectF = new RectF();
    protected boolean circle;
    private float radius = 0;  // 圆角

    Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  // 划线色
    private RectF mStrokeRectF = new RectF();
    ColorStateList mStrokeColorList;
    float strokeWidth;

    /**
     * 描边方式: 1 未选中时描边, 2 选中时描边
     */
    int strokeStyleType;
    View mView;

    public CustomDrawable(View view) {
        mView = view;
        ColorStateList colorStateList = new ColorStateList(ColorStateListImpl.STATES_NORMAL, Colors.COLORS_RIPPLE);
        // The shape is the ripple's content, and with no mask the ripple is bounded by that
        // content.
        mRippleDrawable = new RippleDrawable(colorStateList, getShape(), null);
        view.setBackgroundDrawable(mRippleDrawable);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 here, so no stroke is drawn until setStrokeWidth is called.
        mStrokePaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Bit flags: 1 strokes the unselected state, 2 the selected state, and 3 strokes both.
     */
    public void setStrokeStyleType(int style) {
        strokeStyleType = style;
    }

    public void setStrokeWidth(float width) {
        // The paint is updated at once, but mStrokeRectF's inset only changes at the next
        // onLayout.
        this.strokeWidth = width;
        mStrokePaint.setStrokeWidth(width);
    }

    public void setStrokeColorList(ColorStateList strokeColorList){
        mStrokeColorList = strokeColorList;
    }

    public void setStrokeColor(int color){
        mStrokeColorList = ColorStateList.valueOf(color);
    }

    // 按选中状态绘制填充色和描边
    protected Drawable getShape() {
        Drawable mask = new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Selection is read on every draw, so colours follow the view state without
                // rebuilding the drawable.
                boolean isSelect = mView.isSelected();
                if (mColorStateList != null) {
                    // Fills mRectF as sized by onLayout; before the first onLayout that rect is
                    // empty.
                    int color = mColorStateList.getColorForState(mView.isSelected() ? STATE_SELECTED : STATE_NONE, mColorStateList.getDefaultColor());
                    mPaint.setColor(color);
                    canvas.drawRoundRect(mRectF, radius, radius, mPaint);
                }
                if (mStrokeColorList != null && strokeWidth > 0) {
                    // A selected view is checked against bit 2, and an unselected view against
                    // bit 1.
                    if(isSelect) {
                        if((strokeStyleType & 0x2) == 0x2) {
                            // isSelect is true in this branch, so the selected stroke colour is
                            // always the one looked up.
                            mStrokePaint.setColor(mStrokeColorList.getColorForState(isSelect ? STATE_SELECTED : STATE_NONE, mStrokeColorList.getDefaultColor()));
                            canvas.drawRoundRect(mStrokeRectF, radius, radius, mStrokePaint);
                        }
                    }else {
                        if((strokeStyleType & 0x1) == 0x1) {
                            mStrokePaint.setColor(mStrokeColorList.getColorForState(isSelect ? STATE_SELECTED : STATE_NONE, mStrokeColorList.getDefaultColor()));
                            canvas.drawRoundRect(mStrokeRectF, radius, radius, mStrokePaint);
                        }
                    }
                }
            }
        });
        return mask;
    }

    /**
     * The arguments are unused and sizes come from the view itself, so call this from the host's
     * onLayout before drawing.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        mRectF.left = 0f;
        mRectF.top = 0f;
        mRectF.right = width;
        mRectF.bottom = height;

        if (circle) {
            radius = (float)100;
        }

        mStrokeRectF.left = 0f;
        mStrokeRectF.top = 0f;
        mStrokeRectF.right = width;
        mStrokeRectF.bottom = height;
        // A stroke straddles its path, so half its width is inset on each side: width 4 on a
        // 100x40 view gives 2,2,98,38.
        mStrokeRectF.inset(strokeWidth / 2f, strokeWidth / 2f);

        // In circle mode the final radius is half the height, replacing any setRadius value:
        // height 40 gives 20.
        if (circle) {
            radius = (height/2f);
        }
    }

    public void setColorStateList(ColorStateList colorStateList) {
        // Null disables the fill.
        mColorStateList = colorStateList;
    }

    public void setColor(int color) {
        mColorStateList = ColorStateList.valueOf(color);
    }

    public void setRadius(float radius){
        this.radius = radius;
    }


    public void setCircle(boolean circle){
        // Takes effect at the next onLayout, where the radius is recomputed.
        this.circle = circle;
    }
}
