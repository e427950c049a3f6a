/*
 * LinearLayout with locale-driven direction that can host loading indicators for a subclass. The
 * subclass adds a status text view and a spinner image into a FrameLayout it owns. The show
 * methods then switch between four states: spinner only, empty-data text, clickable load-failure
 * text, and everything hidden. Most methods check each view for null, so either view can be left
 * out.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.listener.OnDestroyListener;
import com.norvarix.plugin.core.widget.recycler.BottomLoadingDrawable;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class CustomLinearLayout extends LinearLayout implements OnDestroyListener {

    private TextView mLoadingView;
    private BottomLoadingDrawable mBottomLoadingDrawable;
    private ImageView mLoadingImageView;

    public CustomLinearLayout(Context context) {
        super(context);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Status text view, centered and full width in rootLayout; showNone and showLoadFail set its
     * text and top icon.
     */
    protected void addLoadingView(Context context, FrameLayout rootLayout) {
        mLoadingView = new RLTTextView(context);
        mLoadingView.setTextSize(11);
        mLoadingView.setTextColor(Color.WHITE);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(7));
        mLoadingView.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rootLayout.addView(mLoadingView, lp);
    }

    /**
     * Spinner: a 32dp image view showing a BottomLoadingDrawable that starts in the shown state.
     */
    protected void addLottieAnimationView(Context context, FrameLayout rootLayout) {
        final int size = DisplayUtils.getIns().dip2px(32);

        mBottomLoadingDrawable = new BottomLoadingDrawable();
        mBottomLoadingDrawable.setCallback(this);
        mBottomLoadingDrawable.setWidth(size);
        mBottomLoadingDrawable.show(true);

        mLoadingImageView = new ImageView(context);
        mLoadingImageView.setImageDrawable(mBottomLoadingDrawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        rootLayout.addView(mLoadingImageView, lp);
    }

    /**
     * Must run after addLoadingView; before that there is no view, and the listener is dropped.
     */
    public void setLoadingViewClickListener(OnClickListener listener) {
        if (mLoadingView != null)
            mLoadingView.setOnClickListener(listener);
    }

    /**
     * The text is hidden with INVISIBLE, so it keeps its space, and it is made unclickable so a
     * tap during loading reaches no listener.
     */
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mLoadingView.setClickable(false);
        }
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(VISIBLE);
            mBottomLoadingDrawable.show(true);
        }
    }

    public void cancelAnimation() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(View.INVISIBLE);
            mBottomLoadingDrawable.show(false);
        }
    }

    /**
     * Empty state: the text and icon come from StringUtils and BitmapUtils, and the view is not
     * clickable.
     */
    public void showNone() {
        cancelAnimation();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setText(StringUtils.getIns().getLanguageBean().mTextDataNone);
            mLoadingView.setClickable(false);
            mLoadingView.setCompoundDrawablesWithIntrinsicBounds(null, BitmapUtils.getIns().getIconDataNone(), null, null);
        }
    }

    /**
     * The failure state is the only clickable one, so only here does a tap reach the listener set
     * by setLoadingViewClickListener.
     */
    public void showLoadFail() {
        cancelAnimation();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setText(StringUtils.getIns().getLanguageBean().mTextLoadingDataFail);
            mLoadingView.setClickable(true);
            mLoadingView.setCompoundDrawablesWithIntrinsicBounds(null, BitmapUtils.getIns().getIconDataFail(), null, null);
        }
    }

    /**
     * Hides both views and puts the drawable into its hidden state; an exception, such as one from
     * a spinner that was never added, is ignored.
     */
    protected void hideLoadingLayout() {
        try {
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.INVISIBLE);
            mLoadingImageView.setVisibility(View.INVISIBLE);
            mBottomLoadingDrawable.show(false);
        } catch (Exception ex) {

        }
    }
}
