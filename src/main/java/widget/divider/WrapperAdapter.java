/*
 * Frames another adapter with at most one header row and one footer row. Positions run header,
 * wrapped items, footer: with a header, 5 wrapped items and a footer, getItemCount is 7, position
 * 0 is type 1, positions 1 to 5 map to wrapped positions 0 to 4 with their own type plus 2, and
 * position 6 is type 0. When the list registers an observer, the adapter also hooks
 * wrappedObserver onto the wrapped adapter, so the wrapped adapter's changes come back with
 * positions shifted past the header.
 */
package widget.divider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer is 0 and header is 1, and wrapped types are offset by 2 so they can never clash with
     * these.
     */
    private static final int TYPE_FOOTER=0;
    private static final int TYPE_HEADER=1;
    private static final int TYPE_OFFSET=2;
    private HeaderLayout headerView;
    private FooterLayout footerView;
    private RecyclerView.Adapter wrappedAdapter;
    private Context context;
    /**
     * Decides whether newly created header and footer holder layouts are vertical (1) or
     * horizontal.
     */
    private int orientation;
    // Passes the wrapped adapter's notifications on with positions shifted past the header row.
    private final RecyclerView.AdapterDataObserver wrappedObserver = new RecyclerView.AdapterDataObserver() {
        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with a header present, a change at wrapped position 2 is reported to the
            // list at position 3.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public int getFooterCount() {
        // Counts are only 0 or 1, since a set container is one row however many views it holds.
        return footerView != null ? 1 : 0;
    }

    public int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    private int getWrappedItemCount() {
        RecyclerView.Adapter adapter = wrappedAdapter;
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public boolean isFooterPosition(int position) {
        // Every position past the header and the wrapped items is footer; with no footer set, none
        // is.
        return getFooterCount() != 0 && position >= getHeaderCount() + getWrappedItemCount();
    }

    public boolean isHeaderPosition(int position) {
        return getHeaderCount() != 0 && position < getHeaderCount();
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return getHeaderCount() + getWrappedItemCount() + getFooterCount();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // Each row's id is simply its current position.
        return (long) position;
    }

    // 1 is the header, 0 the footer; types of the wrapped adapter are shifted by 2
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return 1;
        }
        // When the wrapped adapter is null its count is 0, so positions past the header fall into
        // the footer case and it is never asked.
        return position >= getHeaderCount() + getWrappedItemCount() ? 0 : wrappedAdapter.getItemViewType(position - getHeaderCount()) + 2;
    }

    public void setFooter(FooterLayout footerLayout) {
        footerView = footerLayout;
    }

    public void setHeader(HeaderLayout headerLayout) {
        headerView = headerLayout;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The local holds the position within the wrapped adapter; header and footer holders need
        // no binding because their content is the shared container.
        int itemViewType = getItemViewType(position);
        int headerCount = position - getHeaderCount();
        if (2 <= itemViewType) {
            RecyclerView.Adapter adapter = wrappedAdapter;
            if (adapter != null) {
                adapter.onBindViewHolder(vh, headerCount);
            }

        }

    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 builds a footer holder and type 1 a header holder; any other type is shifted back
        // by 2 for the wrapped adapter, or gets a blank View holder when none is set.
        if (viewType != 0) {
            if (viewType != 1) {
                RecyclerView.Adapter adapter = wrappedAdapter;
                return adapter != null ? adapter.onCreateViewHolder(viewGroup, viewType - 2) : new WrapperViewHolder(new View(context), this);
            }
            HeaderLayout headerLayout = new HeaderLayout(context);
            if (1 == orientation) {
                headerLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // A view can have only one parent, so the shared header container is first pulled out
            // of whatever held it before; each new header holder therefore takes it over.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerLayout.addView(headerView);
            return new WrapperViewHolder(headerLayout, this);
        }
        FooterLayout footerLayout = new FooterLayout(context);
        if (1 == orientation) {
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The shared footer container is moved the same way into each new footer holder.
        if (footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        footerLayout.addView(footerView);
        return new WrapperViewHolder(footerLayout, this);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        // Registration is chained: the wrapped adapter gets wrappedObserver, so its changes reach
        // the list with shifted positions.
        RecyclerView.Adapter adapter = wrappedAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrappedObserver);
        }
        super.registerAdapterDataObserver(adapterDataObserver);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        // Mirrors registration by removing wrappedObserver from the current wrapped adapter before
        // removing the list's observer.
        RecyclerView.Adapter adapter = wrappedAdapter;
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(wrappedObserver);
        }
        super.unregisterAdapterDataObserver(adapterDataObserver);
    }
}
