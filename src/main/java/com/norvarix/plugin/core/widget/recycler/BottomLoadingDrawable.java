/*
 * Draws a loading spinner made of two arcs half a turn apart, whose sweep grows, holds, shrinks
 * and rests in a loop. show(true) starts a chain of frames on a Handler, one every FRAME_DELAY ms.
 * On each frame, advance steps the state machine, adds to the rotation, redraws and posts the next
 * frame. show(false) removes pending frames and stops the chain. The bounds must be set before
 * drawing, because onBoundsChange builds the arc rectangle from them.
 */
package com.norvarix.plugin.core.widget.recycler;

import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.HandlerUtils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class BottomLoadingDrawable extends Drawable {

    private static final int KEEP_LIMIT = 12;
    private static final int WAIT_LIMIT = 5;
    private static final int MIN_SWEEP = 9;
    private static final int MAX_SWEEP = 153;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcBounds = new RectF();
    private SpinState state = SpinState.IDLE;
    private int sweep = 0;
    private int rotation = 0;   //  0 ~ 360
    private int keepCount = 0;
    private int waitCount = 0;
    private int size;
    private int strokeWidth = 0;
    private Handler handler = new Handler();
    private boolean running = true;

    public BottomLoadingDrawable() {
        strokeWidth = DisplayUtils.getIns().dip2px(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Both gradient stops are the same colour, so the arcs draw in one solid colour.
        paint.setShader(new SweepGradient(size / 2, size / 2, new int[]{0xffdc5342, 0xffdc5342}, null));
        sweep = MIN_SWEEP;
    }

    private void drawArc(Canvas canvas, int rotation) {
        canvas.save();
        // arcBounds is relative to the drawable's own origin, so the canvas is moved to the
        // bounds' top-left first and then turned about the centre of the bounds.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.rotate(rotation, getBounds().width() / 2, getBounds().height() / 2);
        // The arc starts at 0 degrees, the three o'clock position, and runs sweep degrees
        // clockwise; the canvas rotation moves where it starts.
        canvas.drawArc(arcBounds, 0, sweep, false, paint);
        canvas.restore();
    }

    private void advance() {
        switch (state) {
            case IDLE:
                state = SpinState.ADD;
                sweep += 6;
                rotation += 6;
                break;
            case ADD:
                sweep += 6;
                // Worked cycle from sweep 0: IDLE gives 6, ADD climbs 12, 18 … 150, 156 and is
                // clamped to 153, KEEP spins 12 frames of 60 degrees (two full turns), SUB falls
                // to 3 and is clamped to 9, and WAIT rests 5 frames.
                if (sweep > MAX_SWEEP) {
                    sweep = MAX_SWEEP;
                    state = SpinState.KEEP;
                    rotation += 60;
                } else {
                    rotation += 6;
                }
                break;
            case KEEP:
                keepCount++;
                rotation += 60;
                if (keepCount >= KEEP_LIMIT) {
                    keepCount = 0;
                    state = SpinState.SUB;
                }
                break;
            case SUB:
                sweep -= 6;
                rotation += 12;
                if (sweep < MIN_SWEEP) {
                    sweep = MIN_SWEEP;
                    state = SpinState.WAIT;
                }
                break;
            case WAIT:
                waitCount++;
                rotation += 6;
                if (waitCount >= WAIT_LIMIT) {
                    waitCount = 0;
                    state = SpinState.IDLE;
                }
                break;
        }
        invalidateSelf();
        scheduleNext();
    }

    private void scheduleNext() {
        HandlerUtils.postDelayed(handler, () -> advance(), FRAME_DELAY);
    }

    public boolean isShow() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        //draw two arcs
        rotation %= 360;
        int arc2Rotation = rotation + 180;
        drawArc(canvas, arc2Rotation);
        drawArc(canvas, rotation);
    }

    public enum SpinState {
        IDLE, ADD, KEEP, SUB, WAIT
    }

    private static final long FRAME_DELAY = 30;

    public void setWidth(int size) {
        this.size = size;
    }

    /**
     * Resets sweep and rotation but not the state or its counters, so the cycle goes on from
     * whatever state it was in.
     */
    public void show(boolean spinning) {
        running = spinning;
        sweep = 0;
        rotation = 0;
        if (spinning) {
            // Clearing pending frames before posting a new one keeps a single chain running;
            // otherwise each repeated show(true) would add another chain and speed up the spin.
            HandlerUtils.removeCallbacksAndMessages(handler);
            scheduleNext();
        } else {
            HandlerUtils.removeCallbacksAndMessages(handler);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The stroke is drawn centred on the arc's path, so insetting by the stroke width keeps it
        // inside the bounds.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = bounds.width() - strokeWidth;
        arcBounds.bottom = bounds.height() - strokeWidth;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
