/*
 * Shows a loading animation from a single BottomLoadingDrawable held by a centred ImageView. The
 * drawable's show flag is switched on when the view attaches to a window and off when it detaches,
 * so the same layout can be detached and reattached.
 */
package com.norvarix.plugin.core.widget.dlg;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarix.plugin.core.widget.recycler.BottomLoadingDrawable;
import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Centres a 32dp animated loading drawable. The animation runs while the view is in the window.
 */
public class DlgLoadingLayout extends FrameLayout {
    private BottomLoadingDrawable mBottomLoadingDrawable;
    private ImageView mLoadingImageView;

    public DlgLoadingLayout(Context context) {
        super(context);
        int loadingWidth = DisplayUtils.getIns().dip2px(32);
        mBottomLoadingDrawable = new BottomLoadingDrawable();
        // The callback is set before the ImageView receives the drawable.
        mBottomLoadingDrawable.setCallback(DlgLoadingLayout.this);
        mBottomLoadingDrawable.setWidth(loadingWidth);
        mBottomLoadingDrawable.show(true);
        mLoadingImageView = new ImageView(context);
        mLoadingImageView.setImageDrawable(mBottomLoadingDrawable);
        // The same pixel value is used for width and height, so the image is square and centred in
        // the frame.
        LayoutParams layoutParams = new LayoutParams(loadingWidth, loadingWidth);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadingImageView, layoutParams);
        mBottomLoadingDrawable.show(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This null check guards the calls. The field is assigned in the constructor before the
        // view can be attached.
        if (mBottomLoadingDrawable != null) {
            mBottomLoadingDrawable.show(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // show(false) stops the animation once the view leaves the window.
        if (mBottomLoadingDrawable != null) {
            mBottomLoadingDrawable.show(false);
        }
    }
}
