/*
 * Paints a rounded rectangle of one colour over its bounds. The corner radius is either the value
 * from setRadius or, with setCenter(true), half the shorter side, recomputed in onBoundsChange so
 * that the shape becomes a pill or a circle.
 */
package com.norvarix.plugin.resource;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class BackgroundDrawable extends ShapeDrawable {

    private RectF bounds;

    private float radius;

    private boolean centered;

    public BackgroundDrawable(int color) {
        bounds = new RectF();

        RectShape rect = new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                try {
                    // Draws the drawable's own rect and radius rather than the RectShape's size,
                    // using one radius for both axes.
                    canvas.drawRoundRect(BackgroundDrawable.getRect(BackgroundDrawable.this), BackgroundDrawable.getRadius(BackgroundDrawable.this), BackgroundDrawable.getRadius(BackgroundDrawable.this), paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        setShape(rect);

        getPaint().setColor(color);
    }

    public static RectF getRect(BackgroundDrawable drawable) {
        return drawable.bounds;
    }

    public static float getRadius(BackgroundDrawable drawable) {
        return drawable.radius;
    }

    /**
     * The flag is read only in onBoundsChange, so it takes effect the next time bounds are set.
     */
    public BackgroundDrawable setCenter(boolean centered) {
        this.centered = centered;
        return this;
    }

    public BackgroundDrawable setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        int width  = rect.width();
        int height = rect.height();
        bounds.set(0, 0, width, height);
        // For example, 200x80 bounds give radius 40, and 200x81 also gives 40 because the halving
        // is integer division; when not centered, the setRadius value is left as it is.
        if(centered) {
            // half of the shorter side gives a pill / circle shape
            radius = width > height ? (float)(height / 2) : width / 2;
            return;
        }
    }
}
