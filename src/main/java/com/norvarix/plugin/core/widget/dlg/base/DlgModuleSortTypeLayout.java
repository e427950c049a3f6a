/*
 * Generic base for sort-and-filter panels on any presenter type, with the same control row,
 * archive list and query state as the game-module variant, but with the tab and sort hooks left
 * empty. Controls write mKeyword, mCategory, mOrder or mSelectPos and call showAndSearchNow, which
 * passes all of them to mArchiveListLayout once addContentFrameLayout has built it. The list
 * always starts on the recommend category, with no config switch.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.core.widget.dlg.layout.home.MainTabLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgArchiveListLayout;
import com.norvarix.plugin.feature.presenter.base.IPresenterImp;
import com.norvarix.plugin.resource.PaddingUtils;

public abstract class DlgModuleSortTypeLayout<Presenter extends IPresenterImp> extends DlgLinearLayout<Presenter>
        implements OnItemClickListener<EntityCategoryBean>, MainTabLayout.OnSortAction {
    /**
     * Read only when addContentFrameLayout builds the list, so it must be set before that call.
     */
    protected boolean isSearch;
    public DlgArchiveListLayout mArchiveListLayout;
    protected String mKeyword;
    protected EntityCategoryBean mCategory;
    /**
     * Runs after DlgLinearLayout's constructor returns, overwriting any value addContentItem set
     * during construction; -1 blocks refreshes.
     */
    protected int mSelectPos = 0;

    protected String mOrder = "new";

    protected DlgModuleSortTypeLayout(Context context) {
        super(context);
        // Keeps draw() running, so the base class can paint its close icon.
        setWillNotDraw(false);
    }

    @Override
    protected Presenter buildIPresenter() {
        // Returning null skips presenter setup in DlgLinearLayout; a subclass returns a presenter
        // to get one.
        return null;
    }

    /**
     * Puts a horizontal control row above a vertical content column, both inside a block that
     * takes the leftover height of mDlgMaxContentLayout.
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
     * Tabs come first, then sort, then search, in the row's left-to-right order.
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

    /**
     * With these hooks left empty, the top row holds no tabs or sort filter and mOrder changes
     * only through onSort or a subclass.
     */
    protected void addTabLayout(Context context, LinearLayout tabAndContentLayout) {
    }

    protected void addSortFilterLayout(Context context, LinearLayout topLayout) {

    }

    /**
     * Adds a frame filling the parent's leftover height below topMargin; the empty non-clickable
     * View sits beneath the list.
     */
    protected void addContentFrameLayout(Context context, ViewGroup parent, int topMargin) {
        FrameLayout frameLayout = new CustomFrameLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        param.topMargin = topMargin;
        parent.addView(frameLayout, param);

        View view = new View(context);
        view.setClickable(false);
        frameLayout.addView(view);
        this.mCategory = EntityCategoryBean.buildRecommendBean();
        mSelectPos = 0;
        DlgArchiveListLayout archiveListLayout = new DlgArchiveListLayout(context);
        mArchiveListLayout = archiveListLayout;
        // The first load uses "top"; the first refresh replaces it with mOrder, "new" by default.
        archiveListLayout.setOrder("top");
        archiveListLayout.setStatus("published");
        archiveListLayout.setSearch(isSearch);
        archiveListLayout.setCategory(this.mCategory);
        frameLayout.addView(archiveListLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onItemClick(View view, int position, EntityCategoryBean entityCategoryBean) {
        // A position of -1 stores the category but blocks the refresh.
        this.mSelectPos = position;
        this.mCategory = entityCategoryBean.clone();
        showAndSearchNow();
    }

    /**
     * Example: with keyword "abc", order "hot" and a chosen category, the list gets those three
     * plus status "published"; nothing is sent while the category is null, the position is -1 or
     * the list is missing.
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

    @Override
    public void onSort(String sort) {
        // The key is passed on unchecked, so any string reaches the list as its order.
        this.mOrder = sort;
        showAndSearchNow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onDestroy() {
        // Does nothing if addContentFrameLayout never built the list.
        if (mArchiveListLayout != null) {
            mArchiveListLayout.onDestroy();
        }
    }


}
