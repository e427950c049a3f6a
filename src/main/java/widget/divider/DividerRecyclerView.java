/*
 * A RecyclerView that always installs its own WrapperAdapter and a DividerItemDecoration.
 * setAdapter hands the caller's adapter to the wrapper and attaches the wrapper instead, so
 * optional header and footer rows surround the caller's items. addHeader and addFooter lazily
 * create one container each, give it to the wrapper and refresh the list. Divider settings go to
 * the decoration, which asks this view through shouldDrawDivider, relayed to an external listener.
 * Detaching from the window drops the adapter, the header, the footer and the scroll listeners and
 * starts a fresh wrapper, so setAdapter and any headers must be set again after reattaching.
 */
package widget.divider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.main.listener.OnDividerDecorationListener;
import app.core.main.ui.divider.decoration.DividerItemDecoration;
import app.core.main.util.DensityUtil;

public class DividerRecyclerView extends RecyclerView implements OnDividerDecorationListener {
    /**
     * Single container for every header view; null until the first addHeaderAt and again after
     * detaching.
     */
    private HeaderLayout headerView;
    private FooterLayout footerView;
    /**
     * Created and attached in init, with this view registered as its listener.
     */
    public DividerItemDecoration decoration;
    private int dividerHeight;
    private int dividerWidth;
    /**
     * Answers the decoration's per-position question; while it is null every position gets false.
     */
    private OnDividerDecorationListener dividerListener;


    /**
     * Replaced by a new instance on detach, so the adapter set before then is no longer the one
     * this view uses.
     */
    private WrapperAdapter wrapperAdapter;

    public DividerRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init(){
        wrapperAdapter=new WrapperAdapter();
        wrapperAdapter.setContext(getContext());
        decoration=new DividerItemDecoration();
        decoration.setOnDividerDecorationListener(this);
        addItemDecoration(decoration);
    }

    public void addFooter(View view) {
        // An index of -1 appends the view after any existing footer views, as ViewGroup.addView
        // does.
        addFooterAt(view, -1);
    }

    public void addFooterAt(View view, int index) {
        int orientation;
        // The container is built once, and its orientation comes from the layout manager present
        // at that moment; GridLayoutManager is a LinearLayoutManager and takes the first branch,
        // and with no manager or another kind it defaults to 1, vertical.
        if (footerView == null) {
            footerView = new FooterLayout(getContext());
            if (getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            } else {
                orientation = 1;
            }
            if (LinearLayout.VERTICAL == orientation) {
                footerView.setOrientation(LinearLayout.VERTICAL);
            } else {
                footerView.setOrientation(LinearLayout.HORIZONTAL);
            }
            this.wrapperAdapter.setFooter(footerView);
            // The wrapper keeps one orientation for both header and footer, so whichever container
            // was created last decides it.
            this.wrapperAdapter.setOrientation(orientation);
        }
        footerView.addView(view, index);
        // Refreshes the whole list so the wrapper's counts include the footer row.
        this.wrapperAdapter.notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addHeaderAt(view, -1);
    }

