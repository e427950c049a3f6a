/*
 * Gives a view a ripple background whose content is a rounded rectangle, filled and stroked
 * according to the view's selected state. The constructor installs the ripple as the view's
 * background. The owning view must pass its layout calls to updateLayout, since the fill and
 * stroke rectangles stay empty until then. Colors, stroke style and width may change through the
 * setters, and each redraw reads them afresh.
 */
package app.ui.shape;

import app.ui.style.ColorPalette;
import app.ui.style.ColorStateLists;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

public class RippleBackground {

    /**
     * State sets used to look up the selected or default color in a ColorStateList.
     */
    public static final int[] SELECTED_STATES = new int[]{android.R.attr.state_selected};
    public static final int[] EMPTY_STATES = new int[]{};

    public ColorStateList fillColor;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorStateList strokeColor;
    public int strokeStyle;
    public float strokeWidth;
    private RectF boundsRect = new RectF();
    public boolean circle;
    private float radius = 0f;

    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF strokeBounds = new RectF();

    public View view;
    public RippleDrawable rippleDrawable;

    /**
     * The ripple color list is built from shared constant tables; the content layer is the shape
     * drawn below, and no mask is given.
     */
    public RippleBackground(View view) {
        this.view = view;
        final ColorStateList rippleColor = new ColorStateList(ColorStateLists.EMPTY_STATES, ColorPalette.DEFAULT_COLOR_ARRAY);
        rippleDrawable = new RippleDrawable(rippleColor, createBackgroundDrawable(), null);
        view.setBackgroundDrawable(rippleDrawable);

        this.strokePaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 here, so a stroke only shows after setStrokeWidth sets a positive
        // width.
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.fillPaint.setStyle(Paint.Style.FILL);

    }


    public Drawable createBackgroundDrawable() {
        // The Paint passed to draw is ignored; this object's fill and stroke paints are used
        // instead, so color changes need no new drawable.
        return new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {


                boolean selected = view.isSelected();
                if (fillColor != null) {
                    int fillColorForState = fillColor.getColorForState(view.isSelected() ? SELECTED_STATES : EMPTY_STATES, fillColor.getDefaultColor());
                    fillPaint.setColor(fillColorForState);
                    canvas.drawRoundRect(boundsRect, radius, radius, fillPaint);
                }

                // bit 2: stroke when selected, bit 1: stroke otherwise
                if (strokeColor != null && strokeWidth > 0) {
                    // A selected view is checked against bit 2, and an unselected view against
                    // bit 1.
                    if (selected) {
                        if ((strokeStyle & 2) == 2) {
                            strokePaint.setColor(strokeColor.getColorForState(selected ? SELECTED_STATES : EMPTY_STATES, strokeColor.getDefaultColor()));
                            canvas.drawRoundRect(strokeBounds, radius, radius, strokePaint);
                        }

                    } else {
                        if ((strokeStyle & 1) == 1) {
                            strokePaint.setColor(strokeColor.getColorForState(selected ? SELECTED_STATES : EMPTY_STATES, strokeColor.getDefaultColor()));
                            canvas.drawRoundRect(strokeBounds, radius, radius, strokePaint);
                        }
                    }
                }
            }
        });
    }


    /**
     * The parameters are not read; the size comes from the view, so call this once the view has
     * its width and height.
     */
    public void updateLayout(boolean changed, int left, int top, int right, int bottom) {

        int width = view.getWidth();
        int height = view.getHeight();

        boundsRect.left = 0;
        boundsRect.top = 0;
        boundsRect.right = width;
        boundsRect.bottom = height;
        if (circle) {
            radius = 100;
        }


        strokeBounds.left = 0;
        strokeBounds.top = 0;
        strokeBounds.right = width;
        strokeBounds.bottom = height;
        // Insets by half the stroke width so the stroke, centered on the path, stays inside the
        // view: width 4 on a 100 by 40 view gives a rectangle from 2,2 to 98,38.
        strokeBounds.inset(strokeWidth / 2, strokeWidth / 2);
        // In circle mode the radius becomes half the height, replacing any setRadius value; a 40
        // px high view gets radius 20, a pill shape when it is wider than tall.
        if (circle) {
            radius = height / 2f;
        }
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setFillColor(int color) {
        fillColor = ColorStateList.valueOf(color);
    }

    public void setFillColor(ColorStateList fillColor) {
        this.fillColor = fillColor;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrokeColor(int color) {
        strokeColor = ColorStateList.valueOf(color);
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeStyle(int strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    /**
     * Keeps the field, used for the draw check and the inset, in step with the paint's width.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.strokePaint.setStrokeWidth(strokeWidth);
    }


}
