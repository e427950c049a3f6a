/*
 * Builds the content-module dialog page on top of the sort-type base layout and a
 * ContentListPresenter. The page has a title bar with optional tutorial and upload links, a search
 * box, a category filter row, and a list of published entries. The constructor asks the presenter
 * to load data. When onCategoryList delivers the categories, it calls addMainContent to build the
 * page. Search, filter and clear actions all write shared state (mKeyword, mCategory, mSelectPos,
 * mOrder) and then call showAndSearchNow, which copies that state into the list layout.
 */
package com.norvarix.plugin.core.widget.dlg.layout.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.bean.config.ContentConfigBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.listener.SimpleTextWatcher;
import com.norvarix.plugin.core.model.content.ContentListModel;
import com.norvarix.plugin.core.widget.custom.CustomFrameLayout;
import com.norvarix.plugin.core.widget.dlg.base.DlgModuleSortTypeLayout;
import com.norvarix.plugin.core.widget.dlg.layout.home.FilterLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgContentListLayout;
import com.norvarix.plugin.core.widget.text.SearchInputView;
import com.norvarix.plugin.core.widget.text.TitleView;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.dlg.content.DlgContentUpload;
import com.norvarix.plugin.feature.fragment.community.PictureFragment;
import com.norvarix.plugin.feature.presenter.content.ContentListPresenter;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.IMMUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.util.ArrayList;
import java.util.List;

public class DlgContentLayout extends DlgModuleSortTypeLayout<ContentListPresenter> implements ContentListModel {

    public DlgContentListLayout mContentListLayout;
    public TextView mTitleView;
    /**
     * Category tabs for the filter row. onCategoryList replaces this list wholesale, and
     * addTabLayout then prefixes it with the recommend and/or all entries.
     */
    private List<EntityCategoryBean> categoryBeans = new ArrayList<>();


