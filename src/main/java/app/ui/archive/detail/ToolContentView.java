/*
 * Shows one tool's content as a channel page, with a search field, category tabs, a header holding
 * optional tutorial and upload links, and a SearchableListView. The fields searchText, sortType,
 * currentCategory and selectedIndex are shared state. Search submission and tab selection change
 * that state and then call R, which copies it into contentList2. showItems stores the presenter's
 * categories and calls initLayout. addCategoryTabs puts the fixed recommend and all categories in
 * front of that list.
 */
package app.ui.archive.detail;

import app.archive.config.ContentConfig;
import app.channel.page.ChannelPage;
import app.clean.rules.ModuleCategory;
import app.category.ui.CategoryFilterView;
import app.common.AnalyticsHelper;
import app.common.KeyboardUtils;
import app.common.ScreenMetrics;
import app.dialog.content.ContentExitDialog;
import app.dialog.base.LocationType;
import a.a.a.i.community.PhotoPreviewPage;
import app.page.ApiResult;
import app.page.PageResult;
import app.photo.upload.CategoryPresenter;
import app.plugin.config.ConfigManager;
import app.ui.item.list.ItemListView;
import app.ui.list.SearchableListView;
import app.ui.listener.SimpleTextWatcher;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget2.ClearableEditText;
import app.ui.widget2.PaddedTextView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ToolContentView extends ChannelPage<CategoryPresenter> implements ItemListView {
    private List<ModuleCategory> categories = new ArrayList<>();
    public TextView toolNameView;
    public SearchableListView contentList2;

    /**
     * The anonymous subclass makes createModel return the captured config, which is how this
     * view's model is supplied.
     */
    public static ToolContentView create(Context context, ContentConfig config) {
        return new ToolContentView(context) {
            @Override
            public ContentConfig createModel() {
                return config;
            }
        };
    }

    /**
     * setWillNotDraw(false) lets the page's own drawing run. lazyLoad relies on the presenter
     * already existing once the superclass constructor returns.
     */
    public ToolContentView(Context context) {
        super(context);
        setWillNotDraw(false);
        drawBackground = false;
        presenter.lazyLoad();
    }

    @Override
    public void addTopExtras(Context context, LinearLayout topContainer) {
        ClearableEditText searchInput = new ClearableEditText(context);
        searchInput.setHint(String.format(LanguageManager.getInstance().getStrings().searchHint, model.contentModuleName));
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // searchText follows every edit, so a later R call uses the typed text even when
                // the search was never submitted.
                searchText = editable.toString();
            }
        });
        searchInput.setOnEditorActionListener((view, actionId, event) -> onSearchSubmit(searchInput, view, actionId, event));
        // Clearing the field calls R, which reloads the list with the current shared state.
        searchInput.setOnClearListener(this::R);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
        params.leftMargin = ScreenMetrics.getInstance().dpToPx(8);
        topContainer.addView(searchInput, params);
    }

    private boolean onSearchSubmit(ClearableEditText searchInput, TextView editor, int actionId, KeyEvent event) {
        KeyboardUtils.getInstance().hideKeyboard(editor);
        String keyword = searchInput.getText().toString();
        // With an empty keyword the keyboard is still hidden but nothing reloads. Returning true
        // only for IME_ACTION_SEARCH consumes just that action and leaves other editor actions to
        // default handling.
        if (TextUtils.isEmpty(keyword)) {
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        }
        searchText = keyword;
        // A search always switches to a fixed all-content category with ids -2, whatever tab was
        // selected. It rewrites the current object in place, which is why onCategorySelected
        // stores a clone.
        if (currentCategory == null) {
            currentCategory = new ModuleCategory();
        }
        currentCategory.categoryName = "全部";
        currentCategory.categoryId = -2;
        currentCategory.commonCategoryId = -2;
        // The index matches the tab order built in addCategoryTabs: all is second (1) when the
        // recommend tab is switched on, otherwise it is first (0).
        selectedIndex = model.recommentMewsTagSwitch ? 1 : 0;
        AnalyticsHelper.trackEvent("内容搜索");
        // Sorting is reset to newest before the list is refreshed.
        sortType = "new";
        R();
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }

    @Override
    public CategoryPresenter createPresenter() {
        // The presenter is scoped to the model's toolId, so model must already be set when this
        // runs.
        return new CategoryPresenter().setToolId(model.toolId);
    }

    @Override
    public void addContentList(Context context, ViewGroup parent, int topMargin) {
        FrameLayout container = new RtlFrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        params.topMargin = topMargin;
        parent.addView(container, params);
        // A plain, non-clickable view sits first in the frame, underneath the list.
        View guide = new View(context);
        guide.setClickable(false);
        container.addView(guide);
        // Initial category: all when the global config is all-only, recommend when the model's
        // recommentMewsTagSwitch is on, otherwise all. Either way selectedIndex 0 marks the first
        // tab.
        if (ConfigManager.getInstance().getConfig().isAllCategoryOnly()) {
            currentCategory = ModuleCategory.createAllCategory();
        } else if (model.recommentMewsTagSwitch) {
            currentCategory = ModuleCategory.createRecommendCategory();
        } else {
            currentCategory = ModuleCategory.createAllCategory();
        }
        selectedIndex = 0;
        // The list receives this page's model as its helper.
        contentList2 = new SearchableListView(context) {
            @Override
            public ContentConfig createHelper() {
                return ToolContentView.this.model;
            }
        };
        // These initial settings match what R later applies, so the first load and later refreshes
        // use the same order and status filter.
        contentList2.setOrder("new");
        contentList2.setStatusFilter("published");
        contentList2.setSearching(this.hasPendingFlag);
        contentList2.setCategory(this.currentCategory);
        container.addView(contentList2, new FrameLayout.LayoutParams(-1, -1));
    }

    private void buildHeader(Context context) {
        FrameLayout headerLayout = new RtlFrameLayout(context);
        ContentConfig config = model;
        // The tutorial link appears only when example images exist, since it opens exactly those
        // images.
        if (!config.getHowToUseExampleImgs().isEmpty()) {
            TextView usageGuide = new TextView(context);
            usageGuide.setText("教程");
            usageGuide.setCompoundDrawablesRelativeWithIntrinsicBounds(IconCache.getInstance().questionIcon(), null, null, null);
            usageGuide.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(4));
            usageGuide.setTextColor(0xFF999999);
            usageGuide.setTextSize(12f);
            usageGuide.setGravity(Gravity.CENTER);
            usageGuide.setOnClickListener(this::onTutorialClick);
            headerLayout.addView(usageGuide, new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_VERTICAL));
        }
        toolNameView = new PaddedTextView(context);
        toolNameView.setTextSize(16);
        toolNameView.setMaxEms(8);
        toolNameView.setText(ConfigManager.getInstance().getConfig().toolName);
        toolNameView.setGravity(Gravity.CENTER);
        toolNameView.setTextColor(0xFF333333);
        toolNameView.setPadding(10, 0, 10, 0);
        toolNameView.setTypeface(null, Typeface.BOLD);
        toolNameView.setMaxLines(1);
        toolNameView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER);
        // The 50dp side margins keep the centred name clear of the tutorial link at the start and
        // the upload link at the end.
        titleParams.leftMargin = titleParams.rightMargin = ScreenMetrics.getInstance().dpToPx(50);
        headerLayout.addView(toolNameView, titleParams);
        ContentConfig configBean = model;
        if (configBean.isUploadable()) {
            TextView uploadBtn = new PaddedTextView(context);
            uploadBtn.setText("上传");
            uploadBtn.setTextSize(13);
            uploadBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(IconCache.getInstance().addIcon(), null, null, null);
            uploadBtn.setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(2));
            uploadBtn.setGravity(Gravity.CENTER);
            uploadBtn.setTextColor(0xFFFF4763);
            uploadBtn.setPadding(24, 0, 0, 0);
            headerLayout.addView(uploadBtn, new FrameLayout.LayoutParams(-2, -1, Gravity.END | Gravity.CENTER_VERTICAL));
            uploadBtn.setOnClickListener(this::onUploadClick);
        }
        headerLayout.setPadding(Dimens.DP_12, Dimens.DP_5, Dimens.DP_12, Dimens.DP_5);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(-1, ScreenMetrics.getInstance().dpToPx(50));
        headerParams.gravity = Gravity.CENTER_VERTICAL;
        // The header is a fixed 50dp strip added to contentLayout, not to the header container
        // passed into addSubtitle.
        contentLayout.addView(headerLayout, headerParams);
    }

    private void onTutorialClick(View view) {
        AnalyticsHelper.trackEvent("使用教程");
        // Opens the preview at the first image. It needs the page's context to be an Activity.
        PhotoPreviewPage.openPreview((Activity) context, model.getHowToUseExampleImgs(), 0);
    }

    private void onUploadClick(View view) {
        AnalyticsHelper.trackEvent("内容上传");
        ContentExitDialog.showExit(context, model, LocationType.LOCATION_CONTENT);
    }

    @Override
    public void initContentViews(Context context, LinearLayout root) {
        // The list sits directly under the top area, with no extra margin.
        addContentList(context, root, 0);
    }

    /**
     * These callbacks are left empty; list data is loaded by contentList2, and this page reacts
     * only to showItems.
     */
    @Override
    public void onRefreshSuccess(ApiResult<PageResult<ModuleCategory>> result) {
    }

    @Override
    public void onLoadSuccess(ApiResult<PageResult<ModuleCategory>> result, boolean pending) {
    }

    @Override
    public void onLoadFailure(ApiResult<PageResult<ModuleCategory>> result) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void showItems(List<ModuleCategory> items) {
        // After this the page holds the caller's list, and addCategoryTabs inserts into it. For
        // example, with the recommend switch on, [A, B] becomes [recommend, all, A, B].
        categories.clear();
        categories = items;
        initLayout(context);
    }

    @Override
    public void addSubtitle(Context context, LinearLayout header) {
        buildHeader(context);
        addDividerLine(header);
    }

    @Override
    public void addSortTabs(Context context, LinearLayout tabsContainer) {
    }

    @Override
    public void addCategoryTabs(Context context, LinearLayout parent) {
        ModuleCategory recommendCategory = ModuleCategory.createRecommendCategory();
        ModuleCategory allCategory = ModuleCategory.createAllCategory();

        if (model.recommentMewsTagSwitch) {
            categories.add(0, recommendCategory);
            categories.add(1, allCategory);
        } else {
            categories.add(0, allCategory);
        }

        CategoryFilterView categoryTabs = new CategoryFilterView(context, categories);
        categoryTabs.setOnCategorySelectedListener(this::onCategorySelected);
        parent.addView(categoryTabs, new LinearLayout.LayoutParams(-2, -1));
    }

    private void onCategorySelected(ModuleCategory category) {
        // Cloning keeps a later search, which rewrites currentCategory's name and ids, from
        // altering the tab's own category object.
        currentCategory = category.clone();
        R();
    }

    @Override
    public void onCategorySelected(View view, int index, ModuleCategory category) {
        super.onCategorySelected(view, index, category);
        AnalyticsHelper.trackEvent(String.format("内容分类_%s", category.categoryName));
    }

    @Override
    public void R() {
        // Nothing happens without a category or while selectedIndex is -1. The list is updated
        // only after addContentList has created it.
        if (currentCategory == null) return;
        if (selectedIndex == -1) return;
        if (contentList2 != null) {
            contentList2.setKeyword(searchText);
            contentList2.setOrder(sortType);
            contentList2.setStatusFilter("published");
            contentList2.setCategory(currentCategory);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the list's resources when the page is destroyed. Nothing happens if the list
        // was never created.
        if (contentList2 != null) {
            contentList2.onDestroy();
        }
    }
}