    public void addHeaderAt(View view, int index) {
        int orientation;
        // Same lazy creation as the footer: one container per list, oriented from the layout
        // manager at first use.
        if (this.headerView == null) {
            this.headerView = new HeaderLayout(getContext());
            if (getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            } else {
                orientation = 1;
            }
            if (LinearLayout.VERTICAL == orientation) {
                this.headerView.setOrientation(LinearLayout.VERTICAL);
            } else {
                this.headerView.setOrientation(LinearLayout.HORIZONTAL);
            }
            this.wrapperAdapter.setHeader(this.headerView);
            this.wrapperAdapter.setOrientation(orientation);
        }
        this.headerView.addView(view, index);
        this.wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean shouldDrawDivider(int position, RecyclerView recyclerView) {
        OnDividerDecorationListener onDividerDecorationListener = this.dividerListener;
        // Returns false for every position when no external listener is set.
        return onDividerDecorationListener != null && onDividerDecorationListener.shouldDrawDivider(position, recyclerView);
    }

    public int getDividerHeight() {
        return this.dividerHeight;
    }

    public void removeDecoration() {
        removeItemDecoration(this.decoration);
    }

    public void removeFooter(View view) {
        // The container stays in place even after its last view is removed, so the wrapper still
        // reports one footer row.
        if (footerView != null) {
            footerView.removeView(view);
            WrapperAdapter adapter = wrapperAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void removeHeader(View view) {
        // As with the footer, an emptied header container still counts as one row.
        if (headerView != null) {
            headerView.removeView(view);
            WrapperAdapter adapter = wrapperAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the item size on to the decoration.
     */
    public void onItemSizeChanged(int width, int height) {
        if (decoration != null) {
            decoration.onItemSizeChanged(width, height);
        }


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the adapter through super unregisters the wrapper from this list, which also
        // unhooks the wrapper's forwarding observer from the wrapped adapter.
        super.setAdapter(null);
        if (headerView != null) {
            headerView.removeAllViews();
            headerView = null;
        }
        if (footerView != null) {
            footerView.removeAllViews();
            footerView = null;
        }
        clearOnScrollListeners();
        // The new wrapper has no wrapped adapter, header or footer, and the list shows nothing
        // until setAdapter is called again.
        wrapperAdapter = new WrapperAdapter();
        wrapperAdapter.setContext(getContext());
    }

    public void setAdapter(Adapter adapter) {
        // The wrapped adapter is set before the wrapper is attached because attaching registers
        // the forwarding observer on whichever wrapped adapter the wrapper holds at that moment.
        wrapperAdapter.setWrappedAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        // Only a GridLayoutManager set before this call gets the lookup. Example: span count 3
        // with a header gives position 0 a span of 3 and each wrapped item a span of 1.
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            // header and footer rows span the whole grid width
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
                public int getSpanSize(int position) {
                    return (wrapperAdapter.isHeaderPosition(position) || wrapperAdapter.isFooterPosition(position)) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setDividerHeight(float dp) {
        // Converts dp to pixels with DensityUtil and then passes the result through the pixel
        // setter.
        dividerHeight = DensityUtil.getInstance().dpToPx(dp);
        setDividerHeightPx(dividerHeight);
    }

    public void setDividerHeightPx(int px) {
        // Kept for getDividerHeight and passed on to the decoration.
        dividerHeight = px;
        DividerItemDecoration dividerItemDecoration =this.decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setDividerHeight(px);
        }


    }

    public void setDividerWidth(float dp) {
        dividerWidth = DensityUtil.getInstance().dpToPx(dp);
        setDividerWidthPx(dividerWidth);
    }

    public void setDividerWidthPx(int px) {
        // The stored width is also passed on to the decoration.
        dividerWidth = px;
        DividerItemDecoration dividerItemDecoration = this.decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setDividerWidth(px);
        }

    }

    /**
     * Passed to the decoration as is; this view keeps no copy of the flag.
     */
    public void setDrawCenter(boolean drawCenter) {
        DividerItemDecoration dividerItemDecoration = decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setDrawCenter(drawCenter);
        }


    }

    public void setHasTopLine(boolean hasTopLine) {
        DividerItemDecoration dividerItemDecoration = decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setHasTopLine(hasTopLine);
        }

    }

    public void setHorizontalDrawable(Drawable drawable) {
        DividerItemDecoration dividerItemDecoration = decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setHorizontalDrawable(drawable);
        }


    }

    public void setOnDividerDecorationListener(OnDividerDecorationListener onDividerDecorationListener) {
        // Read by shouldDrawDivider on each call, so it can be swapped at any time.
        dividerListener = onDividerDecorationListener;

    }

    /**
     * Passed to the decoration as is; this view keeps no copy of the flag.
     */
    public void setShowLastItem(boolean showLastItem) {
        DividerItemDecoration dividerItemDecoration = this.decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setShowLastItem(showLastItem);
        }


    }

    public void setVerticalDrawable(Drawable drawable) {
        DividerItemDecoration dividerItemDecoration = decoration;
        if (dividerItemDecoration != null) {
            dividerItemDecoration.setVerticalDrawable(drawable);
        }

    }

}
