/*
 * Base for lists that use a linear or grid layout manager and load further pages as the user
 * scrolls to the end. createLayoutManager returns the stored manager if one is set. Otherwise it
 * builds a GridLayoutManager when a subclass returns a positive span count, or a
 * LinearLayoutManager whose smooth scrolls have a capped duration. Orientation comes from
 * getLayoutType, which defaults to vertical.
 */
package app.ui.list;

import app.data.ViewItem;
import app.ui.base.PagedPresenter;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LinearItemList<Presenter extends PagedPresenter, T extends ViewItem> extends BaseRecyclerView<Presenter, T, LinearLayoutManager> {
    public LinearItemList(Context context) {
        super(context);
    }


    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // More is loaded only while hasMore is set and the last adapter position is completely
        // visible; a partly visible last row does not trigger loading.
        if (hasMore)
            if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                loadMoreIfNeeded();
            }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // 如果layoutManager已经被设置好，直接返回
        if (layoutManager != null)
            return layoutManager;
        // 如果列数大于0，也就是需要GridLayoutManager
        if (getSpanCount() > 0) {
            // GridLayoutManager extends LinearLayoutManager, so it fits the declared return type.
            // Its override only calls super, so grids keep the default scroll timing.
            GridLayoutManager layoutManager = new GridLayoutManager(context, getSpanCount(), getLayoutType(), false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            };
            return layoutManager;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, getLayoutType(), false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions thrown while laying out children are printed and swallowed, so they
                // do not crash the view.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // Distances over 3000 pixels are timed as 3000. For example, dx 9000 takes
                        // as long as dx 3000, so long jumps do not get slower.
                        final int maxDx = 3000;
                        if (dx > maxDx) dx = maxDx;
                        return super.calculateTimeForScrolling(dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction comes from the list's stored layoutManager field rather
                        // than this anonymous instance, so that field must be set before a smooth
                        // scroll starts.
                        return LinearItemList.this.layoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        return layoutManager;
    }


    public int getLayoutType() {
        return LinearLayoutManager.VERTICAL;
    }

    public int getSpanCount() {
        return 0;
    }
}
