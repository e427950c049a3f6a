/*
 * Holder base for items of type T, whose item view is itself the view of type VB. The constructor
 * takes the context from the item view, casts the view to VB and runs the initView hook, all
 * before the adapter injects a handler, context and listener. A full bind stores the item and then
 * calls the setEntityData(T) and refreshView hooks in that order. A click on the row reports the
 * adapter position and the stored item to the listener.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.SystemUtils;

import java.util.List;

public abstract class BaseNewHolder<T, VB extends View> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected Handler mHandler;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected T mT;

    protected RecyclerView.Adapter mAdapter = null;
    protected int mViewType = 0;
    protected VB mViewBinding;

    /**
     * initHolder, and so initView, runs inside this constructor, before subclass field
     * initializers, so overrides must not rely on subclass fields being set.
     */
    public BaseNewHolder(View view) {
        super(view);
        initHolder();
    }

    protected void initHolder() {
        mContext = itemView.getContext();
        // VB erases to View, so this cast cannot fail here; a mismatched VB only fails with
        // ClassCastException where a subclass uses mViewBinding as its own type.
        mViewBinding = (VB) itemView;
        initView();
    }

    protected void initView() {

    }

    public BaseNewHolder<T, VB> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
        // The click handler is installed only when the view has none yet, and it reads
        // mOnItemClickListener at click time. Repeated calls therefore swap the listener without
        // stacking handlers, and a null listener on the first call installs nothing.
        if (mOnItemClickListener != null && !itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the first bind are dropped because no item exists yet.
                    if (mT == null) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(v, getAdapterPosition(), mT);
                }
            });
        }
        return this;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public BaseNewHolder<T, VB> setFragmentManager(FragmentManager fragmentManager) {
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onViewAttachedToWin(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onViewDetachedFromWin(v);
            }
        });
        return this;
    }

    public BaseNewHolder<T, VB> setViewType(int type) {
        this.mViewType = type;
        return this;
    }

    protected void onViewAttachedToWin(View v) {

    }

    protected void onViewDetachedFromWin(View v) {

    }

    public Context getContext() {
        return mContext;
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    protected String getString(int id) {
        return getResources().getString(id);
    }

    protected String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    protected final <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    public boolean isFinishing() {
        return SystemUtils.isActivityFinish(mContext);
    }

    /**
     * mT is set first so that both hooks and the click handler see the new item; setEntityData(T)
     * then runs before refreshView.
     */
    public void setEntityData(T entityData, int position) {
        mT = entityData;
        itemView.setClickable(true);
        setEntityData(entityData);
        refreshView();
    }

    public void setEntityData(T entityData) {

    }

    public void refreshView() {

    }

    public void setEntityDataArray(List<T> entityList, int dataSize) {

    }

    public void setEntityDataRefresh(T entityData, int position) {

    }

    public void post(Runnable runnable) {
        HandlerUtils.post(mHandler, runnable);
    }

    public void removeCallbacks(Runnable runnable) {
        HandlerUtils.removeCallbacks(mHandler, runnable);
    }

    public void checkAndCopy(T entityData) {

    }
}
