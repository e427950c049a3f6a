/*
 * Places children left to right and wraps them onto a new row when the next one would pass the
 * available width. onMeasure walks the children with a horizontal cursor in mItemWidth and a
 * running height in mItemHeight, and may shrink a too-wide child to the room left on its row.
 * onLayout repeats the same wrap test against the real width to position them. mVerticalSpacing is
 * the gap after each child and mHorizontalSpacing the gap between rows.
 */
package com.norvarix.plugin.core.widget.tags;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class CustomTagsGridView extends LinearLayout {

    //同一行子组件之间的间距
    protected int mVerticalSpacing;
    //行与行之间的间距
    protected int mHorizontalSpacing;

    protected boolean mHasTopPadding = true;
    protected boolean mHasLeftPadding = true;
    protected int mContentHeight;
    protected int mCurrentPosition;
    /**
     * Row limit used only while measuring; the default Integer.MAX_VALUE means no limit.
     */
    protected int mLines = Integer.MAX_VALUE;
    protected int mLeftPadding = 0;

    public CustomTagsGridView(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public void setLines(int mLines) {
        this.mLines = mLines;
    }

    /**
     * Places children with a running left/top; a child wraps when the cursor plus its width plus
     * the item gap exceeds the view width. mContentHeight is written only on a wrap, so with a
     * single row it keeps its earlier value (0 at first). mLines is not consulted here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getLeftPadding();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getMeasuredWidth() + left + mVerticalSpacing > getWidth()) {
                left = getLeftPadding();
                // The new row sits below by the wrapping child's own height, not by the tallest
                // child of the finished row.
                top += child.getMeasuredHeight() + mHorizontalSpacing;
                mContentHeight = top + child.getMeasuredHeight() + mHorizontalSpacing;
            }
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
            left = right + mVerticalSpacing;
        }
    }

    public void setHasTopPadding(boolean hasTopPadding) {
        this.mHasTopPadding = hasTopPadding;
    }

    public void setHasLeftPadding(boolean hasLeftPadding) {
        this.mHasLeftPadding = hasLeftPadding;
    }

    protected int mItemWidth;
    protected int mItemHeight;

    /**
     * Height is top padding, the first child's height, one row gap plus the row-starting child's
     * height per wrap, and bottom padding. Example: width 300, no padding, item gap 10, three
     * children 120 wide and 40 tall: the cursor goes 130, 260, then 260 + 130 = 390 > 300 wraps
     * the third, giving 40 + rowGap + 40. With mLines = 1 the loop stops at that wrap and the
     * height covers one row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = getLeftPadding();
        mItemHeight = getPaddingTop();
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (i == 0) {
                mItemHeight += child.getMeasuredHeight();
            }
            if (mItemWidth + child.getMeasuredWidth() + mVerticalSpacing > widthSize) {
                // A too-wide first child does not count as a new line, since nothing precedes it.
                if (i > 0) {
                    lines++;
                }
                if (lines >= mLines) {
                    break;
                }
                // Shrinks in place only while the cursor equals the item gap; otherwise a new row
                // is started first.
                if (mItemWidth == mVerticalSpacing) {
                    measureWidthOverByFirst(child, i, widthSize, widthMeasureSpec, heightMeasureSpec);
                } else {
                    measureWidthOver(child, i, widthSize, widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                measureWidthLess(child, i, widthSize, widthMeasureSpec, heightMeasureSpec);
            }
        }
        mItemHeight += getPaddingBottom();
        setMeasuredDimension(widthSize, mItemHeight);
    }

    /**
     * 第一列控件超过宽度，需要特殊测量
     *
     * @param child
     * @param i
     * @param widthSize
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void measureWidthOverByFirst(View child, int i, int widthSize, int widthMeasureSpec, int heightMeasureSpec) {
        // preWidth is the room left on the row. Example: width 300, no padding and no gap, a
        // 400-wide first child: the cursor 0 equals the gap 0, so it is re-measured to exactly
        // 300.
        int preWidth = widthSize - mItemWidth - mVerticalSpacing;
        setChildLayoutParams(child, preWidth, widthMeasureSpec, heightMeasureSpec);
        mItemWidth += preWidth + mVerticalSpacing;
        if (i > 0) {
            mItemHeight += mHorizontalSpacing + child.getMeasuredHeight();
        }
    }

    /**
     * 宽度超过的测量
     *
     * @param child
     * @param i
     * @param widthSize
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void measureWidthOver(View child, int i, int widthSize, int widthMeasureSpec, int heightMeasureSpec) {
        // Starts a new row at the left edge; if the child still does not fit there, it is narrowed
        // instead.
        mItemWidth = getLeftPadding();
        if (mItemWidth + child.getMeasuredWidth() + mVerticalSpacing > widthSize) {
            measureWidthOverByFirst(child, i, widthSize, widthMeasureSpec, heightMeasureSpec);
        } else {
            if (i > 0) {
                mItemHeight += mHorizontalSpacing + child.getMeasuredHeight();
            }
            mItemWidth += child.getMeasuredWidth() + mVerticalSpacing;
        }
    }

    /**
     * 宽度未超过时的测量
     *
     * @param child
     * @param i
     * @param widthSize
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void measureWidthLess(View child, int i, int widthSize, int widthMeasureSpec, int heightMeasureSpec) {
        // The child fits, so it stays on the current row and only the cursor advances.
        mItemWidth += child.getMeasuredWidth() + mVerticalSpacing;
    }

    /**
     * 子控件的左位置
     *
     * @return
     */
    public int getLeftPadding() {
        // Both onMeasure and onLayout use this as the x where each row starts, so an override
        // moves both together.
        return getPaddingLeft();
    }

    /**
     * 按指定宽度重新测量子view
     *
     * @param child
     * @param preWidth
     */
    protected void setChildLayoutParams(View child, int preWidth, int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the child's measured height but forces its width, so it exactly fills the
        // remaining row space.
        child.measure(MeasureSpec.makeMeasureSpec(preWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected abstract int getChildId();

}
