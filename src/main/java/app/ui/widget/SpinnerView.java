/*
 * An ImageView that keeps spinning its image about its center while it is attached to a window. A
 * frame callback adds 5 degrees, wraps the angle at 360, invalidates the view and posts itself
 * again, so it runs once per display frame until onDetachedFromWindow removes it. onLayout sets
 * the pivot that onDraw rotates around.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Choreographer;
import android.widget.ImageView;

public class SpinnerView extends ImageView {
    public Choreographer choreographer = Choreographer.getInstance();
    private Choreographer.FrameCallback frameCallback;
    private int rotation;
    private int pivotX;
    private int pivotY;

    public SpinnerView(Context context) {
        super(context);
        init();
    }

    public static int advanceRotation(SpinnerView view, int rotate) {
        view.rotation += rotate;
        return view.rotation;
    }

    /**
     * Keeps a non-negative angle below rotate. Example: 355 + 5 = 360, and 360 % 360 = 0.
     */
    public static int wrapRotation(SpinnerView view, int rotate) {
        view.rotation %= rotate;
        return view.rotation;
    }

    private void init() {
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                advanceRotation(SpinnerView.this, 5);
                wrapRotation(SpinnerView.this, 360);
                invalidate();
                // A Choreographer frame callback fires only once, so reposting it here is what
                // keeps the loop running.
                startAnimation();
            }
        };
    }

    public void startAnimation() {
        choreographer.postFrameCallback(frameCallback);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        choreographer.removeFrameCallback(frameCallback);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, pivotX, pivotY);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The pivot is the center of the view's own bounds, updated on every layout.
        pivotX = getWidth() / 2;
        pivotY = getHeight() / 2;
    }
}
