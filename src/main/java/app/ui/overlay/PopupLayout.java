/*
 * Frame layout that tells a dismiss listener about down touches falling outside its visible
 * children. It can also take touch events in an outside coordinate space through
 * dispatchOffsetEvent, shifted by the offset from setOffset. It asks for focus when created.
 */
package app.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PopupLayout extends FrameLayout {
    private static final String TAG = PopupLayout.class.getSimpleName();
    private int offsetX;
    private int offsetY;
    /**
     * Public, so callers can assign it directly as well as through setDismissListener.
     */
    public View.OnClickListener dismissListener;

    public PopupLayout(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void attachActivity(final Activity activity) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean dispatchOffsetEvent(MotionEvent event) {
        Rect bounds = new Rect();
        getLocalVisibleRect(bounds);

        int x = (int) event.getX();
        int y = (int) event.getY();

        int offsetX = this.offsetX;
        int offsetY = this.offsetY;

        // Clamps the offset so the shifted visible rect does not pass the display edge. Example:
        // display height 1920, visible height 600 and offsetY 1500 give 2100 > 1920, so offsetY
        // becomes 1320.
        if (bounds.height() + offsetY > getContext().getResources().getDisplayMetrics().heightPixels) {
            offsetY = getContext().getResources().getDisplayMetrics().heightPixels - bounds.height();
        }

        if (bounds.width() + offsetX > getContext().getResources().getDisplayMetrics().widthPixels) {
            offsetX = getContext().getResources().getDisplayMetrics().widthPixels - bounds.width();
        }

        bounds.offset(offsetX, offsetY);

        // The event is in outside coordinates. It is moved into local coordinates for dispatch and
        // then moved back, so the caller's event object ends with its original location.
        if (bounds.contains(x, y)) {
            event.offsetLocation(-offsetX, -offsetY);
            boolean result = dispatchTouchEvent(event);
            event.offsetLocation(offsetX, offsetY);
            return result;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Reached only for touches that no child consumed. The listener fires once for each
            // visible child that misses the point, so with several children it can fire more than
            // once.
            for (int i = 0; i < getChildCount(); i++) {
                Rect bounds = new Rect();
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.getLocalVisibleRect(bounds);
                    // The visible rect is in the child's own coordinates; shifting by its left and
                    // top puts it in this layout's coordinates, to match the event.
                    bounds.offset(child.getLeft(), child.getTop());
                    if (!bounds.contains(x, y)) {
                        if (dismissListener != null) {
                            dismissListener.onClick(this);
                        }
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