    /**
     * Protected, so outside code goes through newInstance, which supplies getContentConfigBean.
     * mShow is cleared and loading starts here, before any content views exist; the page itself is
     * built later in onCategoryList.
     */
    protected DlgContentLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        mShow = false;
        mIPresenterImp.loadData();
    }

    @Override
    protected ContentListPresenter buildIPresenter() {
        // Scopes the presenter's requests to this config's toolId, so contentConfigBean must
        // already be set whenever this runs, or reading toolId throws.
        return new ContentListPresenter().setToolId(contentConfigBean.toolId);
    }

    @Override
    protected void addContentItem(Context context, LinearLayout mainLayout) {
        // Adds the title bar first, then a separator line below it.
        addTitleLayout(context);
        addLineView(mainLayout);
    }


    /**
     * Three views share one FrameLayout: the tutorial link at the start edge, the tool name
     * centred, and the upload link at the end edge. The title's 50dp side margins and 8-em limit
     * keep a long name from running under the side links; it is cut with an ellipsis instead.
     */
    private void addTitleLayout(Context context) {
        FrameLayout titleLayout = new CustomFrameLayout(context);

        // The tutorial link appears only when there are example images to show.
        if (!contentConfigBean.getHow2UseExampleImg().isEmpty()){
            TextView textView = new TextView(context);
            textView.setText("教程");
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconQuestion(), null, null, null);
            textView.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(4));
            textView.setTextColor(0xff999999);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener( v -> {
                UMConfigureHelper.onEvent("使用教程");
                // The cast requires mContext to be an Activity. The picture viewer opens at index
                // 0 of the example images.
                PictureFragment.startViewPictureActivity((Activity) mContext, contentConfigBean.getHow2UseExampleImg(), 0);
            });
            FrameLayout.LayoutParams fPR = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
            titleLayout.addView(textView, fPR);
        }

        mTitleView = new TitleView(context);
        mTitleView.setTextSize(16);
        mTitleView.setMaxEms(8);
        mTitleView.setText(ConfigHelper.getIns().getConfigBean().toolName);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setPadding(10, 0,10,0);
        mTitleView.setTypeface(null, Typeface.BOLD);
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleLP.leftMargin = titleLP.rightMargin = DisplayUtils.getIns().dip2px(50);
        titleLayout.addView(mTitleView, titleLP);

        // The upload link appears only when the config allows uploads. Its click logs an analytics
        // event before opening the upload dialog.
        if (contentConfigBean.canContentUpload()){
            TitleView upLoadTitle = new TitleView(context);
            upLoadTitle.setText("上传");
            upLoadTitle.setTextSize(13);
            upLoadTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(BitmapUtils.getIns().getIconAdd(), null, null, null);
            upLoadTitle.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(2));
            upLoadTitle.setGravity(Gravity.CENTER);
            upLoadTitle.setTextColor(0xffff4763);

            upLoadTitle.setPadding(24,0,0,0);
            FrameLayout.LayoutParams rightLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER | Gravity.END);
            titleLayout.addView(upLoadTitle, rightLP);

            upLoadTitle.setOnClickListener(v -> {
                UMConfigureHelper.onEvent("内容上传");
                DlgContentUpload.checkAndShow(mContext, contentConfigBean, DlgLocation.LOCATION_CONTENT);
            });
        }

        titleLayout.setPadding(PaddingUtils.PADDING_12, PaddingUtils.PADDING_5,PaddingUtils.PADDING_12, PaddingUtils.PADDING_5);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px(50));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Goes into mDlgMaxContentLayout from the base class at a fixed 50dp height, not into the
        // mainLayout passed to addContentItem.
        mDlgMaxContentLayout.addView(titleLayout, linearLayoutParams);
    }

    @Override
    protected void addSearchLayout(Context context, LinearLayout titleLayout) {
        SearchInputView inputView = new SearchInputView(context);
        inputView.setHint(String.format(StringUtils.getIns().getLanguageBean().searchHint, contentConfigBean.contentModuleName));
        // Keeps mKeyword in step with every edit, so the clear action and later tab taps search
        // with the current text.
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mKeyword = s.toString();
            }
        });

        // An empty keyword only hides the keyboard and returns without searching. A non-empty one
        // resets the filter to the all category, points mSelectPos at the all tab, forces
        // newest-first order and runs the search. The event counts as consumed only when actionId
        // is 3.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            IMMUtils.getIns().hideSoftInput(v);
            String keyword = inputView.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return 3 == actionId;

            }
            mKeyword = keyword;
            // mCategory is null if no category was ever chosen; otherwise the existing object is
            // overwritten in place.
            if (mCategory == null){
                mCategory = new EntityCategoryBean();
            }
            mCategory.categoryName = "全部";
            mCategory.categoryId = EntityCategoryBean.CATEGORY_ALL;
            mCategory.commonCategoryId = EntityCategoryBean.CATEGORY_ALL;
            // Matches the tab order built in addTabLayout. With the recommend switch on, the list
            // starts recommend, all, so all is index 1; with it off, all is index 0.
            mSelectPos = contentConfigBean.recommentMewsTagSwitch ? 1 : 0;
            UMConfigureHelper.onEvent("内容搜索");
            mOrder = "new";
            showAndSearchNow();
            return 3 == actionId;
        });

        // Clearing reruns the query with whatever mKeyword the watcher last stored.
        inputView.setOnSearchClearAction(this::showAndSearchNow);

        // Zero width with weight 1 lets the search box take the rest of the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = DisplayUtils.getIns().dip2px(8);
        titleLayout.addView(inputView, layoutParams);
    }

    @Override
    protected void addTabLayout(Context context, LinearLayout mainLayout) {
        EntityCategoryBean recommendBean = EntityCategoryBean.buildRecommendBean();
        EntityCategoryBean allBean = EntityCategoryBean.buildAllBean();

        if (contentConfigBean.recommentMewsTagSwitch){
            categoryBeans.add(0, recommendBean);
            categoryBeans.add(1, allBean);
        } else {
            categoryBeans.add(0, allBean);
        }

        FilterLayout moduleFilterLayout = new FilterLayout(context, categoryBeans);
        moduleFilterLayout.setFilterAction(categoryItemBean -> {
            mCategory = categoryItemBean.clone();
            showAndSearchNow();
        });
        mainLayout.addView(moduleFilterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * This page has no sort filter row.
     */
    @Override
    protected void addSortFilterLayout(Context context, LinearLayout mainLayout) {

    }

    @Override
    protected void addContentListLayout(Context context, LinearLayout contentVP) {
        addContentFrameLayout(context, contentVP, 0);
    }

    @Override
    protected void addContentFrameLayout(Context context, ViewGroup ll_content, int topMargin) {
        FrameLayout frameLayout = new CustomFrameLayout(context);
        LinearLayout.LayoutParams flLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        flLP.topMargin = topMargin;
        ll_content.addView(frameLayout, flLP);

        // A blank, non-clickable view sits beneath the list in the frame.
        View view = new View(context);
        view.setClickable(false);
        frameLayout.addView(view);

        // The first category is all when the global config says to show all. Otherwise it is
        // recommend if that tab is enabled, else all. mSelectPos restarts at 0 in every case.
        if (ConfigHelper.getIns().getConfigBean().isShowAll()){
            mCategory = EntityCategoryBean.buildAllBean();
        } else {
            if(contentConfigBean.recommentMewsTagSwitch){
                mCategory = EntityCategoryBean.buildRecommendBean();
            } else {
                mCategory = EntityCategoryBean.buildAllBean();
            }
        }
        mSelectPos = 0;

        // The anonymous subclass hands the list the same config bean this page uses.
        mContentListLayout = new DlgContentListLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return DlgContentLayout.this.contentConfigBean;
            }
        };
        // The list starts with newest-first order, published status and the inherited isSearch
        // flag, then receives the category.
        mContentListLayout.setOrder("new");
        mContentListLayout.setStatus("published");
        mContentListLayout.setSearch(isSearch);
        mContentListLayout.setCategory(mCategory);
        FrameLayout.LayoutParams lLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(mContentListLayout, lLP);
    }

    @Override
    protected void showAndSearchNow() {
        if (mCategory == null) {
            return;
        }

        if (mSelectPos == -1){
            return;
        }

        if (mContentListLayout != null){
            mContentListLayout.setKeyword(mKeyword);
            mContentListLayout.setOrder(mOrder);
            mContentListLayout.setStatus("published");
            mContentListLayout.setCategory(mCategory);
        }
    }

    @Override
    public void onItemClick(View view, int position, EntityCategoryBean categoryItemBean) {
        super.onItemClick(view, position, categoryItemBean);
        UMConfigureHelper.onEvent(String.format("内容分类_%s", categoryItemBean.categoryName));
    }

    @Override
    public void onDestroy() {
        if (mContentListLayout != null){
            mContentListLayout.onDestroy();
        }
    }

    @Override
    public void onCategoryList(List<EntityCategoryBean> categoryBeans) {
        this.categoryBeans.clear();
        this.categoryBeans = categoryBeans;
        addMainContent(mContext);
    }

    /**
     * The per-request callbacks are left empty; this page acts only through onCategoryList.
     */
    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<EntityCategoryBean>> data, boolean isLoadMore) {

    }

    @Override
    public void onRequestFail(ResponseBean<ArrayDataBean<EntityCategoryBean>> data) {

    }

    @Override
    public void onRequestFinish(ResponseBean<ArrayDataBean<EntityCategoryBean>> data) {

    }

    @Override
    public void onRequestStart() {

    }

    /**
     * The way to create an instance outside this package and its subclasses. The anonymous
     * subclass returns configBean from getContentConfigBean.
     */
    public static DlgContentLayout newInstance(Context context, ContentConfigBean configBean) {
        return new DlgContentLayout(context) {
            @Override
            public ContentConfigBean getContentConfigBean() {
                return configBean;
            }
        };
    }

}
