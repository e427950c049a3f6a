/*
 * Searchable list page on a download presenter that fills the top bar with category tabs and two
 * sort tabs and offers a factory for the search field. Every input path (category tab, sort tab,
 * item click, sort callback, search submit, clearing the field) writes the shared fields sortType,
 * currentCategory, selectedIndex or searchText, then calls refreshContent. refreshContent pushes
 * those fields into contentList and reloads it. The isAllCategoryFirst config flag chooses the
 * initial category and sort in addContentList as well as which built-in tab comes first, so the
 * first tab matches the first load.
 */
package app.channel.page;

import app.category.ui.CategoryFilterView;
import app.category.ui.CategorySortBar;
import app.clean.rules.ModuleCategory;
import app.common.AnalyticsHelper;
import app.common.KeyboardUtils;
import app.common.ScreenMetrics;
import app.plugin.config.ConfigManager;
import app.ui.download.DownloadPresenter;
import app.ui.list.SearchResultView;
import app.ui.listener.ItemClickListener;
import app.ui.listener.SimpleTextWatcher;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget.StatusOverlayView;
import app.ui.widget2.ClearableEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public abstract class SearchableChannelPage extends PresenterLayout<DownloadPresenter> implements ItemClickListener<ModuleCategory>, CategorySortBar.OnSortChangedListener {

    /**
     * 是否有待审批, 是否从搜索界面进来
     */
    public boolean hasPendingFlag;
    public SearchResultView contentList;
    /**
     * The sort tabs set "new" or "hot"; "top" appears only as the initial order when the recommend
     * category is shown first.
     */
    public String sortType = "new";
    public ModuleCategory currentCategory;
    public int selectedIndex = 0;
    public String searchText;

    public SearchableChannelPage(Context context) {
        super(context);
        // Lets draw() run for this view group so the inherited close icon gets painted.
        setWillNotDraw(false);
    }

    /**
     * The sort tab items reuse ModuleCategory, with the order key carried in shareArchiveId, so
     * the second sort tab sets sortType to "hot".
     */
    private void applySortFromCategory(ModuleCategory bean) {
        sortType =bean.shareArchiveId;
        refreshContent();
    }

    /**
     * Unlike onItemClick, this leaves selectedIndex as it was, so a stored -1 would still block
     * the reload.
     */
    private void selectCategory(ModuleCategory listBean) {
        currentCategory = listBean.clone();
        refreshContent();
    }

    /**
     * Empty input only hides the keyboard and returns, with no reload. Otherwise the search
     * switches to the category with ids -2 (editing currentCategory in place, or creating one),
     * resets the order to "new" and reloads. The result is true only for the search action: a
     * submit with IME_ACTION_SEARCH is consumed, while other action ids still reload but report
     * false.
     */
    private boolean onSearchAction(ClearableEditText edtKeyWord, TextView textView, int actionId, KeyEvent event) {
        //隐藏键盘
        KeyboardUtils.getInstance().hideKeyboard(textView);
        String inputKey = edtKeyWord.getText().toString();
        if (TextUtils.isEmpty(inputKey)) {
            return EditorInfo.IME_ACTION_SEARCH == actionId;
        }
        searchText = inputKey;
        if (currentCategory == null) {
            currentCategory = new ModuleCategory();
        }
        currentCategory.categoryName = "全部";
        currentCategory.categoryId = -2;
        currentCategory.commonCategoryId = -2;
        // Both possible values differ from -1, so the refresh that follows is never blocked here.
        selectedIndex = ConfigManager.getInstance().getConfig().recommentMewsTagSwitch ? 1 : 0;
        AnalyticsHelper.trackEvent("搜索");
        sortType = "new";

        refreshContent();
        return EditorInfo.IME_ACTION_SEARCH == actionId;
    }

    public void addContentList(Context ctx, ViewGroup layout, int marginTop) {
        FrameLayout frameLayout = new RtlFrameLayout(ctx);
        LayoutParams frameParams = new LayoutParams(MATCH_PARENT, 0, 1);
        frameParams.topMargin = marginTop;
        layout.addView(frameLayout, frameParams);

        View mask = new View(ctx);
        mask.setClickable(false);
        frameLayout.addView(mask);


        // All-first gives the all category with "new"; otherwise it is the recommend category with
        // "top". selectedIndex starts at 0 either way.
        if (ConfigManager.getInstance().getConfig().isAllCategoryFirst()) {
            currentCategory = ModuleCategory.createAllCategory();
            sortType = "new";

        } else {
            currentCategory = ModuleCategory.createRecommendCategory();
            sortType = "top";
        }
        selectedIndex = 0;
        contentList = new SearchResultView(ctx);
        // The first load uses sortType, so the field already matches the list order before any
        // refresh.
        contentList.setOrder(sortType);
        contentList.setStatus("published");
        contentList.setSearchMode(hasPendingFlag);
        contentList.loadCategory(currentCategory);
        frameLayout.addView(contentList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 初始化布局
     */
    public void initLayout(Context context) {
        LinearLayout layout = new StatusOverlayView(context);
        layout.setOrientation(VERTICAL);
        contentLayout.addView(layout, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        LinearLayout top = new StatusOverlayView(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(Dimens.DP_8, Dimens.DP_12, Dimens.DP_8, Dimens.DP_8);
        layout.addView(top, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        LinearLayout content = new StatusOverlayView(context);
        content.setOrientation(VERTICAL);
        layout.addView(content, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        initTopBar(context, top);
        initContentViews(context, content);
    }
    public void initContentViews(Context context, LinearLayout content) {
    }
    public void initTopBar(Context context, LinearLayout top) {
        addCategoryTabs(context, top);
        addSortTabs(context, top);
        addTopExtras(context,top);
    }
    public void addTopExtras(Context context,LinearLayout top){

    }

    /**
     * The 8dp left margin separates the sort tabs from the category tabs added just before them.
     */
    public void addSortTabs(Context context, LinearLayout layout) {
        List<ModuleCategory> data = new ArrayList<>();
        ModuleCategory newest = new ModuleCategory();
        newest.categoryName = "最新";
        newest.shareArchiveId = "new";
        ModuleCategory hottest = new ModuleCategory();
        hottest.categoryName = "最热";
        hottest.shareArchiveId = "hot";
        data.add(newest);
        data.add(hottest);
        CategoryFilterView filterView = new CategoryFilterView(context, data);
        filterView.setOnCategorySelectedListener(this::applySortFromCategory);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ScreenMetrics.getInstance().dpToPx(8f);
        layout.addView(filterView, params);
    }

    public void addCategoryTabs(Context context, LinearLayout layout) {
        // The two built-in tabs are inserted at the front of the list returned by getCategories.
        // For example, configured [A, B] with all-first becomes [All, Recommend, A, B], and the
        // pair is reversed otherwise.
        List<ModuleCategory> categories = ConfigManager.getInstance().getCategories();

        ModuleCategory recommendedCategory = ModuleCategory.createRecommendCategory();

        ModuleCategory allCategory = ModuleCategory.createAllCategory();
        if (ConfigManager.getInstance().getConfig().isAllCategoryFirst()) {
            categories.add(0, allCategory);
            categories.add(1, recommendedCategory);
        } else {
            categories.add(0, recommendedCategory);
            categories.add(1, allCategory);
        }

        CategoryFilterView filterView = new CategoryFilterView(context, categories);
        filterView.setOnCategorySelectedListener(this::selectCategory);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(filterView, params);

    }


    /**
     * The watcher copies every edit into searchText, so a sort or category change made before
     * submitting already passes the typed text as keyword. Clearing the field calls
     * refreshContent, which reloads with whatever searchText holds at that moment.
     */
    public ClearableEditText createSearchBar(Context context) {
        final ClearableEditText edtKeyWord = new ClearableEditText(context);
        edtKeyWord.setHint(String.format(LanguageManager.getInstance().getStrings().searchHint, ConfigManager.getInstance().getConfig().mArchiveModuleName));
        edtKeyWord.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                searchText = s.toString();
            }
        });
        edtKeyWord.setOnEditorActionListener(
                (TextView.OnEditorActionListener) (v, actionId, event) -> onSearchAction(edtKeyWord, v, actionId, event)
        );
        edtKeyWord.setOnClearListener(this::refreshContent);
        return edtKeyWord;
    }

    @Override
    public void onItemClick(View view, int position, ModuleCategory listBean) {
            // The position becomes selectedIndex and a clone of the item becomes the category,
            // then the list reloads.
            SearchableChannelPage.this.selectedIndex = position;
            SearchableChannelPage.this.currentCategory = listBean.clone();
            SearchableChannelPage.this.refreshContent();
    }



    /**
     * Returns early when there is no category or selectedIndex is -1; otherwise status is always
     * "published".
     */
    public void refreshContent() {
        if (currentCategory == null) {
            return;
        }
        if (selectedIndex == -1) {
            return;
        }
        if (contentList != null) {
            contentList.setKeyword(searchText);
            contentList.setOrder(sortType);
            contentList.setStatus("published");
            contentList.loadCategory(currentCategory);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSortChanged(String orderType) {
        sortType = orderType;
        refreshContent();
    }

    @Override
    public DownloadPresenter createPresenter() {
        // Returning null makes the base constructor skip presenter setup.
        return null;
    }

    @Override
    public void onDestroy() {
        // Releases the list when the page is destroyed, if it was ever created.
        if (contentList != null) {
            contentList.onDestroy();
        }
    }
}
