/*
 * A focusable frame layout that can sit at an offset set through setXY and take touches in an
 * outer coordinate space through dispatchTouchEventFix. That method clamps the offset to the
 * screen, hit-tests the visible area and shifts the event into local coordinates. The layout's own
 * touch handling reports a press outside any visible child to the dismiss listener.
 */
package com.norvarix.plugin.core.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FWLayout extends FrameLayout {
    private static final String TAG = FWLayout.class.getSimpleName();

    public View.OnClickListener mDismissListener;
    private int x;
    private int y;

    public FWLayout(Context context) {
        super(context);
        // Being focusable in touch mode and requesting focus lets the layout take focus as soon as
        // it is built.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example with a fully visible 600 px tall layout, a 1920 px tall screen and y = 1500: 1500 +
     * 600 overflows, so the top becomes 1320. A touch at y 1400 is shifted to 80 before dispatch
     * and shifted back afterwards, so the caller's event keeps its coordinates. Touches outside
     * the area return false without being dispatched.
     */
    public boolean dispatchTouchEventFix(MotionEvent ev) {
        Rect rect = new Rect(); // 可见范围
        getLocalVisibleRect(rect);

        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();

        int height = y;
        int width = x;


        if (rect.height() + y > getContext().getResources().getDisplayMetrics().heightPixels) {
            height = getContext().getResources().getDisplayMetrics().heightPixels - rect.height();
        }
        if (rect.width() + x > getContext().getResources().getDisplayMetrics().widthPixels) {
            width = getContext().getResources().getDisplayMetrics().widthPixels - rect.width();
        }

        rect.offset(width, height);

        if (rect.contains(touchX, touchY)) {
            // 处理完点击再坐标转换
            ev.offsetLocation(-width, -height);
            boolean onTouch = dispatchTouchEvent(ev);
            ev.offsetLocation(width, height);
            return onTouch;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked. The listener fires once for every visible child whose
        // visible rect, moved into this layout's coordinates, misses the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int i = 0; i < this.getChildCount(); i++) {
                Rect rect = new Rect();
                View child = this.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.getLocalVisibleRect(rect);
                    rect.offset(child.getLeft(), child.getTop());
                    if (!rect.contains(x, y)) {
                        if (mDismissListener != null) {
                            mDismissListener.onClick(this);
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnDismissListener(View.OnClickListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void onDestroy(Activity activity) {
    }


    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
