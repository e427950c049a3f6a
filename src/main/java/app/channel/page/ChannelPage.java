/*
 * Abstract list page that stacks a top bar row over a content area inside the inherited
 * contentLayout and shows a SearchResultView whose query comes from the shared fields searchText,
 * sortType, currentCategory and selectedIndex. Category clicks and sort changes write those
 * fields, then call refreshContent, which pushes them into the list and reloads it. initLayout
 * needs contentLayout from the base constructor, and refreshContent has an effect only after
 * addContentList has created contentList.
 */
package app.channel.page;

import app.clean.rules.ModuleCategory;
import app.ui.base.BaseListPresenter;
import app.ui.list.SearchResultView;
import app.ui.listener.ItemClickListener;
import app.ui.style.Dimens;
import app.ui.widget.RtlFrameLayout;
import app.ui.widget.StatusOverlayView;
import app.category.ui.CategorySortBar;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public abstract class ChannelPage<Presenter extends BaseListPresenter> extends PresenterLayout<Presenter> implements ItemClickListener<ModuleCategory>, CategorySortBar.OnSortChangedListener {

    /**
     * 是否有待审批, 是否从搜索界面进来
     */
    public boolean hasPendingFlag;
    public SearchResultView contentList;
    /**
     * The first load in addContentList orders by "top" whatever this holds, so this value only
     * matters from the first refresh on.
     */
    public String sortType = "new";
    public ModuleCategory currentCategory;
    public int selectedIndex = 0;
    public String searchText;

    public ChannelPage(Context context) {
        super(context);
        // Clears the skip-draw flag so the framework calls draw() on this view group, which
        // PresenterLayout overrides to paint the close icon.
        setWillNotDraw(false);
    }

    public void addContentList(Context ctx, ViewGroup layout, int marginTop) {

        FrameLayout frameLayout = new RtlFrameLayout(ctx);
        // Zero height with weight 1 makes the frame take the space left over in a vertical
        // LinearLayout parent, pushed down by marginTop.
        LayoutParams frameParams = new LayoutParams(MATCH_PARENT, 0, 1);
        frameParams.topMargin = marginTop;
        layout.addView(frameLayout, frameParams);

        View mask = new View(ctx);
        mask.setClickable(false);
        frameLayout.addView(mask);


        currentCategory = ModuleCategory.createRecommendCategory();

        selectedIndex = 0;
        contentList = new SearchResultView(ctx);
        contentList.setOrder("top");
        contentList.setStatus("published");
        // hasPendingFlag is read only here, so it must be set before this method runs.
        contentList.setSearchMode(hasPendingFlag);
        contentList.loadCategory(currentCategory);
        frameLayout.addView(contentList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 初始化布局
     */
    public void initLayout(Context context) {
        // The outer column gets weight 1 in contentLayout, and the top row and content column
        // inside it both wrap their content; the hooks run only after both rows are attached.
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

    public void addSortTabs(Context context, LinearLayout layout) {

    }

    public void addCategoryTabs(Context context, LinearLayout layout) {
    }


    /**
     * Records the position and a clone of the clicked item rather than the item itself, then
     * reloads; a position of -1 would leave the list unchanged.
     */
    @Override
    public void onItemClick(View view, int position, ModuleCategory listBean) {
            ChannelPage.this.selectedIndex = position;
            ChannelPage.this.currentCategory = listBean.clone();
            ChannelPage.this.refreshContent();
    }



    /**
     * Status is always forced to "published", and the keyword stays null until something sets
     * searchText.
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
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (contentList != null) {
            contentList.onDestroy();
        }
    }
}
