/*
 * A vertical LinearLayout that is dragged as a whole: its FwBaseLayout intercepts a gesture once
 * the gesture passes the touch slop, taking it from the child views, and then moves the stored
 * position through onTouchEvent.
 */
package com.norvarix.plugin.feature.floating.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;
import com.norvarix.plugin.feature.floating.listener.OnFwMainMenuListener;

/**
 * 描述：FwMainMenu
 */
public class FwMainMenu extends LinearLayout {
    private FwBaseLayout mFwBaseLayout;
    private OnFwMainMenuListener mOnFwMainMenuListener;

    public FwMainMenu(Context context) {
        super(context);
        mFwBaseLayout = new FwBaseLayout(context, this);
        setOrientation(VERTICAL);
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    public FwMainMenu setMinPadding(int padding) {
        mFwBaseLayout.setMinPadding(padding);
        return this;
    }

    public FwMainMenu setOnFwLocationListener(OnFwLocationListener listener) {
        mFwBaseLayout.setOnFwLocationListener(listener);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a drag starts sends the rest of the gesture to this layout's
        // onTouchEvent, and the child that had it receives a cancel.
        if (mFwBaseLayout.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a drag is in progress the helper returns true, so the layout's own touch handling
        // is skipped for those moves.
        if (mFwBaseLayout.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFwMainMenuListener(OnFwMainMenuListener listener) {
        mOnFwMainMenuListener = listener;
    }

    public void addContentLayout(Context context) {
    }

}
