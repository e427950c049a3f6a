/*
 * Wraps a content adapter so that a RecyclerView shows one optional header row before the content
 * and one optional footer row after it. Positions and view types are translated both ways.
 * getItemViewType and onBindViewHolder subtract the header count to reach content positions.
 * mContentObserver adds that count to the content adapter's change notifications. The header and
 * footer are single views that onCreateViewHolder moves into a fresh wrapper for each new holder.
 * setContentAdapter must run before the RecyclerView registers its observer, because the content
 * adapter is only subscribed at that moment.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 添加Head
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the content rows; while it is null the content count is 0 and only header and
     * footer rows exist.
     */
    private RecyclerView.Adapter mAdapter;
    private Context mContext;
    private HeaderLayout mHeaderLayout;
    private FooterLayout mFooterLayout;
    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value, including the default 0
     * (LinearLayoutManager.HORIZONTAL), lays the wrappers out horizontally.
     */
    private int orientation;
    /**
     * Content view types are the content adapter's own types plus 2, so they start at
     * TYPE_CONTENT; content types below 0 would collide with these two.
     */
    private static final int TYPE_FOOTER = 0; // 底部viewHolder类型
    private static final int TYPE_HEADER = 1; // 头部viewHolder类型
    private static final int TYPE_CONTENT = 2; // Content viewHolder类型
    // Passes the content adapter's notifications on with positions shifted past the header row.
    private final RecyclerView.AdapterDataObserver mContentObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends are shifted by the header count, e.g. a move from 0 to 3 under a header
            // becomes 1 to 4.
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public void setContext(Context context) {
        mContext = context;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setHeaderLayout(HeaderLayout headerLayout) {
        mHeaderLayout = headerLayout;
    }

    public void setFooterLayout(FooterLayout footerLayout) {
        mFooterLayout = footerLayout;
    }

    public void setContentAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        // Example: a header, five content items and a footer give 1 + 5 + 1 = 7 rows, with the
        // footer at position 6.
        return getHeaderCount() + getAdapterCount() + getFooterCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FooterLayout layout = new FooterLayout(mContext);
            if (LinearLayoutManager.VERTICAL == orientation) {
                layout.setOrientation(LinearLayout.VERTICAL);
            } else {
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // A View can have only one parent and addView throws otherwise, so the shared footer
            // is detached from an earlier holder's wrapper before joining the new one.
            if (mFooterLayout.getParent() != null) {
                ViewGroup parentTemp = (ViewGroup) mFooterLayout.getParent();
                parentTemp.removeView(mFooterLayout);
            }
            layout.addView(mFooterLayout);
            return new HeaderHolder(layout, this);
        } else if (viewType == TYPE_HEADER) {
            HeaderLayout layout = new HeaderLayout(mContext);
            if (LinearLayoutManager.VERTICAL == orientation) {
                layout.setOrientation(LinearLayout.VERTICAL);
            } else {
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            if (mHeaderLayout.getParent() != null) {
                ViewGroup parentTemp = (ViewGroup) mHeaderLayout.getParent();
                parentTemp.removeView(mHeaderLayout);
            }
            layout.addView(mHeaderLayout);
            return new HeaderHolder(layout, this);
        }
        // Content types arrive shifted by 2, so the offset is removed before the content adapter
        // sees them; type 7 reaches it as 5.
        if (mAdapter != null) {
            return mAdapter.onCreateViewHolder(parent, viewType - 2);
        }
        // Fallback holder with an empty View when no content adapter is set.
        View view = new View(mContext);
        return new HeaderHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Turns the row into a content position, e.g. row 3 under a header binds content item 2.
        // Header and footer rows are not bound, since their views are filled in
        // onCreateViewHolder.
        position -= getHeaderCount();
        if (TYPE_CONTENT <= itemViewType) {
            if (mAdapter != null) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // Rows at or past header plus content count are the footer, e.g. row 6 with a header and 5
        // items.
        if (position >= (getHeaderCount() + getAdapterCount())) {
            return TYPE_FOOTER;
        } else {
            return mAdapter.getItemViewType(position - getHeaderCount()) + 2;
        }
    }

    /**
     * 是否是头部
     */
    public boolean isHeaderView(int position) {
        return getHeaderCount() != 0 && position < getHeaderCount();
    }

    /**
     * 是否是底部
     */
    public boolean isBottomView(int position) {
        return getFooterCount() != 0 && position >= (getHeaderCount() + getAdapterCount());
    }

    /**
     * 获取头部个数
     */
    public int getHeaderCount() {
        // Counts are 0 or 1 because a single header view is held; the footer count works the same
        // way.
        return mHeaderLayout != null ? 1 : 0;
    }

    private int getAdapterCount() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    /**
     * 获取底部个数
     */
    public int getFooterCount() {
        return mFooterLayout != null ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the item id.
        return position;
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The content adapter is observed through mContentObserver, so its change notifications
        // reach the RecyclerView shifted by the header count.
        if (mAdapter != null) {
            // If no content adapter is set at this moment, its later changes are not forwarded to
            // the RecyclerView.
            mAdapter.registerAdapterDataObserver(mContentObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (mAdapter != null) {
            // Removes the subscription made in registerAdapterDataObserver.
            mAdapter.unregisterAdapterDataObserver(mContentObserver);
        }
        super.unregisterAdapterDataObserver(observer);
    }
}
