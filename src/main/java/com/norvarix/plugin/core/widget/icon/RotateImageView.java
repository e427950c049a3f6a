/*
 * An image view that, while setRotate(true) is in effect, turns its content 3 degrees around its
 * centre on each draw and schedules the next draw 40 ms later, about 75 degrees per second.
 * Detaching stops the rotation.
 */
package com.norvarix.plugin.core.widget.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    private float degrees = 0;
    private boolean mRotate;

    public RotateImageView(Context context) {
        super(context);
    }

    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the rotation from leaking into later drawing on the same canvas.
        canvas.save();
        if (mRotate) {
            degrees += 3;
            canvas.rotate(degrees, getWidth() / 2, getHeight() / 2);
        }
        super.onDraw(canvas);
        canvas.restore();
        if (mRotate) {
            postInvalidateDelayed(40);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRotate = false;
    }
}
