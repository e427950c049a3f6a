/*
 * Provides a paged list widget: a shadowed frame holding a RecyclerView, a centred empty/error
 * text and a centred spinner, all driven by a presenter that the constructor creates. Subclasses
 * supply the presenter, layout manager, item views and holders, and the anonymous BeanAdapter
 * calls back into those methods to build and bind rows from the beans list. Loading starts with
 * lazyLoad or loadData, which clear the list, show the spinner and ask the presenter for data. The
 * presenter answers through onLoadSuccess, onRefreshSuccess or onLoadFailure, which replace or
 * append beans and switch between spinner, empty view, list and footer. Further pages are
 * requested by loadMoreIfNeeded through the footer, guarded by the loadingMore flag.
 */
package app.ui.list;

import app.archive.config.ContentConfig;
import app.common.Logger;
import app.common.ScreenMetrics;
import app.common.ThreadUtil;
import app.data.ViewItem;
import app.gallery.adapter.BeanAdapter;
import app.gallery.adapter.BeanViewHolder;
import app.gallery.adapter.HeaderFooterRecyclerView;
import app.gallery.adapter.LoadingDrawable;
import app.gallery.adapter.LoadingStatusView;
import app.page.ApiResult;
import app.page.PageResult;
import app.recycler.divider.decoration.DefaultDividerProvider;
import app.recycler.divider.decoration.DividerSkipRules;
import app.ui.base.BasePresenter;
import app.ui.base.PagedPresenter;
import app.ui.listener.ItemClickListener;
import app.ui.listener.RecyclerItemInterceptor;
import app.ui.mvp.base.LoadableView;
import app.ui.shadow.ShadowLayout;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.DirectionTextView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseRecyclerView<Presenter extends PagedPresenter, T extends ViewItem, Manager extends RecyclerView.LayoutManager> extends ShadowLayout implements ItemClickListener<T>, RecyclerItemInterceptor, LoadableView<T> {


    /**
     * Divider modes returned by getDividerMode; initLayout maps CENTER, RIGHT and FILL to
     * decoration providers and installs none of them for LEFT.
     */
    public static class Alignment {

        public static final int LEFT = 0;
        public static final int CENTER = 1;

        public static final int RIGHT = 2;

        public static final int FILL = 3;

    }

    private static final String TAG = BaseRecyclerView.class.getSimpleName();
    private TextView emptyView;
    private ImageView loadingImage;
    private LoadingDrawable loadingDrawable;
    /**
     * Created lazily by showFooterView the first time a page returns items and null until then, so
     * every footer access checks for null first.
     */
    public LoadingStatusView footerView = null;
    /**
     * Row data for the adapter; it is changed in place and the adapter is notified after each
     * change, so, as RecyclerView requires, it must only be changed on the UI thread.
     */
    public List<T> beans = new ArrayList<>();
    public Handler handler = new Handler();
    public BeanAdapter adapter;
    public HeaderFooterRecyclerView recyclerView;
    /**
     * Holders keyed by item label, filled in bindHolder and handed to the adapter as its holder
     * cache; subclasses look holders up here to redraw a single row.
     */
    public HashMap<String, BeanViewHolder> holders = new HashMap<>();
    public Manager layoutManager = null;
    public ContentConfig config;
    public ItemClickListener<T> itemClickListener = null;
    public Context context;
    public Presenter presenter;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            BaseRecyclerView.this.onScrollStateChanged2(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            BaseRecyclerView.this.onScrolled2(recyclerView, dx, dy);
        }
    };
    /**
     * True when the last page returned at least one item.
     */
    public boolean hasMore;
    /**
     * Set by lazyLoad so that only its first call loads; onRefreshSuccess clears it after a
     * first-page result.
     */
    public boolean hasLoaded;
    /**
     * Set by loadMoreIfNeeded to block a second next-page request; in this class only
     * onLoadFailure clears it.
     */
    public boolean loadingMore;
    /**
     * Provider made by createLayoutHelper, which returns this same instance on later calls.
     */
    private DefaultDividerProvider layoutHelper;

    /**
     * Step order matters: config and presenter exist before the views are built, and the recycler
     * is added to contentLayout before the empty and loading views, so those two are drawn above
     * the list. createHelper, createPresenter and createLayoutManager run here, before any
     * subclass field initializers, so overrides must not rely on subclass fields.
     */
    public BaseRecyclerView(Context context) {
        super(context);
        this.context = context;
        // Colour 0 is fully transparent, so only the radius is configured and the shadow stays
        // invisible until a colour is set.
        setShadowColor(0);
        setShadowRadius(ScreenMetrics.getInstance().dpToPx(3));
        setShadowOffsetX(0);
        setShadowOffsetY(0);
        RtlFrameLayout contentLayout = new RtlFrameLayout(context);
        addView(contentLayout, new FrameLayout.LayoutParams(-1, -1));
        config = createHelper();
        presenter = createPresenter();
        presenter.setModel(this);
        presenter.setHandler(handler);
        // The context is cast to Activity, so this view can only be built with an Activity
        // context; any other context throws ClassCastException.
        presenter.attach((Activity) context);
        presenter.onActivityReady();
        initRecyclerView(context, contentLayout);
        initEmptyView(context, contentLayout);
        initLoadingView(context, contentLayout);
        // 3 and 5 are the platform's locale-based layout and text direction constants, so
        // right-to-left locales mirror the content.
        setLayoutDirection(3);
        setTextDirection(5);
    }


    /**
     * The base returns null, so subclasses that read config must override this.
     */
    public ContentConfig createHelper() {
        return null;
    }


    @CheckResult
    public int getDividerMode() {
        return Alignment.FILL;
    }

    /**
     * Builds one decoration whose skip and draw rules come from layoutHelper, and adds centre,
     * right, or outer-plus-inner drawing depending on the mode. The old divider decoration is
     * removed first so that dividers are not drawn twice.
     */
    private void initLayout() {
        layoutHelper = createLayoutHelper();
        DividerSkipRules.Builder decorationBuilder = new DividerSkipRules.Builder(context).skipProvider(layoutHelper).drawProvider(layoutHelper);
        int gravity = getDividerMode();
        if (gravity == Alignment.CENTER) {
            decorationBuilder.centerProvider(layoutHelper);
        } else if (gravity == Alignment.RIGHT) {
            decorationBuilder.rightProvider(layoutHelper);
        } else if (gravity == Alignment.FILL) {
            ((DividerSkipRules.Builder) decorationBuilder.outerProvider(layoutHelper)).innerProvider(layoutHelper);
        }
        recyclerView.removeDividerDecoration();
        recyclerView.addItemDecoration(decorationBuilder.build());
    }

    /**
     * One text view serves both the empty and the error state; it starts visible with no text, and
     * by default a tap reloads through onEmptyClick.
     */
    private void initEmptyView(Context context, FrameLayout contentLayout) {
        emptyView = new DirectionTextView(context);
        emptyView.setTextSize(13F);
        emptyView.setTextColor(0xFF999999);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(7));
        emptyView.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
        FrameLayout.LayoutParams emptyViewLp = new FrameLayout.LayoutParams(-1, -2);
        emptyViewLp.gravity = Gravity.CENTER;
        contentLayout.addView(emptyView, emptyViewLp);
    }

    private void initLoadingView(Context context, FrameLayout contentLayout) {
        // A 32dp square spinner; setCallback(this) lets the drawable's animation invalidate this
        // view.
        final int LOADING_SIZE = ScreenMetrics.getInstance().dpToPx(32);
        loadingDrawable = new LoadingDrawable();
        loadingDrawable.setCallback(this);
        loadingDrawable.setSize(LOADING_SIZE);
        loadingDrawable.setSpinning(true);
        loadingImage = new ImageView(context);
        loadingImage.setImageDrawable(loadingDrawable);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(LOADING_SIZE, LOADING_SIZE);
        loadingLayoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(loadingImage, loadingLayoutParams);
    }


    /**
     * The adapter delegates every row decision back here: the type comes from getItemViewType2,
     * the view from createItemView, the holder from createViewHolder and the binding from
     * bindHolder. onRecyclerReady runs after the layout manager, adapter and listeners are set but
     * before the recycler is added to contentLayout.
     */
    private void initRecyclerView(Context context, FrameLayout contentLayout) {
        recyclerView = new HeaderFooterRecyclerView(context);
        (adapter = new BeanAdapter<T>() {
            @Override
            public void bindItem(BeanViewHolder holder, T bean) {
                BaseRecyclerView.this.bindHolder(holder, bean);
            }

            @Override
            public BeanViewHolder createViewHolder(View view, int type) {
                return BaseRecyclerView.this.createViewHolder(view, type);
            }

            @Override
            public View createItemView(Context context, int type) {
                return BaseRecyclerView.this.createItemView(context, type);
            }

            @Override
            public int getItemViewType(int position) {
                return getItemViewType2(position);
            }

        }).setBeans(beans);
        adapter.setHandler(handler);
        adapter.setContext(context);
        adapter.setHolderCache(holders);
        adapter.setItemClickListener(this);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setDividerHeightDp(0.5F);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setDividerListener(this);
        recyclerView.setPadding(Dimens.DP_10, 0, Dimens.DP_10, 0);
        onRecyclerReady(recyclerView);
        contentLayout.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Called from the constructor; the returned presenter gets this view as its model and the
     * shared handler.
     */
    public abstract Presenter createPresenter();

    public void onRecyclerReady(HeaderFooterRecyclerView recyclerView) {
    }


    public abstract int getSpanCount();

    public abstract Manager createLayoutManager();

    public abstract BeanViewHolder createViewHolder(View view, int type);

    public abstract View createItemView(Context context, int type);

    /**
     * Every row has type 0 by default; subclasses override this to mix row layouts.
     */
    public int getItemViewType2(int position) {
        return 0;
    }

    public abstract int getLayoutType();

    /**
     * Returns the existing provider when one is set, otherwise a new DividerDecoration.
     */
    public DefaultDividerProvider createLayoutHelper() {
        return layoutHelper == null ? new DividerDecoration() : layoutHelper;
    }

    /**
     * Shows the footer with its failed state cleared, then asks the presenter for the next page;
     * loadMoreIfNeeded gates this with loadingMore.
     */
    public void showFooter() {
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerView.setLoadFailed(false);
        }
        presenter.loadNextPage();
    }

    public CharSequence getEmptyText() {
        return LanguageManager.getInstance().getStrings().mTextDataNone;
    }


    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Hides both the empty view and the spinner; any exception thrown here is ignored.
     */
    public void hideLoading() {
        try {
            emptyView.setVisibility(INVISIBLE);
            loadingImage.setVisibility(INVISIBLE);
            loadingDrawable.setSpinning(false);
        } catch (Exception e) {
        }
    }

    /**
     * hasLoaded is set even after a load, so a second call does nothing until onRefreshSuccess
     * resets the flag.
     */
    public void lazyLoad() {
        Logger.e(TAG, "lazyLoad", "mHasLoad", hasLoaded);
        if (!hasLoaded) {
            loadData();
        }
        hasLoaded = true;
    }

    /**
     * Full reload: hides the footer, empties the list, shows the spinner and asks the presenter to
     * load from scratch; the results arrive in onLoadSuccess.
     */
    public void loadData() {
        Logger.e(TAG, "lazyLoad", "loadData");
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
        beans.clear();
        adapter.notifyDataSetChanged();
        showLoadingImage();
        presenter.lazyLoad();
    }


    /**
     * Footer taps land here and fetch the next page rather than reloading from scratch.
     */
    public void reload() {
        loadMoreIfNeeded();
    }


    /**
     * Stops the spinner, destroys the presenter and passes the shared handler to
     * ThreadUtil.clearHandler.
     */
    public void onDestroy() {
        hideLoadingImage();
        if (presenter != null) {
            presenter.onDestroy();
        }
        ThreadUtil.clearHandler(handler);
    }

    public void onEmptyClick() {
        loadData();
    }

    /**
     * Called with every replacement page before beans is swapped.
     */
    public void onBeansReset(List<T> beans) {
    }

    @Override
    public void onItemClick(View preview, int pos, T bean) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(preview, pos, bean);
        }
    }

    public abstract void onScrolled2(RecyclerView recyclerView, int x, int y);

    public void onScrollStateChanged2(RecyclerView recyclerView, int newState) {
    }

    /**
     * onLoadSuccess calls this with a replacement page only when the list was empty beforehand.
     */
    public void onBeansLoaded(List<T> beans) {
    }

    /**
     * Called with each appended page before it is added to beans.
     */
    public void onBeansAdded(List<T> beans) {
    }

    /**
     * Does nothing while the list is empty, since there is no first page to continue. Otherwise
     * the first call sets loadingMore and requests the next page, and later calls are ignored
     * while the flag stays set.
     */
    public void loadMoreIfNeeded() {
        if (beans.isEmpty()) {
            return;
        }
        if (!loadingMore) {
            loadingMore = true;
            showFooter();
        }
    }

    public void setItemSpacing(float spacing) {
        if (recyclerView != null) {
            recyclerView.setDividerHeightDp(spacing);
        }
    }

    public void setDividerSpacing(float spacing) {
        if (recyclerView != null) {
            recyclerView.setDividerWidthDp(spacing);
        }
    }

    public void setHorizontalDivider(Drawable divider) {
        if (recyclerView != null) {
            recyclerView.setHorizontalDivider(divider);
        }
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEmptyClickListener(OnClickListener listener) {
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    public void setHorizontalPadding(int side) {
        recyclerView.setPadding(side, 0, side, 0);
    }


    public void setVerticalDivider(Drawable divider) {
        if (recyclerView != null) {
            recyclerView.setVerticalDivider(divider);
        }
    }

    /**
     * Answers true for every position; SearchResultView overrides it to answer false.
     */
    @Override
    public boolean shouldInterceptItem(int pos, RecyclerView adapter) {
        return true;
    }

    @Override
    public void onRefreshSuccess(final ApiResult<PageResult<T>> result) {
        // On a first-page refresh with no paging under way, an empty list shows the empty view and
        // a non-empty list is revealed, and hasLoaded is cleared so lazyLoad loads again. On a
        // later page, or while loadingMore is set, the spinner hides and the footer is marked
        // failed so a tap can retry.
        if (presenter.getCurPage() == 1 && !loadingMore) {
            if (beans.isEmpty()) {
                showEmptyView();
            } else {
                hideLoading();
            }
            hasLoaded = false;
        } else {
            hideLoading();
            if (footerView != null) {
                footerView.setLoadFailed(true);
            }
        }
    }

    /**
     * Shows the data-fail text and icon and stays clickable, so a tap reaches the click listener
     * (onEmptyClick by default). The touch listener returns false, so it never consumes the touch.
     */
    public void showEmptyView() {
        hideLoadingImage();
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(LanguageManager.getInstance().getStrings().mTextDataFail);
            emptyView.setClickable(true);
            emptyView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            Drawable drawable = IconCache.getInstance().dataFailIcon();
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Puts the footer into its empty state once a page returns no items.
     */
    public void hideFooterLoading() {
        if (footerView != null) {
            footerView.setEmpty();
        }
    }

    @Override
    public void onLoadSuccess(final ApiResult<PageResult<T>> result, boolean needSave) {
        // The page is appended when the presenter is idle and the view is either past page 1 or
        // paging. For example, with 20 rows and a 10-item page, notifyItemRangeInserted(20, 10) is
        // sent; an empty page sends nothing.
        if (!presenter.isLoading() && (presenter.getCurPage() > 1 || loadingMore)) {
            onBeansAdded(result.data.list);
            int oldLen = beans.size();
            beans.addAll(result.data.list);
            int newLen = beans.size();
            if (newLen > oldLen) {
                adapter.notifyItemRangeInserted(oldLen, newLen - oldLen);
            }
            hideLoading();
        } else {
            // Otherwise the page replaces the list. isEmptyData is read before the clear, so
            // onBeansLoaded fires only if the list was empty beforehand, and in that case
            // checkEmpty decides between list and error view even when rows arrived.
            onBeansReset(result.data.list);
            boolean isEmptyData = beans.isEmpty();
            if (isEmptyData) {
                onBeansLoaded(result.data.list);
            }
            beans.clear();
            beans.addAll(result.data.list);
            adapter.notifyDataSetChanged();
            if (isEmptyData || beans.isEmpty()) {
                checkEmpty();
            } else {
                hideLoading();
            }
        }
        // An empty page sets hasMore false and ends paging with the footer's empty state; any
        // non-empty page keeps the footer visible.
        hasMore = result.data.list.size() > 0;
        if (hasMore) {
            showFooterView();
        } else {
            hideFooterLoading();
        }
    }

    /**
     * Also makes the empty view unclickable, so taps during loading cannot start another load.
     */
    public void showLoadingImage() {
        if (emptyView != null) {
            emptyView.setVisibility(INVISIBLE);
            emptyView.setClickable(false);
        }
        if (loadingImage != null) {
            loadingDrawable.setSpinning(true);
            loadingImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Reveals the list when BasePresenter.hasValidList accepts beans, otherwise shows the error
     * view with getEmptyText.
     */
    public void checkEmpty() {
        if (BasePresenter.hasValidList(beans)) {
            hideLoading();
        } else {
            showErrorView();
        }
    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<T>> result) {
        loadingMore = false;
    }

    /**
     * Unlike showEmptyView, this shows getEmptyText with the no-data icon and makes the view
     * unclickable.
     */
    public void showErrorView() {
        hideLoadingImage();
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(getEmptyText());
            emptyView.setClickable(false);
            Drawable drawable = IconCache.getInstance().dataNoneIcon();
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Records the holder under the item's label only; items with a null or empty label are not
     * cached and cannot be found later through holders.
     */
    public void bindHolder(BeanViewHolder holder, T bean) {
        String id = bean.getLabel();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        holders.put(id, holder);
    }

    /**
     * The footer is created and added to the recycler once, and later calls only make it visible
     * again. Tapping it calls reload, which asks for the next page.
     */
    public void showFooterView() {
        if (footerView == null) {
            footerView = new LoadingStatusView(getContext());
            footerView.setMinHeight(ScreenMetrics.getInstance().dpToPx(40));
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRecyclerView.this.reload();
                }
            });
            recyclerView.addFooterView(footerView);
        } else {
            footerView.setVisibility(VISIBLE);
        }
    }

    public void hideLoadingImage() {
        if (loadingImage != null) {
            loadingImage.setVisibility(INVISIBLE);
            loadingDrawable.setSpinning(false);
        }
    }


    /**
     * Empties the list, then lets checkEmpty choose between list and error view.
     */
    public void clearBeans() {
        beans.clear();
        adapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * Default divider provider, giving each row a half-dp top margin.
     */
    public class DividerDecoration extends DefaultDividerProvider {
        @Override
        public int getTopMargin(int postion, RecyclerView adapter) {
            return ScreenMetrics.getInstance().dpToPx(0.5F);
        }

        @Override
        public int getRightMargin(int postion, RecyclerView adapter) {
            return 0xffEEEEEE;
        }
    }

    /**
     * Provider that hides the divider at every position.
     */
    public class FullSpanDecoration extends DefaultDividerProvider {
        @Override
        public boolean shouldHideDivider(int position, RecyclerView adapter) {
            return true;
        }
    }

}
