/*
 * Floating image view that the user drags around the screen. It writes its position into the
 * shared location config singleton and notifies an optional listener on each change. Moves follow
 * the finger relative to the press point and are clamped to the screen. On release or cancel the
 * view snaps to the nearest screen edge. A release counts as a click only within 150 ms of the
 * press and inside the touch slop. Stored Y values are kept minPadding apart from this view's own
 * Y.
 */
package app.ui.overlay;

import app.floatwindow.LocationConfigManager;
import app.floatwindow.listener.OnLocationChangeListener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class DraggableImageView extends ImageView {
    private static final String TAG = DraggableImageView.class.getSimpleName();
    /**
     * Added to the stored Y when a press starts and subtracted when a position is written back. It
     * is also the top limit when snapping.
     */
    private int minPadding;
    private OnLocationChangeListener locationListener;
    /**
     * Display size read once in the constructor and used as the bounds for dragging and snapping.
     */
    private int screenWidth, screenHeight;
    private int touchSlop;
    /**
     * Finger and view positions at the press; every later position is derived from the finger's
     * distance from these.
     */
    private int downRawX, downRawY, startLeft, startTop;
    private boolean touchHandled;
    /**
     * Whether the current gesture can still end as a click.
     */
    private boolean clickPending;
    private long downTime;

    public DraggableImageView(Context context) {
        super(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DraggableImageView setMinPadding(int minPadding) {
        this.minPadding = minPadding;
        return this;
    }

    public DraggableImageView setLocationListener(
            OnLocationChangeListener onFwLocationListener) {
        locationListener = onFwLocationListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.downRawX = rawX;
                this.downRawY = rawY;
                this.startLeft = LocationConfigManager.getInstance().getX();
                // Converts the stored Y into this view's frame; setPosition later subtracts
                // minPadding again, so the two stay in step.
                this.startTop = LocationConfigManager.getInstance().getY() + minPadding;
                this.touchHandled = true;
                this.clickPending = true;
                this.downTime = System.currentTimeMillis();
                // Returning true for the down event makes the framework deliver the rest of the
                // gesture here.
                return touchHandled;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: a press at raw (100, 400) with the view at (20, 300), then the finger
                // at (150, 380), gives (70, 280) before clamping.
                int newX = startLeft + rawX - this.downRawX;
                int newY = startTop + rawY - this.downRawY;
                newX = Math.max(newX, 0);
                newY = Math.max(newY, 0);
                // Keeps the whole view on screen by limiting the left and top edges to the screen
                // size minus the view size.
                newX = Math.min(newX, screenWidth - getWidth());
                newY = Math.min(newY, screenHeight - getHeight());
                LocationConfigManager.getInstance().setPosition(newX, newY - minPadding);
                if (locationListener != null) {
                    locationListener.onLocationChanged();
                }

                // Once the finger leaves the slop square, the flag stays false for the rest of the
                // move events.
                if (clickPending) {
                    clickPending = Math.abs(this.downRawX - rawX) < touchSlop
                            && Math.abs(this.downRawY - rawY) < touchSlop;
                }
                return touchHandled;
            }
            case MotionEvent.ACTION_UP: {
                // Recomputed on release from the press time and the final finger position alone.
                clickPending = System.currentTimeMillis() - downTime <= 150;
                if (clickPending) {
                    clickPending = Math.abs(this.downRawX - rawX) < touchSlop
                            && Math.abs(this.downRawY - rawY) < touchSlop;
                }
                if (clickPending) {
                    performClick();
                }
            }
            // falls through: up and cancel both snap the view to the nearest edge
            case MotionEvent.ACTION_CANCEL: {
                // Same position rule as a move, except that Y may not go above minPadding here.
                int newX = startLeft + rawX - this.downRawX;
                int newY = startTop + rawY - this.downRawY;
                newX = Math.max(newX, 0);
                newY = Math.max(newY, minPadding);
                newX = Math.min(newX, screenWidth - getWidth());
                newY = Math.min(newY, screenHeight - getHeight());

                // Fraction of the screen at which the view's center lies, used to pick a quadrant.
                // Example: on a 1080x1920 screen with minPadding 0, a 100x100 view at (100, 1500)
                // gives about 0.14 and 0.81, the lower-left quadrant. Since 100 < 1920-1500, it
                // snaps to the left edge.
                float scaleX = ((float) (getWidth() / 2 + newX)) * 1.0f / screenWidth;
                float scaleY = (float) (getHeight() / 2 + newY) * 1.0f / (screenHeight - minPadding);
                if (scaleX < 0.5) {
                    if (scaleY < 0.5) {
                        // In each quadrant the view moves to whichever of its two near edges is
                        // closer, using the raw coordinate gaps.
                        if (newX < newY) {
                            newX = 0;
                        } else {
                            newY = minPadding;
                        }
                    } else {
                        if (newX < screenHeight - newY) {
                            newX = 0;
                        } else {
                            newY = screenHeight - getHeight();
                        }
                    }
                } else {
                    if (scaleY < 0.5) {
                        if (screenWidth - newX < newY) {
                            newX = screenWidth - getWidth();
                        } else {
                            newY = minPadding;
                        }
                    } else {
                        if (screenWidth - newX < screenHeight - newY) {
                            newX = screenWidth - getWidth();
                        } else {
                            newY = screenHeight - getHeight();
                        }
                    }
                }

                LocationConfigManager.getInstance().setPosition(newX, newY - minPadding);
                if (locationListener != null) {
                    locationListener.onLocationChanged();
                }
            }
        }

        // Reached after up or cancel, and for any other action.
        return false;
    }
}
