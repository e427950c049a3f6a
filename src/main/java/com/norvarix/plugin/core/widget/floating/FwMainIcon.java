/*
 * An image view dragged by raw screen touches, which writes each new position to the FwDataUtils
 * singleton and asks the OnFwLocationListener to apply it. A down records the touch and the stored
 * position, and moves follow the finger clamped to the screen. An up decides whether the gesture
 * was a click and snaps the icon to the nearest screen edge. Stored y values exclude mMinPadding,
 * which is added back on down and subtracted on each write.
 */
package com.norvarix.plugin.core.widget.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.norvarix.plugin.feature.floating.FwDataUtils;
import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;

public class FwMainIcon extends ImageView {

    private static final String TAG = FwMainIcon.class.getSimpleName();


    private int mPointX;
    private int mPointY;
    private int mLastMotionX;
    private int mLastMotionY;
    private int mTouchSlop;
    private boolean mIsBeingDragged;
    private boolean mPerformClick;
    private long mClickTime;
    private int width;
    private int height;
    private int mMinPadding;

    private OnFwLocationListener mOnFwLocationListener;

    public FwMainIcon(Context context) {
        super(context);
        // Screen size is read once here and bounds every later clamp.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public FwMainIcon setMinPadding(int minPadding) {
        mMinPadding = minPadding;
        return this;
    }

    public FwMainIcon setOnFwLocationListener(OnFwLocationListener onFwLocationListener) {
        this.mOnFwLocationListener = onFwLocationListener;
        return this;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();

        // Raw coordinates are used because the view itself moves while dragging, so view-local
        // coordinates would shift under the finger.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = x;
                mLastMotionY = y;
                mPointX = FwDataUtils.getIns().getX();
                mPointY = FwDataUtils.getIns().getY() + mMinPadding;
                mIsBeingDragged = true;
                mPerformClick = true;
                mClickTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A click needs an up within 150 ms of the down and less than the touch slop of
                // movement on both axes; a cancel never clicks but still snaps.
                if (action == MotionEvent.ACTION_UP) {
                    // 不超过150毫秒才算点击事件
                    mPerformClick = System.currentTimeMillis() - mClickTime <= 150;
                    // 移动小于touch的距离才算
                    if (mPerformClick) {
                        mPerformClick = !(Math.abs(mLastMotionX - x) >= mTouchSlop || Math.abs(mLastMotionY - y) >= mTouchSlop);
                    }
                    if (mPerformClick) {
                        performClick();
                    }
                }


                // Position is the stored start plus the finger's travel, clamped to 0 up to screen
                // size minus view size, with the top limited to mMinPadding.
                int dx = Math.max(mPointX + x - mLastMotionX, 0);
                dx = Math.min(dx, width - getWidth());
                int dy = Math.max(mPointY + y - mLastMotionY, mMinPadding);
                dy = Math.min(dy, height - getHeight());

                // Snap example with a 1080 by 1920 screen, a 100 px icon, no padding and a drop at
                // (200, 1500): the horizontal point 0.23 and vertical point 0.81 pick the
                // lower-left case. Since 200 is less than 1920 - 1500 = 420, the icon snaps to x 0
                // and keeps y 1500.
                float horizontalPoint = ((dx + getWidth() / 2) * 1.0f / width);
                float verticalPoint = ((dy + getHeight() / 2) * 1.0f / (height - mMinPadding));

                // 吸附到最近的屏幕边缘
                if (horizontalPoint < 0.5) {
                    if (verticalPoint < 0.5) {
                        if (dx < dy) {
                            dx = 0;
                        } else {
                            dy = mMinPadding;
                        }
                    } else {
                        if (dx < (height - dy)) {
                            dx = 0;
                        } else {
                            dy = height - getHeight();
                        }
                    }
                } else {
                    if (verticalPoint < 0.5) {
                        if ((width - dx) < dy) {
                            dx = width - getWidth();
                        } else {
                            dy = mMinPadding;
                        }
                    } else {
                        if ((width - dx) < (height - dy)) {
                            dx = width - getWidth();
                        } else {
                            dy = height - getHeight();
                        }
                    }
                }

                FwDataUtils.getIns().update(dx, dy - mMinPadding);
                if (mOnFwLocationListener != null) {
                    mOnFwLocationListener.updateLayoutParams();
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                int dx = Math.max(mPointX + x - mLastMotionX, 0);
                dx = Math.min(dx, width - getWidth());
                int dy = Math.max(mPointY + y - mLastMotionY, 0);
                dy = Math.min(dy, height - getHeight());

                FwDataUtils.getIns().update(dx, dy - mMinPadding);
                if (mOnFwLocationListener != null) {
                    mOnFwLocationListener.updateLayoutParams();
                }
                if (mPerformClick) {
                    mPerformClick = !(Math.abs(mLastMotionX - x) >= mTouchSlop || Math.abs(mLastMotionY - y) >= mTouchSlop);
                }
                return mIsBeingDragged;
            }
            default:
                return false;
        }
        // Reached only after a down, this returns the drag flag just set to true, which makes the
        // view receive the following move and up events.
        return mIsBeingDragged;
    }
}
