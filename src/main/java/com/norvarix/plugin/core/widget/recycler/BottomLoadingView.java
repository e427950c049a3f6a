/*
 * Footer text view for paged lists that draws a loading drawable beside centered text. Two flags,
 * mShowLoadFail and mShowNone, select between loading, failed and finished or none.
 * setLoadingDrawableShow shows the drawable only when the view is visible and both flags are
 * false, and it is re-evaluated after each state change, visibility change and attach. onDraw
 * centers the drawable and the first text line as one group and caches the text offset in
 * mTextPoint.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class BottomLoadingView extends RLTTextView {

    private int mDrawableWidth = 0;
    private BottomLoadingDrawable mLoadingDrawable = null;
    private boolean mShowLoadFail = false;

    public BottomLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setTextSize(10);
        setTextColor(0xff999999);
        // A 25dp drawable square and a 10dp gap before the text, both converted to pixels.
        mDrawableWidth = DisplayUtils.getIns().dip2px(25);
        mDrawPadding = DisplayUtils.getIns().dip2px(10);
        mLoadingDrawable = new BottomLoadingDrawable();
        // The callback routes the drawable's invalidations to invalidateDrawable below, which
        // redraws the whole view.
        mLoadingDrawable.setCallback(this);
        mLoadingDrawable.setWidth(mDrawableWidth);
        mLoadingDrawable.show(true);
    }


    public void setShowLoadFail(boolean show) {
        this.mShowLoadFail = show;
        // Both branches clear mShowNone, so passing false returns the view to the loading state
        // with empty text and the drawable shown again while visible.
        this.mShowNone=false;
        setClickable(show);
        if (mShowLoadFail) {
            setText(StringUtils.getIns().getLanguageBean().mTextLoadingDataFail);
        } else {
            setText("");
        }
        setLoadingDrawableShow();
    }



    public void showLoadFinished() {
        this.mShowLoadFail = false;
        this.mShowNone=true;
        setClickable(false);
        setText(StringUtils.getIns().getLanguageBean().mTextLoadingDataFinished);
        setLoadingDrawableShow();
    }

    private boolean mShowNone = false;
    private int mDrawPadding = 0;


    public boolean isShowNone() {
        return mShowNone;
    }

    /**
     * Takes a string resource id; unlike showLoadFinished it leaves mShowLoadFail unchanged, and
     * the drawable is hidden because mShowNone is set.
     */
    public void setShowNone(int text) {
        mShowNone = true;
        setClickable(true);
        setLoadingDrawableShow();
        setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setLoadingDrawableShow();
    }

    public void setLoadingDrawableShow(){
        if(mLoadingDrawable!=null){
            mLoadingDrawable.show(getVisibility()==View.VISIBLE&&!mShowLoadFail&&!mShowNone);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Zeroing x makes the next onDraw recompute the horizontal text position for the new line
        // width.
        if(mTextPoint!=null){
            mTextPoint.x=0;
        }
        super.setText(text, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean hasDrawable=false;
        if (mLoadingDrawable!=null&&mLoadingDrawable.isShow()) {
            hasDrawable= true;
            // Centers drawable, gap and first line together. Example: width 500, line width 100,
            // drawable 25 and padding 10 give (500-100-25-10)/2 = 182, so the drawable spans 182
            // to 207 and the text starts at 217.
            int left = (int) ((getWidth() -getLayout().getLineWidth(0) - mDrawableWidth - mDrawPadding) / 2.0f);
            int top = (getHeight() - mDrawableWidth) / 2;
            int right = left + mDrawableWidth;
            int bottom = top + mDrawableWidth;
            mLoadingDrawable.setBounds(left, top, right, bottom);
            mLoadingDrawable.draw(canvas);
        }
        if (getLayout() != null) {
            canvas.save();
            if(mTextPoint==null){
                mTextPoint=new PointF();
            }
            if(mTextPoint.x==0){
                // Without a drawable, only the first line is centered: (width minus line width) /
                // 2.
                mTextPoint.x = hasDrawable ? (mLoadingDrawable.getBounds().right + mDrawPadding) : (getWidth() - getLayout().getLineWidth(0)) / 2.0f;
            }
            if(mTextPoint.y==0){
                mTextPoint.y=(getHeight() - getLayout().getHeight()) / 2;
            }
            canvas.translate(mTextPoint.x, mTextPoint.y);
            getLayout().draw(canvas);
            super.onDraw(canvas);
            canvas.restore();
        }
    }
    private PointF mTextPoint=null;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach and recomputing on attach keep the drawable shown only while the view
        // is in a window.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.show(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLoadingDrawableShow();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // The drawable is not one of the TextView's own drawables, so its changes would not redraw
        // the view without this full invalidate.
        invalidate();
    }
}
