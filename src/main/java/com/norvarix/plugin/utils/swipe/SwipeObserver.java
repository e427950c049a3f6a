package com.norvarix.plugin.utils.swipe;

import com.norvarix.plugin.feature.observer.Observers;

/**
 * Process-wide registry of the swipe children that currently have a finger down
 * (see SwipeChildHelper.onTouchEvent).
 */
public class SwipeObserver extends Observers<SwipeChild> {
    protected static SwipeObserver mInst = null;

    public static SwipeObserver getInst() {
        synchronized (SwipeObserver.class) {
            if (mInst == null) {
                mInst = new SwipeObserver();
            }
        }
        return mInst;
    }

    public void addSwipeChild(SwipeChild swipeChild) {
        addListener(swipeChild);
    }

    public void removeSwipeChild(SwipeChild swipeChild) {
        removeListener(swipeChild);
    }
}
