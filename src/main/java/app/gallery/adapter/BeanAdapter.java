/*
 * Binds a list of ViewItem beans to BeanViewHolder rows and leaves the layout choice and holder
 * type to subclasses. onCreateViewHolder inflates the layout id from getLayoutResId when it is
 * positive and otherwise asks createItemView. It then hands the adapter's handler, context and
 * click listener to the new holder. A full bind runs bindItem and then holder.bind, while a
 * partial bind passes the first payload to onPayloadBind. The bean list is shared by reference
 * through setBeans and must be set before the adapter is attached, because getItemCount reads its
 * size.
 */
package app.gallery.adapter;

import app.data.ViewItem;
import app.ui.listener.ItemClickListener;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class BeanAdapter<T extends ViewItem> extends RecyclerView.Adapter<BeanViewHolder> {
    public Handler handler = null;
    public Context context = null;
    public List<T> beans = null;
    public HashMap<String, BeanViewHolder> holderCache;
    public LayoutInflater inflater = null;
    public ItemClickListener<T> itemClickListener = null;
    public boolean attachToRoot = true;

    public boolean hasHeader() {
        return false;
    }

    public T getItem(int i) {
        return beans.get(i);
    }

    /**
     * The inflater is created from the first context passed in and then reused. With attachToRoot
     * true, the parent only supplies layout params for the inflated root. The false third argument
     * keeps the view out of the parent, which RecyclerView needs because it adds the view itself.
     */
    public View inflate(Context context, int layoutId, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater.inflate(layoutId, attachToRoot ? parent : null, false);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(BeanViewHolder holder, int position) {
        // Any exception from the lookup or the binding is printed and dropped. A failing row keeps
        // whatever the holder showed before.
        try {
            T item = getItem(position);
            bindItem(holder, item);
            holder.bind(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindItem(BeanViewHolder holder, T item) {

    }

    @Override
    public void onBindViewHolder(BeanViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, the base implementation routes to the two-argument onBindViewHolder
        // for a full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            try {
                // Only the first payload is used: notifyItemChanged(3, updatedItem) ends in
                // onPayloadBind(updatedItem, 3). A payload that is not a ViewItem throws here, the
                // exception is printed, and the row stays unchanged.
                ViewItem bean = (ViewItem) payloads.get(0);
                holder.onPayloadBind(bean, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BeanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutResId(parent.getContext(), viewType);
        // With the default getLayoutResId of 0, the view comes from createItemView.
        View view = layoutId > 0 ? inflate(parent.getContext(), layoutId, parent) : createItemView(parent.getContext(), viewType);
        BeanViewHolder viewHolder = createViewHolder(view, viewType);
        viewHolder.setHandler(handler);
        // Replaces the context the holder took from its item view in initView. The holder's
        // resource lookups then use the adapter's context field.
        viewHolder.setContext(context);
        viewHolder.withItemListener(itemClickListener);
        return viewHolder;
    }

    public BeanViewHolder createViewHolder(View view, int viewType) {
        return null;
    }

    public int getLayoutResId(Context context, int viewType) {
        return 0;
    }

    public View createItemView(Context context, int viewType) {
        return null;
    }

    public void setBeans(List<T> beans) {
        this.beans = beans;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAttachToRoot(boolean attachToRoot) {
        this.attachToRoot = attachToRoot;
    }

    public void setHolderCache(HashMap<String, BeanViewHolder> holderCache) {
        this.holderCache = holderCache;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
