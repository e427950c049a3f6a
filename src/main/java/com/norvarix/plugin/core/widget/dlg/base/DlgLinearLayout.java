/*
 * Base container for dialog panels: its constructor builds an optional presenter, adds a full-size
 * DlgMaxContentLayout and lets the subclass fill it through addContentItem. It also paints a close
 * icon in the top corner over its children and turns a tap on that icon into a call to
 * mCloseClickListener. onLayout places the icon in mRect, draw paints it, and
 * onInterceptTouchEvent and onTouchEvent share mRect and mPressedClose to follow one press from
 * DOWN to UP.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.core.model.base.IModel;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.DlgMaxContentLayout;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.LoggerUtils;

public abstract class DlgLinearLayout<Presenter extends IPresenterImp> extends CustomLinearLayout implements IModel {

    private static final String TAG = DlgLinearLayout.class.getSimpleName();
    protected DlgMaxContentLayout mDlgMaxContentLayout;
    protected boolean mHasLoad;
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected Presenter mIPresenterImp;
    protected ContentConfigBean contentConfigBean;
    /**
     * Gates both painting and hit-testing of the close icon; onLayout still computes its bounds
     * when this is false.
     */
    protected boolean mShow = true;
    protected Drawable mCloseDrawable;
    /**
     * Side length in pixels of the square close icon, 17dp.
     */
    protected int mCloseDrawableWidth;
    protected Rect mRect = new Rect();
    protected Rect mClickRect = new Rect();
    /**
     * Set by a DOWN inside mRect and cleared by the next UP; while set, onTouchEvent consumes
     * every event.
     */
    private boolean mPressedClose;
    protected View.OnClickListener mCloseClickListener;

    public DlgLinearLayout(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
        mCloseDrawable = BitmapUtils.getIns().getIconClose();
        mCloseDrawableWidth = DisplayUtils.getIns().dip2px(17);
        setPaddingRelative(0, DisplayUtils.getIns().dip2px(0), DisplayUtils.getIns().dip2px(0), 0);
        setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        contentConfigBean = getContentConfigBean();
        // Both hooks run inside this constructor, before the subclass's own field initializers
        // have run.
        mIPresenterImp = buildIPresenter();
        if (mIPresenterImp != null) {
            mIPresenterImp.setIModelImp(this);
            mIPresenterImp.setHandler(mHandler);
            // The context is cast to Activity, so a non-Activity context fails whenever a
            // presenter is built.
            mIPresenterImp.setContext((Activity) context);
            mIPresenterImp.initData();
        }
        addContentLayout(context);
    }

    protected abstract Presenter buildIPresenter();

    protected abstract void addContentItem(Context context, LinearLayout mainContent);

    /**
     * Read by the constructor before the presenter is built; subclasses override it to supply a
     * config.
     */
    public ContentConfigBean getContentConfigBean() {
        return null;
    }

    /**
     * Loads at most once per instance; the flag is set after the first call whatever happened, so
     * later calls only log.
     */
    public void lazyLoad() {
        LoggerUtils.i(TAG, "lazyLoad", "mHasLoad", mHasLoad);
        if (!mHasLoad) {
            loadData();
        }
        mHasLoad = true;
    }

    protected void loadData() {
        // Uses the presenter without a null check, so it needs buildIPresenter to have returned
        // one.
        mIPresenterImp.loadData();
    }


    private void addContentLayout(Context context) {
        this.mDlgMaxContentLayout = new DlgMaxContentLayout(context);
        addView(this.mDlgMaxContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDlgMaxContentLayout.setOrientation(VERTICAL);
        // Orientation is set before the subclass adds any children.
        addContentItem(context, mDlgMaxContentLayout);
    }


    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the icon lands over the children.
        super.draw(canvas);
        if (mCloseDrawable != null && mShow) {
            mCloseDrawable.draw(canvas);
        }
    }

    public void setCloseClickListener(View.OnClickListener clickListener) {
        this.mCloseClickListener = clickListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCloseDrawable != null) {
            // Example without isRlt: width 1080px, icon 51px (17dp at density 3) and PADDING_13 =
            // p give left 1029-p, right 1080-p, top p, bottom 51+p. With isRlt the icon sits at
            // the left edge with no horizontal inset.
            if (PluginApplication.mApplication.isRlt()) {
                mRect.left = 0;
                mRect.right = mCloseDrawableWidth;
            } else {
                mRect.left = getWidth() - mCloseDrawableWidth - PaddingUtils.PADDING_13;
                mRect.right = getWidth() - PaddingUtils.PADDING_13;
            }
            mRect.top = PaddingUtils.PADDING_13;
            mRect.bottom = mCloseDrawableWidth + PaddingUtils.PADDING_13;
            mCloseDrawable.setBounds(mRect);
        }
    }

    // Takes a DOWN on the shown close icon away from the children so onTouchEvent receives it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCloseDrawable != null && mShow && ev.getAction() == MotionEvent.ACTION_DOWN
                && mRect.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Handles taps on the drawn close icon; other touches go to the default handling.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCloseDrawable != null) {
            int action = event.getAction();
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            if (mShow && action == MotionEvent.ACTION_DOWN) {
                // A DOWN outside the icon clears any earlier press.
                mPressedClose = mRect.contains(eventX, eventY);
                if (mPressedClose) {
                    return true;
                }
            }
            // After a DOWN on the icon, every event is consumed even if the finger leaves it; the
            // click fires only when the UP lands inside mRect.
            if (mPressedClose) {
                if (MotionEvent.ACTION_UP == action) {
                    if (mRect.contains(eventX, eventY)) {
                        if (mCloseClickListener != null) {
                            mCloseClickListener.onClick(this);
                        }
                    }
                    // Only UP clears the flag; other actions leave it set until the next DOWN
                    // resets it.
                    mPressedClose = false;
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    protected void addLineView(ViewGroup parent) {
        View view = new View(mContext);
        // Adds a 0.5dp light grey divider across the parent's full width.
        view.setBackgroundColor(0xFFEEEEEE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px(0.5f));
        parent.addView(view, layoutParams);
    }
}
