/*
 * Wraps another SwipeChild and tracks touch state. A touch down registers the helper with
 * SwipeObserver, and touch up or cancel removes it. While a finger is down the wrapped child
 * decides whether closing is allowed; otherwise closing is allowed.
 */
package com.norvarix.plugin.utils.swipe;

import android.view.MotionEvent;

public class SwipeChildHelper implements SwipeChild {

    private SwipeChild mSwipeChild;
    private boolean mOnTouch;

    public SwipeChildHelper setSwipeChild(SwipeChild swipeChild) {
        this.mSwipeChild = swipeChild;
        return this;
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mOnTouch = false;
                SwipeObserver.getInst().removeSwipeChild(this);
                break;
            case MotionEvent.ACTION_DOWN:
                mOnTouch = true;
                SwipeObserver.getInst().addSwipeChild(this);
                break;
        }
    }

    @Override
    public boolean onScrollToClose() {
        // setSwipeChild must be called before a touch down, because while touched the wrapped
        // child is called with no null check.
        return !mOnTouch || mSwipeChild.onScrollToClose();
    }

    @Override
    public int getCurrentItem() {
        return mSwipeChild == null ? 0 : mSwipeChild.getCurrentItem();
    }
}
