/*
 * Base RecyclerView holder that keeps per-row state in public fields for subclasses to read: the
 * bound bean, context, handler, click listener, view type and fragment manager. The configuration
 * methods starting with "with" return the holder, so they can be chained after construction. bind
 * records the bean and makes the row clickable, and the other no-op methods are hooks for
 * subclasses. The attach and detach hooks fire only after withFragmentManager has registered the
 * listener that forwards to them.
 */
package app.gallery.adapter;

import app.common.ThreadUtil;
import app.helper.ContextUtil;
import app.ui.listener.ItemClickListener;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public Context context;
    public RecyclerView.Adapter adapter = null;
    public T bean;
    public Handler handler;
    public ItemClickListener<T> listener;
    public int viewType = 0;
    public FragmentManager fragmentManager = null;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * The method declares its own type parameter, which shadows the class's T, so the return type
     * is inferred at the call site. For example, ImageView iv = findView(id) needs no cast.
     */
    public final <T extends View> T findView(int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * The resource and string helpers below go through ContextUtil.getAppContext on the item
     * view's context, not through the context field. They therefore work even before setContext is
     * called.
     */
    public Context getAppContext() {
        return ContextUtil.getAppContext(itemView.getContext());
    }

    public Resources getResources2() {
        return getAppContext().getResources();
    }

    public String getString2(int resid) {
        return getResources2().getString(resid);
    }

    public String getFormattedString(int resid, Object... args) {
        return getResources2().getString(resid, args);
    }


    public boolean isNetworkAvailable() {
        return ContextUtil.isNetworkAvailable(ContextUtil.getAppContext(getAppContext()));
    }


    /**
     * Runs on the handler supplied by setHandler; until that call the field is null.
     */
    public void postTask(Runnable action) {
        ThreadUtil.post(handler, action);
    }

    public void postDelayedTask(Runnable action) {
        ThreadUtil.postDelayed(handler, action);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void bind(T bean, int position) {
        this.bean = bean;
        itemView.setClickable(true);
    }

    public void onBindBean(T bean, int position) {
    }

    /**
     * Each call adds another attach listener. Calling it twice makes onViewAttached and
     * onViewDetached run twice for every event.
     */
    public BaseViewHolder<T> withFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                BaseViewHolder.this.onViewAttached(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                BaseViewHolder.this.onViewDetached(v);
            }
        });
        return this;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public BaseViewHolder<T> withListener(ItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public BaseViewHolder<T> withViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public void onBeansLoaded(final List<T> beans, int total) {
    }

    public void onViewDetached(View v) {
    }

    public void onViewAttached(View v) {
    }
}
