/*
 * Horizontal scroll view that reports its scroll state to the swipe helper. Each touch event goes
 * to a SwipeChildHelper before normal scroll handling, and the horizontal scroll offset serves as
 * the current item.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.norvarix.plugin.utils.swipe.SwipeChild;
import com.norvarix.plugin.utils.swipe.SwipeChildHelper;

public class BasicHorizontalScrollView extends HorizontalScrollView implements SwipeChild {

    private SwipeChildHelper childHelper = new SwipeChildHelper().setSwipeChild(this);

    public BasicHorizontalScrollView(Context context) {
        super(context);
    }

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onScrollToClose() {
        // Scroll-to-close is allowed only at the very left edge, where scrollX is 0.
        return getCurrentItem() == 0;
    }

    @Override
    public int getCurrentItem() {
        return getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean touch = false;
        // An exception from the helper or the framework is printed, and the event is reported as
        // not intercepted.
        try {
            childHelper.onTouchEvent(ev);
            touch = super.onInterceptTouchEvent(ev);
        } catch (Exception collection) {
            collection.printStackTrace();
        }
        return touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch = false;
        // Same pattern as interception: on failure the event counts as not consumed.
        try {
            childHelper.onTouchEvent(ev);
            touch = super.onTouchEvent(ev);
        } catch (Exception collection) {
            collection.printStackTrace();
        }
        return touch;
    }
}
