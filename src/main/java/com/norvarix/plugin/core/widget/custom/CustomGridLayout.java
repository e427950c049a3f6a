/*
 * Lays children out in a fixed-column grid on top of LinearLayout. checkNumColumn derives the row
 * count. onMeasure gives every visible child an equal column width and a shared row height.
 * onLayout places visible children row by row, mirrored when the direction flag is set, and
 * records each row's bottom in mDividerHeight. onDraw then uses those bottoms and the spacing gaps
 * to paint divider strips, so the dividers depend on a layout pass having run first.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarix.plugin.application.PluginApplication;

import java.util.ArrayList;
import java.util.List;

public class CustomGridLayout extends LinearLayout {

    private static final int NUM_COLUMNS = 3;
    private static final int HORIZONTAL_SPACING = 0;
    private static final int VERTICAL_SPACING = 0;

    protected int mNumColumns = NUM_COLUMNS;
    protected int mHorizontalSpacing;
    protected int mVerticalSpacing;
    protected int mRowNum = 0;
    protected int mMaxRow = Integer.MAX_VALUE;
    /**
     * Bottom edge of each row; every onLayout refills it, and drawLine reads it for the horizontal
     * dividers.
     */
    protected List<Integer> mDividerHeight = new ArrayList<>();
    protected boolean isRLT;
    protected Drawable mDividerDrawable;

    public CustomGridLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; this call is what lets drawLine paint the dividers.
        setWillNotDraw(false);
        // The direction flag is read once here, and later changes are not picked up.
        isRLT = PluginApplication.mApplication.isRlt();
    }

    /**
     * 设置最大行数
     *
     */
    public void setMaxRow(int maxRow) {
        if (maxRow > 0 && mMaxRow != maxRow) {
            mMaxRow = maxRow;
            requestLayout();
        }
    }

    public void setNumColumns(int num) {
        mNumColumns = num;
        requestLayout();
    }

    private void checkNumColumn() {
        int childrenCount = getChildCount();
        // Ceiling division: 7 children in 3 columns gives 2 full rows plus 1 for the remainder, so
        // 3 rows.
        mRowNum = childrenCount / mNumColumns;
        if (childrenCount % mNumColumns != 0) {
            mRowNum++;
        }

        // Rows beyond mMaxRow are cut, and their children are never measured or laid out.
        if (mRowNum > mMaxRow) {
            mRowNum = mMaxRow;
        }

        if (mRowNum == 0) {
            mRowNum = 1;
        }

        // With a single row (for example mMaxRow 1), every child goes into that row, and the
        // widened count stays in mNumColumns for later passes.
        if (mRowNum == 1 && getChildCount() > mNumColumns) {
            mNumColumns = getChildCount();
        }
        if (mNumColumns == 0) {
            mNumColumns = 1;
        }
    }

    /**
     * The drawable is only stored for drawLine and is not passed to LinearLayout, so the base
     * class draws no divider of its own.
     */
    @Override
    public void setDividerDrawable(Drawable divider) {
        mDividerDrawable = divider;
    }

    /**
     * The spacing setters request no layout; a new value applies on the next measure and layout.
     */
    public void setHorizontalSpacing(int hs) {
        mHorizontalSpacing = hs;
    }

    public void setVerticalSpacing(int vs) {
        mVerticalSpacing = vs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        checkNumColumn();
        int contentWidth = widthSize - getPaddingStart() - getPaddingEnd();
        // Equal column width after the gaps: 300px of content, 3 columns and 0 spacing gives 100px
        // each.
        int childWidth = (contentWidth - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
        int childHeight = 0;
        // With an exact height, the rows share it equally after the gaps; otherwise each row takes
        // the height of its first visible child.
        if(MeasureSpec.EXACTLY == heightMode){
            childHeight = (heightSize - mVerticalSpacing * (mRowNum - 1)) / mRowNum;
        }
        int measureHeight = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < mRowNum; i++) {

            for (int j = 0; j < mNumColumns; j++) {
                int index = i * mNumColumns + j;
                if (index >= childCount) {
                    break;
                }
                View view = getChildAt(index);
                if (!view.isShown()) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                // The first visible child of a row fixes the row height and adds it to the wrapped
                // height; the rest of the row is re-measured to that exact height.
                if (childHeight == 0) {
                    childHeight = view.getMeasuredHeight();
                    measureHeight += childHeight;
                }
                view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            if (MeasureSpec.EXACTLY != heightMode) {
                childHeight = 0;
            }
            measureHeight += mVerticalSpacing;
        }
        // Remove the spacing that was added after the last row.
        measureHeight -= mVerticalSpacing;
        if (MeasureSpec.EXACTLY != heightMode) {
            heightSize = measureHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        int width = getWidth();
        int winsethSize = width - paddingStart - paddingEnd;
        int showIndex = 0;
        int childCount = getChildCount();
        int childWidth = (winsethSize - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
        int childHeight = 0;

        int left = 0;
        int top = getPaddingTop();
        int right = 0;
        int bottom = 0;

        mDividerHeight.clear();
        for (int i = 0; i < mRowNum; i++) {

            for (int j = 0; j < mNumColumns; j++) {
                int index = i * mNumColumns + j;
                if (index >= childCount) {
                    break;
                }
                View view = getChildAt(index);
                if (!view.isShown()) {
                    continue;
                }

                // Rows break on visible children counted by showIndex, so hidden children leave no
                // holes in a row.
                if (showIndex % mNumColumns == 0) {
                    // Mirrored layout starts at the right edge and moves left.
                    left = isRLT ? width - paddingStart - childWidth : paddingStart;
                    childHeight = 0;
                }

                showIndex++;
                right = left + childWidth;
                if (childHeight == 0) {
                    childHeight = view.getMeasuredHeight();
                    bottom = top + childHeight;
                }

                view.layout(left, top, right, bottom);

                // Move down only after a full row of visible children has been placed.
                if (showIndex % mNumColumns == 0) {
                    top = bottom + mVerticalSpacing;
                }

                left = isRLT ? left - mHorizontalSpacing - childWidth : right + mHorizontalSpacing;
            }
            // Records the bottom of the last child placed for this row, which becomes the top of
            // that row's horizontal divider.
            mDividerHeight.add(bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    protected void drawLine(Canvas canvas) {
        canvas.save();
        if(mDividerDrawable != null){
            int width = getWidth();
            int childCount = getChildCount();
            int childWidth = (width - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;


            for (int i = 0; i < mRowNum; i++) {
                // Vertical strips sit in the horizontal gaps: the first starts at one child width,
                // then one strip follows each child in the row.
                int left = childWidth;
                for (int j = 0; j < mNumColumns; j++) {
                    int index = i * mNumColumns + j;
                    if (index >= childCount) {
                        break;
                    }

                    int right = left + mHorizontalSpacing;

                    mDividerDrawable.setBounds(left, 0, right, getHeight());
                    mDividerDrawable.draw(canvas);

                    left = right + childWidth;
                }

                int top = mDividerHeight.get(i);
                int bottom = top + mVerticalSpacing;

                // Horizontal strips fill the vertical gap under each row except the last.
                if (i < mRowNum - 1) {
                    mDividerDrawable.setBounds(0, top, getWidth(), bottom);
                    mDividerDrawable.draw(canvas);
                }
            }
        }

        canvas.restore();
    }
}
