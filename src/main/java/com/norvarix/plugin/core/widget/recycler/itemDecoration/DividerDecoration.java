/*
 * Reserves gaps around RecyclerView items in getItemOffsets and paints drawables into those gaps
 * in onDraw, choosing the scheme from the layout manager. In a GridLayoutManager every cell is
 * padded on all four sides, and full-width and full-height lines are drawn along the rows and
 * columns of the visible children. In a vertical LinearLayoutManager a line of mDividerHeight goes
 * below each child; in a horizontal one a line of mDividerWidth goes to its right. With a
 * HeaderAdapter, header and footer rows are recognised by their counts or by their HeaderLayout
 * and FooterLayout wrappers and treated apart. An optional listener can hide single dividers in
 * linear lists.
 */
package com.norvarix.plugin.core.widget.recycler.itemDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.core.listener.OnDividerDecorationListener;
import com.norvarix.plugin.core.widget.recycler.FooterLayout;
import com.norvarix.plugin.core.widget.recycler.HeaderAdapter;
import com.norvarix.plugin.core.widget.recycler.HeaderLayout;

/**
 * @Description: 条目分割线，每个条目到RecyclerView边缘距离，横纵相等且设置的分割高度或者宽度
 */

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = DividerDecoration.class.getSimpleName();

    /**
     * Drawn below children of vertical linear lists and along grid rows, including the grid's top
     * and bottom padding bands.
     */
    private Drawable mHorizontalDrawable;
    /**
     * Drawn to the right of children of horizontal linear lists and along grid columns, including
     * the left and right padding bands.
     */
    private Drawable mVerticalDrawable;
    private int mHorizontalPaddingLeft;//水平分割线-左边距
    private int mHorizontalPaddingRight;//水平分割线-右边距
    private boolean mShowLastItem = false;
    /**
     * When false and a HeaderAdapter header exists, the header gets no gap in linear lists, and
     * child 0 is skipped while position 0 is visible.
     */
    private boolean mHasTopLine = true;
    private boolean mHasBottomLine = true;
    //GridLayoutManager设置整体一起居中（主要用于当条目个数固定最后一行取条目居中对齐的情况）
    private boolean mDrawCenter;

    /**
     * Height of horizontal lines and of the top and bottom gaps reserved in getItemOffsets; 0
     * stops drawHorizontalDrawable from drawing.
     */
    private int mDividerHeight;
    /**
     * Width of vertical lines and of the left and right gaps reserved in getItemOffsets; 0 stops
     * drawVerticalDrawable from drawing.
     */
    private int mDividerWidth;

    /**
     * Asked with a layout position in linear lists only; returning true removes both the gap and
     * the drawn line for that item.
     */
    private OnDividerDecorationListener mOnDividerDecorationListener;

    /**
     * 设置分割线高度（水平）
     */
    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    /**
     * 设置分割线宽度（垂直）
     */
    public void setDividerWidth(int dividerWidth) {
        this.mDividerWidth = dividerWidth;
    }

    /**
     * 设置分割线监听回调
     */
    public void setOnDividerDecorationListener(OnDividerDecorationListener onDividerDecorationListener) {
        this.mOnDividerDecorationListener = onDividerDecorationListener;
    }

    /**
     * GridLayoutManager设置整体需一起居中（主要用于当条目个数固定最后一行取条目居中对齐的情况）
     */
    public void setDrawCenter(boolean drawCenter) {
        this.mDrawCenter = drawCenter;
    }

    /**
     * 是否有顶部分割线（默认开启）
     */
    public void setHasTopLine(boolean hasTopLine) {
        this.mHasTopLine = hasTopLine;
    }

    /**
     * 是否有底部分割线（默认开启）
     */
    public void setHasBottomLine(boolean hasBottomLine) {
        this.mHasBottomLine = hasBottomLine;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it has to be tested first; any other
        // layout manager gets no dividers drawn.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            drawGridLayoutDrawable(c, parent, gridLayoutManager.getSpanCount());
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (LinearLayoutManager.VERTICAL == ((LinearLayoutManager) layoutManager).getOrientation()) {
                // Vertical lists stack items, so the separators between them are horizontal lines.
                drawHorizontalDrawable(c, parent, mHorizontalDrawable);
            } else {
                drawVerticalDrawable(c, parent, mVerticalDrawable);
            }
        }
    }

    /**
     * 设置图片分割线
     */
    public void setHorizontalDrawable(Drawable horizontalDrawable) {
        this.mHorizontalDrawable = horizontalDrawable;
    }

    public void setVerticalDrawable(Drawable verticalDrawable) {
        this.mVerticalDrawable = verticalDrawable;
    }

    /**
     * 设置水平边距
     */
    public void setHorizontalPadding(int horizontalPaddingLeft, int horizontalPaddingRight) {
        this.mHorizontalPaddingLeft = horizontalPaddingLeft;
        this.mHorizontalPaddingRight = horizontalPaddingRight;
    }

    /**
     * 绘制上下分割线（水平）
     */
    private void drawHorizontalDrawable(Canvas c, RecyclerView parent, Drawable drawable) {
        // Nothing is drawn without a drawable or at zero height, so both have to be set.
        if (drawable == null || 0 == mDividerHeight) {
            return;
        }

        // 分割线的left、right不加上parent的padding会显示到padding中
        final int left = parent.getPaddingLeft() + mHorizontalPaddingLeft;
        // Example: width 1080, parent paddings 16 and extra paddings 24 give a line from 40 to
        // 1040.
        final int right = parent.getWidth() - parent.getPaddingRight() - mHorizontalPaddingRight;

        int[] arr = getDrawRange(parent);
        int start = arr[0];
        int endTag = arr[1];
        // Walks child indices, not adapter positions; getDrawRange has already trimmed header and
        // footer children at the ends.
        for (int i = start; i < endTag; i++) {
            View child = parent.getChildAt(i);
            // The last item gets no divider, matching the zero gap getItemOffsets gives it, and
            // the loop ends there.
            if (parent.getLayoutManager().getPosition(child) == (parent.getLayoutManager().getItemCount() - 1)) {
                break;
            }
            // The listener gets the layout position, the same value getItemOffsets passes.
            final boolean shouldHideDivider = mOnDividerDecorationListener != null && mOnDividerDecorationListener.shouldHideDivider(parent.getChildLayoutPosition(child), parent);
            if (!shouldHideDivider) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line fills the bottom gap from getItemOffsets, e.g. child bottom 300, margin
                // 0 and height 2 give 300 to 302.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDividerHeight;

                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }
    }

    /**
     * 绘制左右分割线（竖直）
     */
    private void drawVerticalDrawable(Canvas c, RecyclerView parent, Drawable drawable) {
        if (drawable == null || 0 == mDividerWidth) {
            return;
        }

        // 竖直分割线的top、bottom不加上parent的padding会显示到padding中
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        int[] arr = getDrawRange(parent);
        int start = arr[0];
        int endTag = arr[1];
        for (int i = start; i < endTag; i++) {
            View child = parent.getChildAt(i);
            if (parent.getLayoutManager().getPosition(child) == (parent.getLayoutManager().getItemCount() - 1)) {
                break;
            }
            final boolean shouldHideDivider = mOnDividerDecorationListener != null && mOnDividerDecorationListener.shouldHideDivider(parent.getChildLayoutPosition(child), parent);
            if (!shouldHideDivider) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line fills the right-hand gap from getItemOffsets; the extra horizontal
                // padding is not used here.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDividerWidth;

                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }
    }

    // 计算需要绘制分割线的子view范围：[起始下标, 结束下标)
    private int[] getDrawRange(RecyclerView parent) {
        int[] arr = new int[2];
        int start = 0;
        int end = parent.getChildCount();
        // Stay -1 unless the layout manager is linear, so the header trim below cannot fire for
        // other managers.
        int firstPosition = -1;
        int lastPosition = -1;
        int itemCount = parent.getLayoutManager().getItemCount();
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // LinearLayoutManager才有这两个方法
            firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        int footersCount = 0;
        // Trimming happens only for a HeaderAdapter; any other adapter draws over all children in
        // the loop's range.
        if (adapter instanceof HeaderAdapter) {
            footersCount = ((HeaderAdapter) adapter).getFooterCount();
            if (!mHasTopLine) {
                // Relies on the header being child 0 whenever position 0 is visible.
                if(firstPosition == 0) {
                    // 第一个可见的position==0表示不再绘制header分割线
                    start = 1;
                    // Example: 6 children with one header and one footer, first and last item
                    // visible, gives start 1 and end 6 - 1 = 5.
                }
            }
            if (lastPosition == itemCount - 1) {
                // 最后一个可见的position == 总数-1,表示不再绘制footer分割线
                end -= footersCount;
            }
        }
        arr[0] = start;
        arr[1] = end;
        return arr;
    }

    /**
     * 是否绘制最后一项分割线
     */
    public void setShowLastItem(boolean showLastItem) {
        this.mShowLastItem = showLastItem;
    }

    /**
     * 绘制网格分割线
     */
    private void drawGridLayoutDrawable(Canvas c, RecyclerView parent, int columns) {
        // Both loops below begin at index 0; in centered mode the checks inside skip the outer edges.
        final int start = 0;
        // Counts item cells only, leaving out header and footer wrappers among the children.
        int itemCount = parent.getChildCount();
        for (int k = 0; k < parent.getChildCount(); k++) {
            View view = parent.getChildAt(k);
            if (view instanceof HeaderLayout || view instanceof FooterLayout) {
                itemCount--;
            }
        }
        // Rows round up, e.g. 7 cells in 3 columns give 2 full rows plus 1, so 3.
        int rows = itemCount / columns;
        if (itemCount % columns != 0) {
            rows += 1;
        }

        /**
         * 绘制横向与顶线、底线
         */
        if (null != mHorizontalDrawable) {
            // 绘制顶线
            final int itemLeft = 0;
            final int itemRight = parent.getWidth();
            // Outside centered mode the top and bottom padding bands are filled with the drawable,
            // so parent padding sets the outer border width.
            if (!mDrawCenter) {
                int top = 0;
                int bottom = top + parent.getPaddingTop();
                mHorizontalDrawable.setBounds(itemLeft, top, itemRight, bottom);
                mHorizontalDrawable.draw(c);

                // 绘制底线
                top = parent.getHeight() - parent.getPaddingBottom();
                bottom = top + parent.getPaddingBottom();
                mHorizontalDrawable.setBounds(itemLeft, top, itemRight, bottom);
                mHorizontalDrawable.draw(c);
            }


            // Takes child row * columns as the first cell of each row, e.g. row 2 in 3 columns
            // reads child 6; this relies on children filling rows in order from index 0.
            for (int row = start; row < rows; row++) {
                View child = parent.getChildAt(row * columns);
                // A missing child means the visible rows ran out before the computed count.
                if (child == null) {
                    break;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // 绘制上面线
                if (!mDrawCenter || row != 0) {
                    int top = child.getTop() - params.topMargin - mDividerHeight;
                    int bottom = top + mDividerHeight;

                    mHorizontalDrawable.setBounds(itemLeft, top, itemRight, bottom);
                    mHorizontalDrawable.draw(c);
                }

                // 绘制底线
                if (!mDrawCenter || row != rows - 1) {
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + mDividerHeight;

                    mHorizontalDrawable.setBounds(itemLeft, top, itemRight, bottom);
                    mHorizontalDrawable.draw(c);
                }

            }
        }
        /**
         * 绘制竖线和左右线
         */
        if (null != mVerticalDrawable) {
            // Column lines run the whole height of the list, across every row.
            final int itemTop = 0;
            final int itemBottom = parent.getHeight();
            if (!mDrawCenter) {

                // 绘制左竖线
                int left = 0;
                int right = left + parent.getPaddingLeft();
                mVerticalDrawable.setBounds(left, itemTop, right, itemBottom);
                mVerticalDrawable.draw(c);


                // 绘制右竖线
                left = parent.getWidth() - parent.getPaddingRight();
                right = left + parent.getPaddingRight();
                mVerticalDrawable.setBounds(left, itemTop, right, itemBottom);
                mVerticalDrawable.draw(c);
            }

            // Column positions come from the first row's children only, indices 0 to columns - 1.
            for (int column = start; column < columns; column++) {
                View child = parent.getChildAt(column);
                if (child == null) {
                    break;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                //绘制左
                if (!mDrawCenter || column != 0) {
                    int left = child.getLeft() - params.leftMargin - mDividerWidth;
                    int right = left + mDividerWidth;

                    mVerticalDrawable.setBounds(left, itemTop, right, itemBottom);
                    mVerticalDrawable.draw(c);
                }

                //绘制右
                if (!mDrawCenter || column != columns - 1) {
                    int left = child.getRight() + params.rightMargin;
                    int right = left + mDividerWidth;

                    mVerticalDrawable.setBounds(left, itemTop, right, itemBottom);
                    mVerticalDrawable.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取item的偏移量
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Every cell is padded on all sides, so neighbours are separated by twice the divider
            // size: with width 4, columns sit 8 apart and 4 from the list edges.
            int left = mDividerWidth;
            int top = mDividerHeight;
            int right = mDividerWidth;
            int bottom = mDividerHeight;
            outRect.set(left, top, right, bottom);

            // 居中时，边缘条目不留外侧间距
            if (mDrawCenter) {
                //排除添加过的占位view
                if (view instanceof HeaderLayout) {
                    // The header wrapper keeps only its bottom gap.
                    outRect.left = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                } else if (view instanceof FooterLayout) {
                    // The footer wrapper keeps only its right gap.
                    outRect.left = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    // Positions are made relative to the first content item, and the column is
                    // taken as position % columns, without span sizes.
                    int childLayoutPosition = parent.getChildLayoutPosition(view);
                    int adapterPosition = parent.getAdapter().getItemCount();
                    int headersCount = 0;
                    int footersCount = 0;
                    if (parent.getAdapter() instanceof HeaderAdapter) {
                        headersCount = ((HeaderAdapter) parent.getAdapter()).getHeaderCount();
                        footersCount = ((HeaderAdapter) parent.getAdapter()).getFooterCount();
                    }
                    if (headersCount != 0) {
                        childLayoutPosition = childLayoutPosition - headersCount;
                        adapterPosition = adapterPosition - headersCount;
                    }
                    int columns = gridLayoutManager.getSpanCount();
                    // Only without a header does the first row lose its top gap, because otherwise
                    // a header row sits above it.
                    if (headersCount == 0 && childLayoutPosition < columns) {
                        outRect.top = 0;
                    }
                    // Example with 3 columns: position 3 is column 0 and loses its left gap;
                    // position 5 is column 2 and loses its right one.
                    if (childLayoutPosition % columns == 0) {
                        outRect.left = 0;
                    }
                    if (childLayoutPosition % columns == columns - 1) {
                        outRect.right = 0;
                    }
                    // The threshold is the first position of the last row. For example, 7 items in
                    // 3 columns give ((7 - 1) / 3) * 3 = 6, so only position 6 loses its bottom offset;
                    // with 6 items, positions 3 to 5 do.
                    if (footersCount == 0 && childLayoutPosition >= ((adapterPosition - 1) / columns) * columns) {
                        outRect.bottom = 0;
                    }
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // item个数
            int itemCount = linearLayoutManager.getItemCount();
            // Layout position, compared with the layout manager's item count, which includes
            // header and footer rows.
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            parent.getAdapter().getItemCount();
            int headersCount = 0;
            int footersCount = 0;
            if (parent.getAdapter() instanceof HeaderAdapter) {
                headersCount = ((HeaderAdapter) parent.getAdapter()).getHeaderCount();
                footersCount = ((HeaderAdapter) parent.getAdapter()).getFooterCount();
            }
            // With the top line off, the header at position 0 gets no gap.
            if (!mHasTopLine && headersCount > 0 && childLayoutPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (childLayoutPosition == itemCount - 1) {
                outRect.set(0, 0, 0, 0);
            } else if (footersCount > 0 && childLayoutPosition == itemCount - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                // A hidden divider returns early, so no gap is reserved for that item.
                final boolean shouldHideDivider = mOnDividerDecorationListener != null && mOnDividerDecorationListener.shouldHideDivider(childLayoutPosition, parent);
                if (shouldHideDivider) {
                    return;
                }
                // 需要判断分割线的方向
                if (LinearLayoutManager.HORIZONTAL == ((LinearLayoutManager) layoutManager).getOrientation()) {
                    outRect.set(0, 0, mDividerWidth, 0);
                } else {
                    outRect.set(0, 0, 0, mDividerHeight);
                }
            }
        }
    }
}
