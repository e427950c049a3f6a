/*
 * Builds a horizontal bar with a scrollable row of category tabs on the left and, optionally, a
 * sort button on the right that opens a two-option popup. Tab setup inserts fixed entries at the
 * front of the caller's category list, and the tab positions reported to the item listener index
 * into that changed list. A tab click flows from the tab container through onTabItemClick and
 * onItemClick to the external listener, and the tapped tab is then scrolled toward the centre. A
 * sort choice updates the button text and reports a sort key to the sort listener. refresh removes
 * the views and repeats the constructor's setup.
 */
package app.category.ui;

import app.clean.rules.ModuleCategory;
import app.common.ScreenMetrics;
import app.common.ViewTintHelper;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.RoundRectDrawable;
import app.ui.widget.InterceptScrollView;
import app.ui.widget.TabSelectorLayout;
import app.ui.widget2.DirectionTextView;
import app.ui.widget2.ShapedTextView;
import app.ui.listener.ItemClickListener;
import app.model.icon.ItemView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class CategorySortBar extends LinearLayout implements ItemClickListener<ModuleCategory> {
    public TabSelectorLayout tabContainer;
    public ShapedTextView sortButton;
    private LinearLayout sortMenu;
    private PopupWindow sortPopup;
    private int tabOffset = ScreenMetrics.getInstance().dpToPx(38);
    /**
     * Holds the action of the most recent touch event that passed through this bar, as returned by
     * getTouchAction.
     */
    private int touchAction;
    private int viewWidth = getMeasuredWidth();
    private OnSortChangedListener sortListener;

    private ItemClickListener<ModuleCategory> itemClickListener;
    private InterceptScrollView tabScrollView;


    public CategorySortBar(Context context, List<ModuleCategory> categoryList, boolean needSortLayout) {
        this(context, categoryList, needSortLayout, false);
    }

    /**
     * Tabs are added before the sort button, so the button sits at the right end of this
     * horizontal layout.
     */
    public CategorySortBar(Context context, List<ModuleCategory> categoryList, boolean needSortLayout, boolean needRecommend) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(0, Dimens.DP_5, 0, Dimens.DP_5);
        setupTabs(context, categoryList, needSortLayout, needRecommend);
        if (needSortLayout) {

            setupSortButton(context);
        }

    }

    /**
     * Every tab shares this style: at least 38dp by 24dp, text vertically centred at the start,
     * and text colour taken from the given state list.
     */
    private TextView createTab(Context context, ColorStateList textColor) {
        TextView toggle = new DirectionTextView(context);
        toggle.setMinWidth(ScreenMetrics.getInstance().dpToPx(38));
        toggle.setMinHeight(ScreenMetrics.getInstance().dpToPx(24));
        toggle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        toggle.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        toggle.setTextColor(textColor);
        toggle.setTextSize(11);
        return toggle;
    }


    private void setupSortButton(Context context) {

        sortButton = new ShapedTextView(context);
        sortButton.setText("最新排序");
        sortButton.setTextColor(Color.WHITE);
        sortButton.setTextSize(11);
        sortButton.setGravity(Gravity.CENTER);
        sortButton.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);

        sortButton.setPadding(Dimens.DP_13, Dimens.DP_3, Dimens.DP_13, Dimens.DP_3);
        sortButton.setBackgroundDrawable(new RoundRectDrawable(0xff663726).setRadius(ScreenMetrics.getInstance().dpToPx(100)));
        // The button is never selected at this point, so this always sets the down arrow.
        sortButton.setCompoundDrawablesWithIntrinsicBounds(
                null, null, sortButton.isSelected()
                        ? IconCache.getInstance().arrowUpIcon()
                        : IconCache.getInstance().arrowDownIcon(),
                null);
        sortButton.setCompoundDrawablePadding(10);
        sortButton.setOnClickListener((v) -> onSortButtonClick(context, v));
        // An existing menu is reused. refresh nulls it first so that addSortOptions fills a new
        // menu instead of appending a second pair of options to the old one.
        if (null == sortMenu) {
            sortMenu = new LinearLayout(context);
        }
        sortMenu.setOrientation(LinearLayout.VERTICAL);
        sortMenu.setBackgroundDrawable(new RoundRectDrawable(0xffffffff).setRadius(ScreenMetrics.getInstance().dpToPx(13)));
        addSortOptions(context, sortMenu);
        addView(this.sortButton, new LayoutParams(-2, -2));

    }

    private void setupTabs(Context context, List<ModuleCategory> categoryList, boolean needSortLayout, boolean needRecommendTag) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Weight 1 lets the tab area take whatever width is left after the wrap-content sort
        // button.
        addView(frameLayout, new LayoutParams(-2, -2, 1));
        tabScrollView = new InterceptScrollView(context);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        frameLayout.addView(tabScrollView, new LayoutParams(-2, -2));

        // When there is a sort button, an 80x70 px left-to-right gradient ending in opaque white
        // is pinned to the end of the frame. It is added after the scroll view, so it is drawn
        // over the last visible tabs.
        if (needSortLayout) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{8734256, -427473360, 0xffffffff});
            View group = new View(context);
            group.setBackground(gradientDrawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 70, Gravity.END);
            frameLayout.addView(group, params);

        }
        tabContainer = new TabSelectorLayout(context);
        tabContainer.setPadding(0, 0, 25, 0);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The runnable runs at once, so the tabs are filled synchronously before setup returns.
        Runnable action = () -> fillTabs(needRecommendTag, needSortLayout, categoryList, context);
        action.run();

    }


    private void onSortButtonClick(Context context, View v) {
        // showSortMenu marks the button selected first, so the icon update that follows picks the
        // up arrow.
        showSortMenu(context);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortButton.isSelected() ? IconCache.getInstance().arrowUpIcon() : IconCache.getInstance().arrowDownIcon(), null);
    }

    public int getTouchAction() {
        return touchAction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is recorded only after the children have handled the event, so while they
        // handle it getTouchAction still returns the previous event's action.
        boolean consumed = super.dispatchTouchEvent(ev);
        touchAction = ev.getAction();
        return consumed;
    }

    @Override
    public void onItemClick(View view, int position, ModuleCategory categoryItemBean) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(view, position, categoryItemBean);
            scrollToTab(position);
        }
    }

    /**
     * pos indexes the list after the insertions made in fillTabs, so the object passed on matches
     * the text of the tapped tab.
     */
    private void onTabItemClick(List categories, View view, int pos, ItemView item) {
        onItemClick(view, pos, (ModuleCategory) categories.get(pos));
    }

    /**
     * Changes the caller's list in place, so the list must be mutable. With recommend or sort set,
     * [A, B] becomes [recommend, all, A, B] and tab 2 shows A; otherwise it becomes [all, A, B].
     * Each call inserts again, so passing the same list twice adds the entries twice.
     */
    private void fillTabs(boolean recommendTag, boolean sortTag, List<ModuleCategory> categories, Context context) {

        ModuleCategory moduleCategory = ModuleCategory.createRecommendCategory();
        ModuleCategory allModuleCategory = ModuleCategory.createAllCategory();
        if (recommendTag || sortTag) {

            categories.add(0, moduleCategory);
            categories.add(1, allModuleCategory);
        } else {

            categories.add(0, allModuleCategory);
        }

        for (ModuleCategory category : categories) {

            // Selected tabs draw white text (-1 is 0xffffffff) and all other tabs use the second
            // colour.
            TextView tab = createTab(context, new ColorStateList(new int[][]{ViewTintHelper.STATE_SELECTED, ViewTintHelper.EMPTY_STATE_SET_ALT}, new int[]{-1, 0xffd5937b}));
            tab.setText(category.categoryName);
            // This padding is in raw pixels, unlike the dp-based sizes set in createTab.
            tab.setPadding(12, 0, 12, 0);
            tabContainer.addView(tab);
        }

        // The first tab, either the recommend entry or the all entry, starts selected, and the
        // container goes into the scroll view only after it has been filled.
        tabContainer.selectIndex(0);
        tabContainer.setOnItemClickListener((view, pos, item) -> onTabItemClick(categories, view, pos, item));
        tabScrollView.addView(tabContainer);
    }

    /**
     * Resets the button to unselected with the down arrow, closes the popup and reports the key
     * "new". The popup exists here because this option is only visible inside it.
     */
    private void onNewestClick(View v) {
        sortButton.setText("最新排序");
        sortButton.setSelected(false);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortButton.isSelected() ? IconCache.getInstance().arrowUpIcon() : IconCache.getInstance().arrowDownIcon(), null);
        sortPopup.dismiss();
        if (null != sortListener) sortListener.onSortChanged("new");
    }

    /**
     * Follows the same steps as onNewestClick, with its own text and the key "hot".
     */
    private void onHottestClick(View v) {
        sortButton.setText("最热排序");
        sortButton.setSelected(false);
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortButton.isSelected() ? IconCache.getInstance().arrowUpIcon() : IconCache.getInstance().arrowDownIcon(), null);
        sortPopup.dismiss();
        if (null != sortListener) sortListener.onSortChanged("hot");
    }

    /**
     * Centres the tab within this bar's measured width. The offset is half of (bar width minus tab
     * width), and the scroll goes to the tab's left edge minus that offset. For example, a bar of
     * 1080 and a tab at left 900 with width 200 give an offset of 440 and a scroll of 460. Index 0
     * scrolls to its own left edge.
     */
    private void scrollToTab(int tabIndex) {
        try {
            viewWidth = getMeasuredWidth();
            int childCount = tabContainer.getChildCount();
            // An empty container or an out-of-range index does nothing, and any exception below is
            // printed and swallowed.
            if (childCount == 0) {
                return;
            }
            if (tabIndex < 0 || tabIndex >= childCount) {
                return;
            }
            View tabView = tabContainer.getChildAt(tabIndex);

            if (tabView == null) return;
            int left = tabView.getLeft();
            int width = tabView.getWidth();
            tabOffset = (int) ((viewWidth - width) / (float) 2.0);
            int scrollTo = (tabIndex > 0) ? (left - tabOffset) : left;
            tabScrollView.scrollTo(scrollTo, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the menu as the "new" option, a 1dp divider inset 20 px on each side, and then the
     * "hot" option.
     */
    private void addSortOptions(Context context, LinearLayout sortLayout) {
        ShapedTextView sortOption = new ShapedTextView(context);
        sortOption.setText("最新排序");
        sortOption.setTextColor(0xff663726);
        sortOption.setTextSize(11);
        sortOption.setGravity(Gravity.CENTER);
        sortOption.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        sortOption.setPadding(Dimens.DP_17, Dimens.DP_10, Dimens.DP_17, Dimens.DP_10);
        sortOption.setOnClickListener((v) -> onNewestClick(v));
        sortLayout.addView(sortOption, new LinearLayout.LayoutParams(-2, -1));

        View separator = new View(context);
        separator.setBackgroundColor(0xffeeeeee);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(-1, Dimens.DP_1);
        separatorParams.leftMargin = 20;
        separatorParams.rightMargin = 20;
        sortLayout.addView(separator, separatorParams);

        ShapedTextView sortOption2 = new ShapedTextView(context);
        sortOption2.setText("最热排序");
        sortOption2.setTextColor(0xff663726);
        sortOption2.setTextSize(11);
        sortOption2.setGravity(Gravity.CENTER);
        sortOption2.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        sortOption2.setPadding(Dimens.DP_17, Dimens.DP_10, Dimens.DP_17, Dimens.DP_10);
        sortOption2.setOnClickListener((v) -> onHottestClick(v));
        sortLayout.addView(sortOption2, new LinearLayout.LayoutParams(-2, -1));
    }

    private void showSortMenu(Context context) {
        // The popup is created once and reused, with focus and outside touches enabled. It has no
        // dismiss listener, so only the two option handlers clear the button's selected state and
        // arrow.
        if (null == sortPopup) {
            sortPopup = new PopupWindow(context);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // The content view is set on every show because refresh may have built a new sortMenu.
        sortPopup.setContentView(sortMenu);
        sortPopup.showAsDropDown(sortButton, 0, 20);
        sortButton.setSelected(true);
    }


    /**
     * Scrolls the tab row back to its start and selects position. Each step is skipped when its
     * view is absent.
     */
    public void resetTabPosition(int position) {

        if (null != tabScrollView) tabScrollView.scrollTo(0, 0);
        if (null != tabContainer) tabContainer.selectIndex(position);

    }


    /**
     * Drops the old tabs, sort button and menu, then runs the same setup as the constructor with
     * recommend off. categoryList gets the same inserted entries.
     */
    public void refresh(Context context, List<ModuleCategory> categoryList, boolean needSortLayout) {
        // removeAllViews drops the tab frame and the sort button. The old sortPopup is kept and
        // receives the new menu on its next show.
        removeAllViews();
        sortMenu = null;
        setupTabs(context, categoryList, needSortLayout, false);
        if (needSortLayout) setupSortButton(context);
    }

    public void setOnItemClickListener(ItemClickListener<ModuleCategory> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnSortChangedListener(OnSortChangedListener mSortAction) {

        sortListener = mSortAction;
    }

    /**
     * Receives "new" or "hot" from the sort option handlers.
     */
    public interface OnSortChangedListener {
        void onSortChanged(String sort);
    }
}
