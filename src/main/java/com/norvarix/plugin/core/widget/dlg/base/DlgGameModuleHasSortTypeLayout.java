/*
 * Builds a panel that lists published archives, with a top row of category tabs, a sort choice and
 * an optional search box above a DlgArchiveListLayout. Every control writes into shared query
 * state (mKeyword, mCategory, mOrder, mSelectPos) and then calls showAndSearchNow, which pushes
 * that whole state to the list at once. addContentFrameLayout must run before the controls can
 * have any effect, since it creates mArchiveListLayout and seeds the starting category. Subclasses
 * fill the addSearchLayout and addContentListLayout hooks and can reuse buildSearchInputView.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.core.listener.SimpleTextWatcher;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.layout.home.FilterLayout;
import com.norvarix.plugin.core.widget.dlg.layout.home.MainTabLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgArchiveListLayout;
import com.norvarix.plugin.core.widget.text.SearchInputView;
import com.norvarix.plugin.feature.presenter.archive.ArchiveDetailPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.IMMUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class DlgGameModuleHasSortTypeLayout extends DlgLinearLayout<ArchiveDetailPresenter>
        implements OnItemClickListener<EntityCategoryBean>, MainTabLayout.OnSortAction {
    /**
     * Read only in addContentFrameLayout, so it must be set before that call; later changes never
     * reach the list.
     */
    protected boolean isSearch;
    public DlgArchiveListLayout mArchiveListLayout;
    protected String mKeyword;
    protected EntityCategoryBean mCategory;
    /**
     * A value of -1 makes showAndSearchNow skip the refresh. This initializer runs only after
     * DlgLinearLayout's constructor returns, so it overwrites anything addContentItem set here
     * during construction.
     */
    protected int mSelectPos = 0;

    /**
     * The sort filter sets this to "new" or "hot", and a submitted search resets it to "new"; it
     * is sent to the list on every refresh.
     */
    protected String mOrder = "new";

    protected DlgGameModuleHasSortTypeLayout(Context context) {
        super(context);
        // Keeps the view drawn through draw(), where DlgLinearLayout paints the close icon over
        // the children.
        setWillNotDraw(false);
    }

    @Override
    protected ArchiveDetailPresenter buildIPresenter() {
        // Returning null makes DlgLinearLayout skip all presenter setup.
        return null;
    }

    /**
     * The control row is filled before the content column, and the pair takes the leftover height
     * of mDlgMaxContentLayout through weight 1.
     */
    protected void addMainContent(Context context) {
        LinearLayout tabAndContentLayout = new CustomLinearLayout(context);
        tabAndContentLayout.setOrientation(LinearLayout.VERTICAL);
        this.mDlgMaxContentLayout.addView(tabAndContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout topLayout = new CustomLinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setPadding(PaddingUtils.PADDING_8, PaddingUtils.PADDING_12, PaddingUtils.PADDING_8, PaddingUtils.PADDING_8);
        tabAndContentLayout.addView(topLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout contentListLayout = new CustomLinearLayout(context);
        contentListLayout.setOrientation(LinearLayout.VERTICAL);
        tabAndContentLayout.addView(contentListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addSearchAndFilterLayout(context, topLayout);
        addContentListLayout(context, contentListLayout);
    }

    /**
     * Fixes the row order from left to right: tabs, then sort filter, then search box.
     */
    protected void addSearchAndFilterLayout(Context context, LinearLayout topLayout) {
        addTabLayout(context, topLayout);
        addSortFilterLayout(context, topLayout);
        addSearchLayout(context, topLayout);
    }

    protected void addSearchLayout(Context context, LinearLayout topLayout) {
    }

    protected void addContentListLayout(Context context, LinearLayout contentListLayout) {
    }

    protected void addTabLayout(Context context, LinearLayout tabAndContentLayout) {
        // With isShowAll the first two tabs are the all bean and then the recommend bean,
        // otherwise the reverse, both inserted ahead of the list returned by getCategory;
        // addContentFrameLayout picks the same first bean as the starting category.
        List<EntityCategoryBean> tab = ConfigHelper.getIns().getCategory();
        EntityCategoryBean recommend = EntityCategoryBean.buildRecommendBean();
        EntityCategoryBean newCategory = EntityCategoryBean.buildAllBean();
        if (ConfigHelper.getIns().getConfigBean().isShowAll()) {
            tab.add(0, newCategory);
            tab.add(1, recommend);
        } else {
            tab.add(0, recommend);
            tab.add(1, newCategory);
        }
        FilterLayout tabLayout = new FilterLayout(context, tab);
        // A tab pick replaces mCategory with the bean's clone and refreshes at once, leaving
        // mSelectPos unchanged.
        tabLayout.setFilterAction((entityCategoryBean) -> {
            this.mCategory = entityCategoryBean.clone();
            showAndSearchNow();
        });
        tabAndContentLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void addSortFilterLayout(Context context, LinearLayout topLayout) {
        // Two fixed sort choices whose shareArchiveId carries the order key "new" or "hot" rather
        // than an archive id.
        EntityCategoryBean newFilter = new EntityCategoryBean();
        newFilter.categoryName = "最新";
        newFilter.shareArchiveId = "new";
        EntityCategoryBean hotFilter = new EntityCategoryBean();
        hotFilter.categoryName = "最热";
        hotFilter.shareArchiveId = "hot";
        List<EntityCategoryBean> filter = new ArrayList<>();
        filter.add(newFilter);
        filter.add(hotFilter);

        FilterLayout filterLayout = new FilterLayout(context, filter);
        filterLayout.setFilterAction((entityCategoryBean) -> {
            this.mOrder = entityCategoryBean.shareArchiveId;
            showAndSearchNow();
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An 8dp gap separates the sort filter from the tabs.
        layoutParams.leftMargin = DisplayUtils.getIns().dip2px(8f);
        topLayout.addView(filterLayout, layoutParams);
    }

    /**
     * Adds a weighted frame that fills the parent's leftover height below topMargin and hosts the
     * archive list. The empty non-clickable View goes in first, so the list is stacked above it.
     */
    protected void addContentFrameLayout(Context context, ViewGroup parent, int topMargin) {
        FrameLayout frameLayout = new CustomFrameLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        param.topMargin = topMargin;
        parent.addView(frameLayout, param);

        View view = new View(context);
        view.setClickable(false);
        frameLayout.addView(view);
        if (ConfigHelper.getIns().getConfigBean().isShowAll()) {
            this.mCategory = EntityCategoryBean.buildAllBean();
        } else {
            this.mCategory = EntityCategoryBean.buildRecommendBean();
        }
        mSelectPos = 0;
        DlgArchiveListLayout archiveListLayout = new DlgArchiveListLayout(context);
        mArchiveListLayout = archiveListLayout;
        // The first load uses order "top"; the first showAndSearchNow replaces it with mOrder,
        // which is "new" unless a control has changed it.
        archiveListLayout.setOrder("top");
        archiveListLayout.setStatus("published");
        archiveListLayout.setSearch(isSearch);
        archiveListLayout.setCategory(this.mCategory);
        frameLayout.addView(archiveListLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onItemClick(View view, int position, EntityCategoryBean entityCategoryBean) {
        // A position of -1 still stores the category but blocks the refresh.
        this.mSelectPos = position;
        this.mCategory = entityCategoryBean.clone();
        showAndSearchNow();
    }

    /**
     * Nothing happens while mCategory is null, mSelectPos is -1 or the list is not built. Example:
     * after choosing "hot" with keyword "abc", the list receives keyword "abc", order "hot",
     * status "published" and the current category.
     */
    protected void showAndSearchNow() {
        if (mCategory == null) {
            return;
        }
        if (mSelectPos == -1) {
            return;
        }
        if (mArchiveListLayout != null) {
            mArchiveListLayout.setKeyword(mKeyword);
            mArchiveListLayout.setOrder(mOrder);
            mArchiveListLayout.setStatus("published");
            mArchiveListLayout.setCategory(mCategory);
        }
    }

    protected SearchInputView buildSearchInputView(Context context) {
        SearchInputView inputView = new SearchInputView(context);
        // The hint is the language bean's searchHint format string with the configured module name
        // filled in.
        inputView.setHint(String.format(StringUtils.getIns().getLanguageBean().searchHint, ConfigHelper.getIns().getConfigBean().mArchiveModuleName));
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Tracks each edit without refreshing, so the typed text takes effect at the next
                // refresh from any control.
                mKeyword = editable.toString();
            }
        });
        // Any editor action hides the keyboard, but only non-empty text starts a search.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            IMMUtils.getIns().hideSoftInput(v);
            String text = inputView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                this.mKeyword = text;
                if (mCategory == null) {
                    this.mCategory = new EntityCategoryBean();
                }
                // A search widens the category to ids -2, editing mCategory in place, or a new
                // bean when none is set.
                mCategory.categoryName = "全部";
                mCategory.categoryId = -2;
                mCategory.commonCategoryId = -2;
                // Becomes 1 when recommentMewsTagSwitch is on and 0 otherwise; both pass the -1
                // check in showAndSearchNow.
                mSelectPos = ConfigHelper.getIns().getConfigBean().recommentMewsTagSwitch ? 1 : 0;
                UMConfigureHelper.onEvent("搜索");
                mOrder = "new";
                showAndSearchNow();
            }
            // Reports the action as handled only for IME_ACTION_SEARCH.
            return EditorInfo.IME_ACTION_SEARCH == actionId;
        });
        // Refreshes with the keyword the text watcher last recorded.
        inputView.setOnSearchClearAction(() -> {
            showAndSearchNow();
        });
        return inputView;
    }

    @Override
    public void onSort(String sort) {
        this.mOrder = sort;
        showAndSearchNow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onDestroy() {
        // Skipped when addContentFrameLayout never built the list.
        if (mArchiveListLayout != null) {
            mArchiveListLayout.onDestroy();
        }
    }


}
