/*
 * Generic RecyclerView holder whose item view is also exposed as rootView, typed by VB. The
 * constructor runs initView, which takes the context from the item view, casts the root and calls
 * the onInit hook. A full bind stores the bean, makes the row clickable, and calls onBindData then
 * onBindComplete. Partial updates arrive through onPayloadBind instead. withItemListener wires row
 * clicks to the listener with the adapter position and bean, and observeAttachState forwards
 * window attach and detach events to overridable hooks.
 */
package app.gallery.adapter;

import app.common.ActivityUtils;
import app.common.ThreadUtil;
import app.ui.listener.ItemClickListener;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BeanViewHolder<T, VB extends View> extends RecyclerView.ViewHolder {
    public Context context;
    public VB rootView;
    public RecyclerView.Adapter adapter = null;
    public T bean;
    public Handler handler;
    public ItemClickListener<T> itemListener;
    public int viewType = 0;

    public BeanViewHolder(View itemView) {
        super(itemView);
        // onInit runs from this super constructor, before any subclass field initializers.
        // Subclass fields are therefore still at their default values inside onInit.
        initView();
    }

    public BeanViewHolder<T, VB> setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public final <T extends View> T findView(int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * Returns the field, which BeanAdapter overwrites with its own context after creation.
     * getResources3 and the string helpers follow that replacement.
     */
    public Context getContext() {
        return context;
    }

    public Resources getResources3() {
        return getContext().getResources();
    }

    public String getString3(int resid) {
        return getResources3().getString(resid);
    }

    public String getFormattedString(int resid, Object... args) {
        return getResources3().getString(resid, args);
    }

    public void initView() {
        context = itemView.getContext();
        // The cast to VB is unchecked because of erasure. A mismatch only shows up where rootView
        // is used as its concrete type.
        rootView = (VB) itemView;
        onInit();
    }

    public void onInit() {

    }

    public boolean isNetworkAvailable() {
        return ActivityUtils.isNetworkAvailable(context);
    }

    public void postTask(Runnable action) {
        ThreadUtil.post(handler, action);
    }

    public void postDelayedTask(Runnable action) {
        ThreadUtil.postDelayed(handler, action);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void onBindBean(T bean) {
    }

    public void bind(T bean, int position) {
        this.bean = bean;
        itemView.setClickable(true);
        onBindData(bean);
        onBindComplete();
    }

    public void onBindComplete() {
    }

    public void onBindData(final T bean) {
    }

    public void onPayloadBind(final T bean, final int position) {
    }

    /**
     * Each call adds another attach listener, so repeated calls deliver each event more than once.
     */
    public BeanViewHolder<T, VB> observeAttachState(FragmentManager manager) {
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                BeanViewHolder.this.onViewAttached(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                BeanViewHolder.this.onViewDetached(v);
            }
        });
        return this;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public BeanViewHolder<T, VB> withItemListener(ItemClickListener<T> listener) {
        this.itemListener = listener;
        // The click listener is installed at most once. It reads itemListener at click time, so a
        // later call with another listener redirects clicks without adding a second one.
        if (itemListener != null && !itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before the first bind are ignored.
                    if (bean == null) {
                        return;
                    }
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter
                    // update is pending.
                    itemListener.onItemClick(v, getAdapterPosition(), bean);
                }
            });
        }
        return this;
    }

    public void onBeansLoaded(final List<T> beans, int total) {
    }

    public void onViewDetached(View v) {
    }

    public void onViewAttached(View v) {
    }
}
