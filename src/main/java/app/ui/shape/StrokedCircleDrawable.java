/*
 * Draws only the outline of a rounded rectangle, or of a circle in circle mode, using its own
 * stroke paint. The inner rectangle and the circle radius are worked out only when the bounds
 * change, so set the stroke width and circle mode before bounds are assigned. Width and height,
 * when positive, override the intrinsic size.
 */
package app.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class StrokedCircleDrawable extends ColorDrawable {

    public int width;
    public int height;

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF boundsRect = new RectF();
    private boolean circle;
    public float radius;

    /**
     * Paint style stays FILL until setStrokeWidth switches it to STROKE, so without that call draw
     * fills the shape.
     */
    public StrokedCircleDrawable(int strokeColor) {
        strokePaint.setColor(strokeColor);
    }

    public StrokedCircleDrawable setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public StrokedCircleDrawable setHeight(int height) {
        this.height = height;
        return this;
    }

    public StrokedCircleDrawable setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public StrokedCircleDrawable setStrokeWidth(int strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsRect, radius, radius, strokePaint);
    }

    public StrokedCircleDrawable setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public int getIntrinsicHeight() {
        if (height > 0) {
            return height;
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (width > 0) {
            return width;
        }
        return super.getIntrinsicWidth();
    }

    /**
     * The rectangle is inset by the full stroke width on each side: bounds 0,0 to 50,30 with width
     * 2 give 2,2 to 48,28.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        boundsRect.set(bounds);
        float strokeWidth = strokePaint.getStrokeWidth();
        boundsRect.left += strokeWidth;
        boundsRect.top += strokeWidth;
        boundsRect.right -= strokeWidth;
        boundsRect.bottom -= strokeWidth;
        // Radius is half the shorter side of the outer bounds, using integer division: 50 by 31
        // gives 15.
        if (circle) {
            if (bounds.width() > bounds.height()) {
                radius = bounds.height() / 2;
            } else {
                radius = bounds.width() / 2;
            }
        }
    }
}
