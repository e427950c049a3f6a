/*
 * Base for dialog lists backed by a LinearLayoutManager. When getSpanCount() returns more than
 * zero it uses a GridLayoutManager, which is a LinearLayoutManager subclass. Layout is vertical by
 * default. In the linear case, smooth scrolling is time-capped and layout exceptions are caught
 * and printed. Paging is driven from onScrolled: while mNeedFoot is set, fully reaching the last
 * adapter item calls onScrollLastPosition.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;

public abstract class DlgModuleListLayout<Presenter extends RecyclePagerPresenter,T extends BaseBean> extends  DlgBaseListLayout <Presenter,T,LinearLayoutManager> {
    public DlgModuleListLayout(Context context) {
        super(context);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // Returns the existing manager once one is assigned, so repeated calls do not replace it.
        if (mLayoutManager != null) {
            return mLayoutManager;
        }
        // This class returns 0 from getSpanCount, so the grid branch applies only when a subclass
        // overrides it.
        if (getSpanCount() > 0) {
            return new GridLayoutManager(mContext, getSpanCount(), getOrientation(), false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            };
        } else {
            return new LinearLayoutManager(mContext, getOrientation(), false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mContext) {
                        @Override
                        protected int calculateTimeForScrolling(int dx) {
                            // Scroll time is computed as if the distance were at most 3000 pixels.
                            // For example, dx = 12000 takes as long as dx = 3000, so long jumps do
                            // not get proportionally slower.
                            return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Relies on mLayoutManager already holding this manager; the scroll
                            // direction is taken from it.
                            return mLayoutManager.computeScrollVectorForPosition(targetPosition);
                        }
                    };
                    linearSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(linearSmoothScroller);
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    // Any exception thrown during child layout is printed and swallowed, so that
                    // pass lays out nothing instead of crashing the dialog.
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
        }
    }

    @Override
    protected int getSpanCount() {
        return 0;
    }

    @Override
    protected int getOrientation() {
        return RecyclerView.VERTICAL;
    }

    @Override
    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mNeedFoot) {
            // Uses completely visible, not partly visible, items. Example: with 20 items, the next
            // page is requested only once position 19 is fully on screen, and only while mNeedFoot
            // is true.
            if (mLayoutManager.findLastCompletelyVisibleItemPosition()
                    == recyclerView.getAdapter().getItemCount() - 1) {
                onScrollLastPosition();
            }
        }
    }


}
