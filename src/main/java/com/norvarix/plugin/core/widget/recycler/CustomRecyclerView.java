/*
 * RecyclerView that wraps any adapter set on it in an internal HeaderAdapter so header and footer
 * views can surround the content rows; it also installs a DividerDecoration when built. Header and
 * footer views live in layouts created on the first add and oriented to match the current layout
 * manager. Every add or remove notifies the wrapper. For grid layouts, setAdapter makes header and
 * footer positions span the full row.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvarix.plugin.core.listener.OnDividerDecorationListener;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.DividerDecoration;
import com.norvarix.plugin.utils.DisplayUtils;

public class CustomRecyclerView extends RecyclerView implements OnDividerDecorationListener {

    protected DividerDecoration mDividerDecoration;
    private HeaderAdapter mHeaderAdapter;
    private HeaderLayout mHeaderLayout;
    private FooterLayout mFooterLayout;
    private int mDividerHeight;
    private int mDividerWidth;
    private OnDividerDecorationListener mOnDividerDecorationListener;
    /**
     * Records that an adapter was present at detach, so onAttachedToWindow knows to reinstall the
     * wrapper.
     */
    private boolean mAdapterDetached;

    public CustomRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The wrapper exists from construction, so setAdapter and the header and footer methods
        // can use it before any content adapter is set.
        mHeaderAdapter = new HeaderAdapter();
        mHeaderAdapter.setContext(getContext());
        mDividerDecoration = new DividerDecoration();
        mDividerDecoration.setOnDividerDecorationListener(this);
        addItemDecoration(mDividerDecoration);
    }

    public void setOnDividerDecorationListener(OnDividerDecorationListener listener) {
        this.mOnDividerDecorationListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Without an external listener, no divider is hidden.
        return mOnDividerDecorationListener != null && mOnDividerDecorationListener.shouldHideDivider(position, parent);
    }

    public void addHeaderView(View view) {
        addHeaderView(view, -1);
    }

    /**
     * The index follows ViewGroup.addView, where -1 appends after the existing headers.
     */
    public void addHeaderView(View view, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new HeaderLayout(getContext());
            // Orientation is read only when the layout is first created. The layout manager must
            // be set before the first header is added, or the vertical default stays even in a
            // horizontal list. A GridLayoutManager is a LinearLayoutManager and takes the first
            // branch.
            int orientation = OrientationHelper.VERTICAL;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                orientation = layoutManager.getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                orientation = layoutManager.getOrientation();
            }
            if (OrientationHelper.VERTICAL == orientation) {
                mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            mHeaderAdapter.setHeaderLayout(mHeaderLayout);
            mHeaderAdapter.setOrientation(orientation);
        }
        mHeaderLayout.addView(view, index);
        // Each addition makes the wrapper rebind every row.
        mHeaderAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        addFooterView(view, -1);
    }

    /**
     * Mirrors addHeaderView for footers; orientation is likewise taken only when the footer layout
     * is first created.
     */
    public void addFooterView(View view, int index) {
        if (mFooterLayout == null) {
            mFooterLayout = new FooterLayout(getContext());
            int orientation = OrientationHelper.VERTICAL;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                orientation = layoutManager.getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                orientation = layoutManager.getOrientation();
            }
            if (OrientationHelper.VERTICAL == orientation) {
                mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                mFooterLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            if (mHeaderAdapter != null) {
                mHeaderAdapter.setFooterLayout(mFooterLayout);
                mHeaderAdapter.setOrientation(orientation);
            }
        }
        mFooterLayout.addView(view, index);
        if (mHeaderAdapter != null)
            mHeaderAdapter.notifyDataSetChanged();
    }

    /**
     * The layout object is kept for later additions; removeView ignores a view that is not its
     * child.
     */
    public void removeHeaderView(View view) {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeView(view);
            if (mHeaderAdapter != null)
                mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterLayout != null) {
            mFooterLayout.removeView(view);
            if (mHeaderAdapter != null)
                mHeaderAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter becomes the wrapper's content and the wrapper is what RecyclerView
        // observes, so getAdapter returns the wrapper, not the adapter passed in.
        mHeaderAdapter.setContentAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
        // Only a GridLayoutManager present at this call gets the lookup; one set later leaves
        // headers and footers one span wide.
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3, a header or footer position returns 3 and a
                    // content position returns 1.
                    return mHeaderAdapter.isHeaderView(position) || mHeaderAdapter.isBottomView(position) ? gridLayoutManager.getSpanCount() : 1;

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The wrapper is reinstalled only if one was removed on detach, so a view detached with no
        // adapter stays without one.
        if (mAdapterDetached) {
            mAdapterDetached = false;
            super.setAdapter(mHeaderAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the wrapper is removed as adapter so it stops observing. The wrapper, the
        // header and footer layouts and the scroll listeners are kept, and the wrapper is set
        // again when the view is reattached.
        mAdapterDetached = getAdapter() != null;
        super.setAdapter(null);
    }

    /**
     * Removes only the divider decoration added in init; other item decorations remain.
     */
    public void removeAllItemDecoration() {
        removeItemDecoration(mDividerDecoration);
    }

    public void setHorizontalDrawable(Drawable horizontalDrawable) {
        if (mDividerDecoration != null)
            mDividerDecoration.setHorizontalDrawable(horizontalDrawable);
    }


    public void setVerticalDrawable(Drawable verticalDrawable) {
        if (mDividerDecoration != null)
            mDividerDecoration.setVerticalDrawable(verticalDrawable);
    }

    /**
     * Converts dp to pixels once and then goes through the pixel setter, so mDividerHeight always
     * holds pixels.
     */
    public void setDividerHeight(float dividerHeight) {
        mDividerHeight = DisplayUtils.getIns().dip2px(dividerHeight);
        setDividerHeightPx(mDividerHeight);
    }

    public void setDividerHeightPx(int dividerHeight) {
        mDividerHeight = dividerHeight;
        if (mDividerDecoration != null)
            mDividerDecoration.setDividerHeight(dividerHeight);
    }

    /**
     * Same as the height setter: converts dp to pixels and then goes through the pixel setter.
     */
    public void setDividerWidth(float dividerWidth) {
        mDividerWidth = DisplayUtils.getIns().dip2px(dividerWidth);
        setDividerWidthPx(mDividerWidth);
    }

    public void setDividerWidthPx(int dividerWidth) {
        mDividerWidth = dividerWidth;
        if (mDividerDecoration != null)
            mDividerDecoration.setDividerWidth(dividerWidth);
    }

    public void setHorizontalPadding(int paddingLeft, int paddingRight) {
        if (mDividerDecoration != null)
            mDividerDecoration.setHorizontalPadding(paddingLeft, paddingRight);
    }

    public void setDrawCenter(boolean drawCenter) {
        if (mDividerDecoration != null)
            mDividerDecoration.setDrawCenter(drawCenter);
    }

    public void setHasTopLine(boolean hasTopLine) {
        if (mDividerDecoration != null)
            mDividerDecoration.setHasTopLine(hasTopLine);
    }

    public void setShowLastItem(boolean showLastItem) {
        if (mDividerDecoration != null)
            mDividerDecoration.setShowLastItem(showLastItem);
    }

    /**
     * The last height from either setter, in pixels, or 0 if none was set.
     */
    public int getDividerHeight() {
        return mDividerHeight;
    }
}
