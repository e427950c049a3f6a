/*
 * Drag logic for a floating view; it is not a View, so the owning view forwards its intercept and
 * touch events here. Positions live in FwDataUtils: a down event saves the stored point and the
 * raw touch point, and each move writes the clamped offset back and asks the listener to re-lay
 * the window. A short, nearly still press counts as a click and calls performClick on the view.
 * mMinPadding is added to y when read and subtracted when written, so it shifts the clamping range
 * rather than the stored value.
 */
package com.norvarix.plugin.feature.floating.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norvarix.plugin.feature.floating.FwDataUtils;
import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;

public class FwBaseLayout {
    private static final String TAG = FwBaseLayout.class.getSimpleName();

    /**
     * While false, both handlers return false at once and the position is never written.
     */
    private boolean mCanMove = true;
    private View mView;
    private boolean mIsBeingDragged;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mPointX;
    private float mPointY;
    private int mTouchSlop;
    /**
     * Click candidate flag; moves can only clear it, and the up event decides it again from time
     * and distance.
     */
    private boolean mPerformClick;
    private int width;
    private int height;
    private OnFwLocationListener mOnFwLocationListener;
    private int mMinPadding;
    private long mClickTime;

    public FwBaseLayout(Context context, View view) {
        mView = view;
        // The screen size is read once here and bounds every later drag.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Distance in pixels a touch must travel before it counts as a drag rather than a tap.
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public void setOnFwLocationListener(OnFwLocationListener listener) {
        mOnFwLocationListener = listener;
    }

    public void setMinPadding(int padding) {
        mMinPadding = padding;
    }

    public void setCanMove(boolean canMove) {
        mCanMove = canMove;
    }

    /**
     * Used by container views: it returns true once a move passes the touch slop, so the gesture
     * is taken from the children and the drag continues in onTouchEvent. With a slop of 8, a move
     * of 10 pixels on either axis sets the flag.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanMove) {
            return false;
        }
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mPointX = FwDataUtils.getIns().getX();
                // Stored y plus mMinPadding, to match the subtraction when the position is written
                // back.
                mPointY = FwDataUtils.getIns().getY() + mMinPadding;
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getRawX();
                final float y = ev.getRawY();
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);

                if (yDiff > mTouchSlop || xDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDragged = false;
                break;
            }
        }
        return mIsBeingDragged;
    }

    /**
     * Moves the stored position by the raw finger offset since down, clamped to the screen, and
     * decides on up whether the gesture was a click.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanMove) {
            return false;
        }
        int action = ev.getAction();
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = x;
                mLastMotionY = y;
                mPointX = FwDataUtils.getIns().getX();
                mPointY = FwDataUtils.getIns().getY() + mMinPadding;
                mIsBeingDragged = false;

                mPerformClick = true;
                mClickTime = System.currentTimeMillis();
                mView.setPressed(true);
                mView.invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // With a stored point of (40, 100), mMinPadding 0 and a down at raw (200, 300), a
                // move to (230, 280) gives nowX 40 + 30 = 70 and nowY 100 − 20 = 80, each clamped
                // between 0 and the screen size less the view size.
                int nowX = (int) Math.max(mPointX + x - mLastMotionX, 0);
                nowX = Math.min(nowX, width - mView.getWidth());
                int nowY = (int) Math.max(mPointY + y - mLastMotionY, 0);
                nowY = Math.min(nowY, height - mView.getHeight());
                FwDataUtils.getIns().update(nowX, nowY - mMinPadding);
                if (mOnFwLocationListener != null) {
                    mOnFwLocationListener.updateLayoutParams();
                }
                // Once a move leaves the slop, the flag stays false for the rest of the moves.
                if (mPerformClick) {
                    mPerformClick = Math.abs(mLastMotionX - x) < mTouchSlop &&
                            Math.abs(mLastMotionY - y) < mTouchSlop;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // This discards the result from the moves: a click needs at most 150 between down
                // and up by currentTimeMillis, and an up point within the slop of the down point
                // on both axes.
                mPerformClick = System.currentTimeMillis() - mClickTime <= 150;
                if (mPerformClick) {
                    mPerformClick = Math.abs(mLastMotionX - x) < mTouchSlop &&
                            Math.abs(mLastMotionY - y) < mTouchSlop;
                }
                if (mPerformClick) {
                    mView.performClick();
                }
                // 抬起后继续执行位置修正
            case MotionEvent.ACTION_CANCEL: {
                // Up falls through to here, so both up and cancel store a final clamped point. The
                // y floor is mMinPadding rather than 0, so after subtraction the stored y does not
                // go below 0 unless the screen bound is smaller.
                int nowX = (int) Math.max(mPointX + x - mLastMotionX, 0);
                nowX = Math.min(nowX, width - mView.getWidth());
                int nowY = (int) Math.max(mPointY + y - mLastMotionY, mMinPadding);
                nowY = Math.min(nowY, height - mView.getHeight());
                FwDataUtils.getIns().update(nowX, nowY - mMinPadding);
                if (mOnFwLocationListener != null) {
                    mOnFwLocationListener.updateLayoutParams();
                }
                mView.setPressed(false);
                mView.invalidate();
                // After up or cancel the helper reports the event as unhandled, so the owner's own
                // handling still runs.
                return false;
            }
            default:
                return false;
        }
        // For down and move this returns mIsBeingDragged, which this method only ever clears; only
        // onInterceptTouchEvent can have set it to true.
        return mIsBeingDragged;
    }
}
