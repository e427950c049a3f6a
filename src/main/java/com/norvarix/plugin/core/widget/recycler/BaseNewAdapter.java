/*
 * Generic RecyclerView adapter over a list of BaseBean items that builds BaseNewHolder rows
 * through overridable factory hooks. onCreateViewHolder inflates the layout from getItemLayoutId
 * when that id is positive and otherwise takes the view from getItemLayout. It wraps the view with
 * getBaseNewHolder and injects the adapter's handler, context and click listener. A full bind
 * fetches the item, offers it to addItemHolder2Map and hands it to the holder, while a payload
 * bind passes the first payload to setEntityDataRefresh.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;

public class BaseNewAdapter<T extends BaseBean> extends RecyclerView.Adapter<BaseNewHolder> {

    /**
     * getItemCount reads the size of this list directly, so setBeans must be called before the
     * adapter is attached.
     */
    protected List<T> mBeans = null;
    protected Handler mHandler = null;
    protected Context mContext = null;
    protected LayoutInflater mLayoutInflater = null;
    protected OnItemClickListener<T> mOnItemClickListener = null;
    /**
     * Supplied by the caller; this class never writes to it, which leaves filling it to
     * addItemHolder2Map overrides.
     */
    protected HashMap<String, BaseNewHolder> mHolderMap;
    /**
     * When false, inflateView inflates without the parent, so the row root gets no layout
     * parameters generated from the RecyclerView.
     */
    protected boolean hasParent = true;

    public void setBeans(List<T> mBeans) {
        this.mBeans = mBeans;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setHolderMap(HashMap<String, BaseNewHolder> mHolderMap) {
        this.mHolderMap = mHolderMap;
    }

    public void setHasParent(boolean hasParent){
        this.hasParent = hasParent;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    protected T getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseNewHolder holder, int position) {
        // An exception during lookup or binding is printed and swallowed, so the failing row is
        // skipped and the error does not propagate.
        try {
            T t = getItem(position);
            addItemHolder2Map(holder, t);
            holder.setEntityData(t, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItemHolder2Map(BaseNewHolder holder, T entityData) {

    }

    @NonNull
    @Override
    public BaseNewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = null;
        BaseNewHolder holder;
        // Example: the default getItemLayoutId returns 0, so the else branch uses getItemLayout,
        // which returns null by default.
        int layoutId = getItemLayoutId(parent.getContext(), viewType);
        if (layoutId > 0) {
            layout = inflateView(parent.getContext(), layoutId, parent);
        } else {
            layout = getItemLayout(parent.getContext(), viewType);
        }

        // Subclasses must override the factory, because the default returns null and the setter
        // calls below would then throw NullPointerException.
        holder = getBaseNewHolder(layout, viewType);

        holder.setHandler(mHandler);
        holder.setContext(mContext);
        holder.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    public BaseNewHolder getBaseNewHolder(View layout, int viewType) {
        return null;
    }

    public int getItemLayoutId(Context context, int viewType) {
        return 0;
    }

    public View getItemLayout(Context context, int viewType) {
        return null;
    }

    /**
     * 当Item界面刷新的时候被调用，注意，是某一项Item数据刷新的时候被调用，不是数据刷新的时候被调用
     */
    @Override
    public void onBindViewHolder(@NonNull BaseNewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the superclass runs a full bind through the two-argument
        // onBindViewHolder.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            try {
                // T erases to BaseBean, so a payload of another type throws ClassCastException
                // here, and the catch below prints it; any payloads after the first are ignored.
                T entityData = (T) payloads.get(0);
                holder.setEntityDataRefresh(entityData, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected View inflateView(Context context, int layoutId, ViewGroup parent) {
        // The inflater is built from the first context seen and is reused for every later
        // inflation.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
        if(!hasParent){
            parent = null;
        }
        return mLayoutInflater.inflate(layoutId, parent, false);
    }

    public boolean onBackPressed() {
        return false;
    }
}
