/*
 * View holder base for one list row of item type T. The adapter passes the item view and itself to
 * the constructor, then injects a context, handler, click listener, view type and optionally a
 * fragment manager through the setters. Binding stores the item in mT and makes the row clickable.
 * Subclasses fill the empty hooks for list binds, partial refresh and attach/detach.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.helper.SystemHelper;
import com.norvarix.plugin.utils.HandlerUtils;

import java.util.List;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected Handler mHandler;
    protected OnItemClickListener<T> mOnItemClickListener;
    /**
     * Item from the last setEntityData call; it stays null until the first bind.
     */
    protected T mT;

    protected RecyclerView.Adapter mAdapter = null;
    protected int mViewType = 0;
    protected FragmentManager mFragmentManager = null;

    public BaseHolder(View itemView, RecyclerView.Adapter adapter){
        super(itemView);
        this.mAdapter = adapter;
    }

    public BaseHolder<T> setOnItemClickListener(OnItemClickListener<T> listener){
        this.mOnItemClickListener = listener;
        return this;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Each call registers another attach-state listener that forwards to the two protected hooks,
     * so calling it twice makes each hook fire twice per attach or detach.
     */
    public BaseHolder<T> setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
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

    public BaseHolder<T> setViewType(int type) {
        this.mViewType = type;
        return this;
    }

    protected void onViewAttachedToWin(View v) {

    }

    protected void onViewDetachedFromWin(View v) {

    }

    /**
     * Resolves the context from the item view through SystemHelper instead of returning mContext,
     * so it does not depend on setContext having been called.
     */
    public Context getContext() {
        return SystemHelper.getContext(itemView.getContext());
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

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    public boolean isFinishing() {
        return SystemHelper.isActivityFinish(SystemHelper.getContext(getContext()));
    }

    /**
     * Overrides should call super so that mT and the clickable flag stay current.
     */
    public void setEntityData(T entityData, int position) {
        mT = entityData;
        itemView.setClickable(true);
    }

    public void setEntityDataArray(List<T> entityList, int dataSize) {

    }

    public void setEntityDataRefresh(T entityData, int position) {

    }

    /**
     * mHandler is passed to HandlerUtils as it is, so it is null until setHandler is called.
     */
    public void post(Runnable runnable) {
        HandlerUtils.post(mHandler, runnable);
    }

    public void removeCallbacks(Runnable runnable) {
        HandlerUtils.removeCallbacks(mHandler, runnable);
    }
}
