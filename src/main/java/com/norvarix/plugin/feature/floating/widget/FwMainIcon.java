/*
 * A movable floating icon: an image view that shows the box drawable from BitmapUtils, is at least
 * PADDING_45 in each direction, and hands each touch event to its FwBaseLayout first.
 */
package com.norvarix.plugin.feature.floating.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.norvarix.plugin.core.widget.custom.CustomImageView;
import com.norvarix.plugin.feature.floating.listener.OnFwLocationListener;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;

/**
 * 描述：可移动位置的悬浮图标
 */
public class FwMainIcon extends CustomImageView {
    private static final String TAG = FwMainIcon.class.getSimpleName();

    private FwBaseLayout mFwBaseLayout;

    public FwMainIcon(Context context) {
        super(context);

        // The helper keeps this view to read its size for clamping and to call setPressed and
        // performClick on it.
        mFwBaseLayout = new FwBaseLayout(context, this);

        setImageDrawable(BitmapUtils.getIns().getBox());
        setMinimumWidth(PaddingUtils.PADDING_45);
        setMinimumHeight(PaddingUtils.PADDING_45);
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    public FwMainIcon setMinPadding(int padding) {
        mFwBaseLayout.setMinPadding(padding);
        return this;
    }

    public FwMainIcon setCanMove(boolean canMove) {
        mFwBaseLayout.setCanMove(canMove);
        return this;
    }

    public FwMainIcon setOnFwLocationListener(OnFwLocationListener listener) {
        mFwBaseLayout.setOnFwLocationListener(listener);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper answers with its drag flag, which only its onInterceptTouchEvent sets; this
        // class never forwards intercept calls, so the result here is false in practice and
        // super.onTouchEvent runs too.
        if (mFwBaseLayout.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
