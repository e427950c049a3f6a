/*
 * Abstract card view that shows one paged list in a RecyclerView, with a centred status text and
 * spinner drawn on top of it, and hands data loading to a presenter. The constructor builds and
 * starts the presenter first, then adds the list, the status text and the spinner to one frame, in
 * that order. lazyLoad and loadData clear the list and ask the presenter for data; the presenter
 * answers through onRequestSuccess, onRequestFail and onRequestFinish. A first page replaces the
 * items, and later pages are appended, with a footer view created on demand for more loading. The
 * same mBeans list object is given to the adapter, changed in place here and followed by adapter
 * notify calls, while mGetNextData stops a second next-page request until onRequestFinish clears
 * it.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.listener.OnDividerDecorationListener;
import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.widget.cardview.widget.CardView;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewAdapter;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.core.widget.recycler.BottomLoadingDrawable;
import com.norvarix.plugin.core.widget.recycler.BottomLoadingView;
import com.norvarix.plugin.core.widget.recycler.CustomRecyclerView;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.BaseItemDecorationAdapter;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.HorizontalDividerItemDecoration;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the presenter, the layout manager, item views and holders, and scroll
 * handling; T is the item type kept in mBeans and passed to the item click listener.
 */
public abstract class DlgBaseListLayout<Presenter extends RecyclePagerPresenter, T extends BaseBean, Manager extends RecyclerView.LayoutManager>
        extends CardView implements OnItemClickListener<T>, OnDividerDecorationListener, IRecyclePagerModel<T> {

    private static final String TAG = DlgBaseListLayout.class.getSimpleName();

    /**
     * Values returned by setItemDecorationDrawType and read by initItemDecoration; NONE matches no
     * branch there, so the divider gets no colour, paint or drawable provider.
     */
    public static class DrawDecorationType {
        public static final int NONE = 0;
        public static final int DRAWABLE = 1;
        public static final int PAINT = 2;
        public static final int COLOR = 3;
    }

    protected Context mContext;
    protected ContentConfigBean contentConfigBean;
    protected Presenter mIPresenterImp;
    //recycler
    protected CustomRecyclerView mRecyclerView;

    //recycler util
    protected BaseNewAdapter mAdapter;
    /**
     * Handed to the adapter in addRecyclerView and only cleared or appended to, never reassigned,
     * so each change here must be followed by an adapter notify call.
     */
    protected List<T> mBeans = new ArrayList<>();


    //load data
    protected BottomLoadingView mFooterView = null;
    /**
     * True when the last successful response held at least one item; it decides between showing
     * the footer and marking loading as finished.
     */
    protected boolean mNeedFoot;
    //是否获取下一页数据
    protected boolean mGetNextData;
    /**
     * Makes lazyLoad request data only once; a first-page failure sets it back to false so the
     * next lazyLoad tries again.
     */
    protected boolean mHasLoad;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, and it is
     * shared with the presenter and the adapter until onDestroy releases it.
     */
    protected android.os.Handler mHandler = new android.os.Handler();


    //所有的Holder数据
    protected HashMap<String, BaseNewHolder> mHolderMap = new HashMap<>();

    protected Manager mLayoutManager = null;

    protected OnItemClickListener<T> mItemClickListener = null;

    private BaseItemDecorationAdapter mItemDecorationAdapter;

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers; this default gives a null config.
     */
    public ContentConfigBean getContentConfigBean() {
        return null;
    }

    /**
     * The presenter is built and given initData before any child view exists, so mRecyclerView,
     * mLoadingView and mFooterView are still null during that call; buildIPresenter also runs
     * before subclass fields are set.
     */
    public DlgBaseListLayout(Context ctx) {
        super(ctx);
        mContext = ctx;
        setCardBackgroundColor(Color.TRANSPARENT);
        setRadius(DisplayUtils.getIns().dip2px(3));
        setCardElevation(0f);
        setMaxCardElevation(0f);

        // Children added to this frame stack in order: list first, then status text, then spinner,
        // so the spinner draws above everything.
        FrameLayout layout = new CustomFrameLayout(ctx);
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentConfigBean = getContentConfigBean();

        mIPresenterImp = buildIPresenter();
        mIPresenterImp.setIModelImp(this);
        mIPresenterImp.setHandler(mHandler);
        // The context must be an Activity, or this cast throws ClassCastException.
        mIPresenterImp.setContext((Activity) ctx);
        mIPresenterImp.initData();

        addRecyclerView(ctx, layout);

        addLoadingView(ctx, layout);
        addLottieAnimationView(ctx, layout);


        // Locale direction lets right-to-left languages mirror the layout and text.
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);

    }

    /*************************************************************
     * recycler view
     *************************************************************/

    private void addRecyclerView(Context ctx, FrameLayout layout) {
        mRecyclerView = new CustomRecyclerView(ctx);

        // The adapter forwards layout, holder, view-type and holder-map calls to the overridable
        // methods of this class, so subclasses never subclass the adapter.
        mAdapter = new BaseNewAdapter<T>() {
            @Override
            public View getItemLayout(Context ctx, int type) {
                return DlgBaseListLayout.this.getItemLayout(ctx, type);
            }

            @Override
            public BaseNewHolder getBaseNewHolder(View view, int type) {
                return DlgBaseListLayout.this.getItemBaseHolder(view, type);
            }

            @Override
            public int getItemViewType(int position) {
                return DlgBaseListLayout.this.getItemViewType(position);
            }

            @Override
            public void addItemHolder2Map(BaseNewHolder holder, T bean) {
                DlgBaseListLayout.this.addItemHolder2Map(holder, bean);
            }
        };
        mAdapter.setBeans(mBeans);


        mAdapter.setHandler(mHandler);
        mAdapter.setContext(ctx);
        // The adapter shares the holder map and fills it through addItemHolder2Map.
        mAdapter.setHolderMap(mHolderMap);
        // Item clicks come back to onItemClick here, which passes them on to mItemClickListener.
        mAdapter.setOnItemClickListener(this);

        //LayoutManager
        mLayoutManager = getLayoutManager();
        // getLayoutManager is called here, from inside the constructor, so its result cannot
        // depend on subclass fields set later.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setDividerHeight(0.5f);

        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // This class answers shouldHideDivider with true for every position, so the recycler's own
        // dividers stay hidden unless a subclass overrides it.
        mRecyclerView.setOnDividerDecorationListener(this);
        mRecyclerView.setPadding(PaddingUtils.PADDING_10, 0, PaddingUtils.PADDING_10, 0);
        // Hook that runs before the list is attached to the frame; subclasses add header or footer
        // views here.
        addHeaderOrFooterViews(mRecyclerView);

        layout.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Removes all existing decorations before adding the new one, so repeated calls replace the
     * divider instead of stacking a second one. Visibility and margin always come from the
     * adapter, and the draw type picks the other providers.
     */
    private void initItemDecoration() {
        mItemDecorationAdapter = getItemDecorationAdapter();
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mContext)
                .visibilityProvider(mItemDecorationAdapter)
                .marginProvider(mItemDecorationAdapter);

        int drawType = setItemDecorationDrawType();
        if (drawType == DrawDecorationType.DRAWABLE) {
            builder.drawableProvider(mItemDecorationAdapter);
        } else if (drawType == DrawDecorationType.PAINT) {
            builder.paintProvider(mItemDecorationAdapter);
        } else if (drawType == DrawDecorationType.COLOR) {
            builder.colorProvider(mItemDecorationAdapter)
                    .sizeProvider(mItemDecorationAdapter);
        }
        mRecyclerView.removeAllItemDecoration();
        mRecyclerView.addItemDecoration(builder.build());
    }

    /**
     * Returns the stored adapter when one exists, otherwise a new default adapter; only
     * initItemDecoration stores the result.
     */
    protected BaseItemDecorationAdapter getItemDecorationAdapter() {
        if (mItemDecorationAdapter == null) {
            return new DefaultItemDecorationAdapter();
        }
        return mItemDecorationAdapter;
    }

    /**
     * Fixed opaque light-grey divider 0.5 dp thick, read through the colour and size providers
     * that the COLOR draw type sets.
     */
    public class DefaultItemDecorationAdapter extends BaseItemDecorationAdapter {

        @Override
        public int dividerColor(int position, RecyclerView recyclerView) {
            return 0xffeeeeee;
        }

        @Override
        public int dividerSize(int position, RecyclerView recyclerView) {
            return DisplayUtils.getIns().dip2px(0.5f);
        }
    }

    /**
     * Hides the divider at every position.
     */
    public class EmptyItemDecorationAdapter extends BaseItemDecorationAdapter {
        @Override
        public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
            return true;
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return true;
    }

    protected void setHorizontalDrawable(Drawable drawable) {
        if (mRecyclerView != null) {
            mRecyclerView.setHorizontalDrawable(drawable);
        }
    }

    protected void setVerticalDrawable(Drawable drawable) {
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalDrawable(drawable);
        }
    }

    protected void setDividerHeight(float height) {
        if (mRecyclerView != null) {
            mRecyclerView.setDividerHeight(height);
        }
    }

    /* In dip */
    protected void setDividerWidth(float width) {
        if (mRecyclerView != null) {
            mRecyclerView.setDividerWidth(width);
        }
    }

    /**
     * The default COLOR type uses DefaultItemDecorationAdapter's colour and size.
     */
    protected int setItemDecorationDrawType() {
        return DrawDecorationType.COLOR;
    }

    /*************************************************************
     * header & footer
     *************************************************************/

    protected void addHeaderOrFooterViews(CustomRecyclerView recyclerView) {

    }

    /**
     * Called from the superclass constructor; the returned presenter is wired to this view as its
     * model.
     */
    protected abstract Presenter buildIPresenter();

    protected abstract Manager getLayoutManager();

    protected abstract int getSpanCount();

    protected abstract int getOrientation();

    protected abstract View getItemLayout(Context ctx, int viewType);

    protected abstract BaseNewHolder getItemBaseHolder(View view, int viewType);

    /**
     * Passes both scroll callbacks to the overridable methods below; inside this class, only the
     * footer click calls onScrollLastPosition.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            DlgBaseListLayout.this.onScrollStateChanged(recyclerView, newState);
        }


        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            DlgBaseListLayout.this.onScrolled(recyclerView, dx, dy);
        }
    };

    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    protected abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * Items whose holder key is null or empty are not stored; an existing key is overwritten, so
     * the map keeps the holder bound last for each key.
     */
    protected void addItemHolder2Map(BaseNewHolder holder, T bean) {
        String holderKey = bean.getHolderMapKey();
        if (!TextUtils.isEmpty(holderKey)) {
            mHolderMap.put(holderKey, holder);
        }
    }


    /*************************************************************
     * item click listener
     *************************************************************/

    protected int getItemViewType(int position) {
        // A single view type, 0, for every position unless overridden.
        return 0;
    }

    @Override
    public void onItemClick(View view, int position, T bean) { //通知外部监听
        // With no listener set, clicks are dropped.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position, bean);
        }
    }

    /*************************************************************
     * load data
     *************************************************************/

    public void lazyLoad() {
        LoggerUtils.i(TAG, "lazyLoad", "mHasLoad", mHasLoad);
        if (!mHasLoad) {
            loadData();
        }
        // Set even when loadData was not called; only a first-page failure clears it again.
        mHasLoad = true;
    }

    /**
     * Clears and redraws the list before the request, so old items disappear while the spinner
     * shows.
     */
    protected void loadData() {
        LoggerUtils.i(TAG, "lazyLoad", "loadData");
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
        mBeans.clear();
        mAdapter.notifyDataSetChanged();
        showLoading();
        mIPresenterImp.loadData();
    }

    /**
     * No paging on an empty list; the flag blocks further calls until onRequestFinish resets it.
     */
    protected void onScrollLastPosition() {
        if (mBeans.isEmpty()) {
            return;
        }
        if (!mGetNextData) {
            mGetNextData = true;
            getNextData();
        }
    }

    /**
     * Resets the footer from a possible failed state to loading before the presenter fetches the
     * next page.
     */
    protected void getNextData() {
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setShowLoadFail(false);
        }
        mIPresenterImp.getNextData();
    }

    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<T>> bean, boolean isRefresh) {
        // A first page means the presenter is refreshing, or its page is at most 1 with no
        // next-page request pending; for example, page 1 with mGetNextData false replaces the
        // list, and page 3 appends.
        if (mIPresenterImp.isRefresh() || (mIPresenterImp.getCurrentPage() <= 1 && !mGetNextData)) { //第一页
            execHeaderView(bean.data.list);
            // Read before clearing, so onRequestFirst fires only when the list was empty before
            // this response.
            boolean isOldNone = mBeans.isEmpty();
            if (isOldNone) {
                onRequestFirst(bean.data.list);
            }

            mBeans.clear();
            mBeans.addAll(bean.data.list);
            mAdapter.notifyDataSetChanged();

            // When the list was empty before, or is empty now, showNoDataOrHide picks the state: 0
            // new items shows the empty text, 5 new items hides the overlay.
            if (isOldNone || mBeans.isEmpty()) {
                showNoDataOrHide();
            } else {
                hideLoadingLayout();
            }

        } else {//加载更多的情况
            onRequestNext(bean.data.list);
            // Example: 20 old items plus 10 new gives notifyItemRangeInserted(20, 10); an empty
            // page sends no notify.
            int oldSize = mBeans.size();
            mBeans.addAll(bean.data.list);//加入到列表中
            int size = mBeans.size();
            int addSize = size - oldSize;
            if (size > oldSize) {
                mAdapter.notifyItemRangeInserted(oldSize, addSize);
            }
            hideLoadingLayout();
        }

        // An empty page, on either branch, shows load finished on the footer if it exists; any
        // items show or create the footer.
        mNeedFoot = bean.data.list.size() > 0;
        if (mNeedFoot) {
            addOrShowFooterView();
        } else {
            showLoadFinished();
        }
    }

    protected void onRequestNext(List<T> list) {
    }

    protected void onRequestFirst(List<T> list) {
    }

    protected void execHeaderView(List<T> list) {

    }

    public void setPaddingHorizontal(int padding) {
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<T>> bean) {
        // Here only page exactly 1 counts as first, while success also accepts page 0.
        if (mIPresenterImp.getCurrentPage() == 1 && !mGetNextData) {
            if (mBeans.isEmpty()) {
                // With nothing shown, the status text becomes a clickable retry that reloads
                // through onFailClick.
                showLoadFail();
            } else {
                hideLoadingLayout();
            }

            mHasLoad = false;
        } else {
            hideLoadingLayout();
            if (mFooterView != null) {
                // A later-page failure marks the footer; clicking it calls onScrollLastPosition to
                // request the page again.
                mFooterView.setShowLoadFail(true);
            }
        }
    }

    protected void onBottomLoadingClick() {
        onScrollLastPosition();
    }

    protected void showLoadFinished() {
        if (mFooterView != null) {
            mFooterView.showLoadFinished();
        }
    }

    protected void hideFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * The footer is created once, at least 40 dp high, and attached as a recycler footer; after
     * that it is only made visible again.
     */
    protected void addOrShowFooterView() {
        if (mFooterView == null) {
            mFooterView = new BottomLoadingView(getContext());
            mFooterView.setMinHeight(DisplayUtils.getIns().dip2px(40));
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomLoadingClick();
                }
            });
            mRecyclerView.addFooterView(mFooterView);
        } else {
            mFooterView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<T>> bean) {
        // Clearing the flag here lets onScrollLastPosition request another page.
        mGetNextData = false;
    }

    /**
     * 设置点击监听
     *
     * @param listener
     */
    public void setItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    /*************************************************************
     * loading view
     *************************************************************/

    private ImageView mLoadingImageView;
    private TextView mLoadingView;

    private BottomLoadingDrawable mBottomLoadingDrawable;

    public void showNoDataOrHide() {
        // Hides the overlay when checkListNotNull accepts the list, otherwise shows the empty
        // state.
        if (RecyclePagerPresenter.checkListNotNull(mBeans)) {
            hideLoadingLayout();
        } else {
            showNone();
        }
    }

    /**
     * INVISIBLE keeps the overlay views in the layout; any exception from these calls is ignored.
     */
    protected void hideLoadingLayout() {
        try {
            mLoadingView.setVisibility(View.INVISIBLE);
            mLoadingImageView.setVisibility(View.INVISIBLE);
            mBottomLoadingDrawable.show(false);
        } catch (Exception e) {

        }
    }

    /**
     * The status text's default click reloads through onFailClick; showLoading, showNone and
     * showLoadFail switch its clickability so only the fail state reacts.
     */
    private void addLoadingView(Context ctx, FrameLayout layout) {
        mLoadingView = new RLTTextView(ctx);
        mLoadingView.setTextSize(13);
        mLoadingView.setTextColor(0xff999999);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(7));
        mLoadingView.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFailClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(mLoadingView, params);
    }


    private void addLottieAnimationView(Context ctx, FrameLayout layout) {
        int size = DisplayUtils.getIns().dip2px(32);
        mBottomLoadingDrawable = new BottomLoadingDrawable();
        // With this view as the drawable's callback, its invalidations redraw the view, which
        // keeps the spinner animating.
        mBottomLoadingDrawable.setCallback(this);
        mBottomLoadingDrawable.setWidth(size);
        // The spinner starts visible, so the overlay shows loading from construction until the
        // first result.
        mBottomLoadingDrawable.show(true);

        mLoadingImageView = new ImageView(ctx);
        mLoadingImageView.setImageDrawable(mBottomLoadingDrawable);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        layout.addView(mLoadingImageView, params);
    }

    /**
     * Replaces the default reload click on the status text.
     */
    public void setLoadingViewClickListener(OnClickListener listener) {
        if (mLoadingView != null) {
            mLoadingView.setOnClickListener(listener);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mLoadingView.setClickable(false);
        }

        if (mLoadingImageView != null) {
            // The drawable is started before the image is shown, so the spinner is already
            // animating when it appears.
            mBottomLoadingDrawable.show(true);
            mLoadingImageView.setVisibility(View.VISIBLE);
        }
    }

    public void cancelAnimation() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(View.INVISIBLE);
            mBottomLoadingDrawable.show(false);
        }
    }

    /**
     * Stops the spinner first, so only the non-clickable empty text and icon stay visible.
     */
    public void showNone() {
        cancelAnimation();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setText(getNoneText());
            mLoadingView.setClickable(false);
            mLoadingView.setCompoundDrawablesWithIntrinsicBounds(null,
                    BitmapUtils.getIns().getIconDataNone(), null, null);
        }
    }

    /**
     * Override to change the empty-state text; the default comes from the current language bean.
     */
    protected CharSequence getNoneText() {
        return StringUtils.getIns().getLanguageBean().mTextDataNone;
    }

    public void showLoadFail() {
        cancelAnimation();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setText(StringUtils.getIns().getLanguageBean().mTextLoadingDataFail);
            mLoadingView.setClickable(true);
            // The touch listener returns false, so touches still reach the click handling that
            // triggers the retry.
            mLoadingView.setOnTouchListener((v, event) -> false);
            mLoadingView.setCompoundDrawablesWithIntrinsicBounds(null,
                    BitmapUtils.getIns().getDataFail(), null, null);
        }
    }

    protected void onFailClick() {
        // Calls loadData directly, so the retry ignores mHasLoad.
        loadData();
    }

    /*************************************************************
     * lifecycle
     *************************************************************/

    public void clearAll() {
        // Empties the list and then shows the empty state, because showNoDataOrHide sees the
        // cleared list.
        mBeans.clear();
        mAdapter.notifyDataSetChanged();
        showNoDataOrHide();
    }

    /**
     * Stops the spinner, destroys the presenter and releases the shared handler; the view should
     * not load data after this.
     */
    public void onDestroy() {
        cancelAnimation();
        if (mIPresenterImp != null) {
            mIPresenterImp.onDestroy();
        }
        HandlerUtils.release(mHandler);
    }
}
