/*
 * A horizontal header bar: a horizontally scrolling strip of category tabs and, if sorting is
 * enabled, a sort pill at the right end that opens a two-row popup. Tabs come from the caller's
 * category list after synthetic "all" and, in some modes, "recommend" entries are inserted at its
 * front. A tab click goes through onItemClick to the registered listener, then scrolls that tab
 * toward the middle of the bar. A sort pick updates the pill text and reports "new" or "hot" to
 * OnSortAction. setEntityData rebuilds the whole bar for a new list, and getActionValue exposes
 * the last touch action that passed through the bar.
 */
package com.norvarix.plugin.core.widget.dlg.layout.home;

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

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.core.widget.custom.BasicHorizontalScrollView;
import com.norvarix.plugin.core.widget.custom.TabLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.ViewUtils;

import java.util.List;

/**
 * 首页Tab
 */
public class MainTabLayout extends LinearLayout implements OnItemClickListener<EntityCategoryBean> {
    /**
     * Starts at 38dp but is recomputed on every scrollToTab call, so the starting value is never
     * used for scrolling.
     */
    private int mTitleOffset;
    private PopupWindow mPopupWindow;
    public SolidTextView mSortTV;
    private LinearLayout mSortTypeChoiceLayout;
    private BasicHorizontalScrollView scroll_tab;
    public TabLayout mTabListLayout;
    private OnItemClickListener<EntityCategoryBean> mOnItemClickListener;
    /**
     * getMeasuredWidth returns 0 before the first measure pass, so the constructor value is 0;
     * scrollToTab reads the real width again each time.
     */
    private int mWidth;
    /**
     * Raw MotionEvent action of the most recent touch event that this bar dispatched.
     */
    private int mActionValue;

    /**
     * Same as the four-argument constructor with isOnlyRecommend false.
     */
    public MainTabLayout(Context context, List<EntityCategoryBean> categoryList, boolean isSort) {
        super(context);
        this.mTitleOffset = DisplayUtils.getIns().dip2px(38);
        this.mWidth = getMeasuredWidth();
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, PaddingUtils.PADDING_5, 0, PaddingUtils.PADDING_5);
        // The tabs are added before the sort pill, so the pill sits at the right end of the bar.
        addTabLayout(context, categoryList, isSort, false);
        if (isSort) {
            addSortLayout(context);
        }
    }

    public MainTabLayout(Context context, List<EntityCategoryBean> categoryList, boolean isSort, boolean isOnlyRecommend) {
        super(context);
        this.mTitleOffset = DisplayUtils.getIns().dip2px(38);
        this.mWidth = getMeasuredWidth();
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, PaddingUtils.PADDING_5, 0, PaddingUtils.PADDING_5);
        addTabLayout(context, categoryList, isSort, isOnlyRecommend);
        if (isSort) {
            addSortLayout(context);
        }
    }

    /**
     * Rebuilds the bar for a new list; the existing popup window object is kept and gets the new
     * row container as content the next time it opens.
     */
    public void setEntityData(Context context, List<EntityCategoryBean> categoryList, boolean isSort) {
        removeAllViews();
        // Without this reset, addSortLayout would reuse the old container and add a second pair of
        // sort rows to it.
        mSortTypeChoiceLayout = null;
        addTabLayout(context, categoryList, isSort, false);
        if (isSort) {
            addSortLayout(context);
        }
    }

    /**
     * mTabListLayout
     */
    private void addTabLayout(Context context, List<EntityCategoryBean> categoryList, boolean isSort, boolean isOnlyRecommend) {
        FrameLayout frameLayout = new FrameLayout(context);
        // A weight of 1 lets the tab area take all width the sort pill leaves free.
        addView(frameLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

        scroll_tab = new BasicHorizontalScrollView(context);
        scroll_tab.setHorizontalScrollBarEnabled(false);
        frameLayout.addView(scroll_tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (isSort) {
            // The first colour stop has zero alpha, so the 80x70px strip at the right edge fades
            // from transparent to opaque white over the last tabs, in front of the sort pill.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0x854630, 0xE6854630, 0xffffffff});
            View gradientView = new View(context);
            gradientView.setBackground(gradientDrawable);
            frameLayout.addView(gradientView, new FrameLayout.LayoutParams(80, 70, Gravity.END));
        }
        mTabListLayout = new TabLayout(context);
        // 25px of right padding keeps the last tab clear of the fade strip.
        mTabListLayout.setPadding(0, 0, 25, 0);
        mTabListLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Built and run at once, so the tabs exist before addTabLayout returns.
        Runnable tabRunnable = () -> {
            EntityCategoryBean recommend = EntityCategoryBean.buildRecommendBean();
            EntityCategoryBean newCategory = EntityCategoryBean.buildAllBean();
            // Inserts into the caller's list, which must therefore accept add. Example: [A, B]
            // becomes [recommend, all, A, B] when isSort or isOnlyRecommend is true, else [all, A,
            // B]. Passing a list that already holds these entries adds them again.
            if (isOnlyRecommend || isSort) {
                categoryList.add(0, recommend);
                categoryList.add(1, newCategory);
            } else {
                categoryList.add(0, newCategory);
            }
            // tab标题
            for (EntityCategoryBean category : categoryList) {
                // Selected text is white and the rest 0xffd5937b; the selected state is listed
                // first so it takes priority when both lists could match.
                TextView textView = addItemView(context, new ColorStateList(new int[][]{ViewUtils.STATE_SELECTED, ViewUtils.STATE_NORMAL}, new int[]{
                        Color.WHITE,
                        0xffd5937b
                }));
                textView.setText(category.categoryName);
                textView.setPadding(12, 0, 12, 0);
                mTabListLayout.addView(textView);
            }
            // Selects the first tab: "recommend" when it was inserted, else "all".
            mTabListLayout.setSelectView(0);
            mTabListLayout.setOnItemClickListener((view, position, integer) -> {
                // Tabs were added in list order, so a tab's position indexes straight into the
                // extended categoryList.
                onItemClick(view, position, categoryList.get(position));
            });
            scroll_tab.addView(mTabListLayout);
        };
        tabRunnable.run();
    }


    private void addSortLayout(Context context) {
        mSortTV = new SolidTextView(context);
        mSortTV.setText("最新排序");
        mSortTV.setTextColor(0xffffffff);
        mSortTV.setTextSize(11);
        mSortTV.setGravity(Gravity.CENTER);
        mSortTV.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        mSortTV.setPadding(PaddingUtils.PADDING_13, PaddingUtils.PADDING_3, PaddingUtils.PADDING_13, PaddingUtils.PADDING_3);
        mSortTV.setBackgroundDrawable(new BackgroundDrawable(0xff663726).setRadius(DisplayUtils.getIns().dip2px(100F)));
        // A new pill is not selected, so it starts with the down arrow.
        mSortTV.setCompoundDrawablesWithIntrinsicBounds(null, null, mSortTV.isSelected() ? BitmapUtils.getIns().getIconArrowUp() : BitmapUtils.getIns().getIconArrowDown(), null);
        mSortTV.setCompoundDrawablePadding(10);
        mSortTV.setOnClickListener(v -> {
            showSortWindow(context);
            // showSortWindow has just set the pill selected, so this swaps in the up arrow.
            mSortTV.setCompoundDrawablesWithIntrinsicBounds(null, null, mSortTV.isSelected() ? BitmapUtils.getIns().getIconArrowUp() : BitmapUtils.getIns().getIconArrowDown(), null);
        });
        // Null on first build and after setEntityData, so a fresh container is made and filled
        // once.
        if (mSortTypeChoiceLayout == null) {
            mSortTypeChoiceLayout = new LinearLayout(context);
        }
        mSortTypeChoiceLayout.setOrientation(LinearLayout.VERTICAL);
        mSortTypeChoiceLayout.setBackgroundDrawable(new BackgroundDrawable(0xffffffff).setRadius(DisplayUtils.getIns().dip2px(13f)));
        setSortTypeChoiceLayout(context, mSortTypeChoiceLayout);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mSortTV, layoutParams);
    }

    /**
     * Creates the popup once and reuses it; it sets the current container as content, shows it
     * 20px below the pill and marks the pill selected.
     */
    private void showSortWindow(Context context) {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mPopupWindow.setContentView(mSortTypeChoiceLayout);
        mPopupWindow.showAsDropDown(mSortTV, 0, 20);
        mSortTV.setSelected(true);
    }

    /**
     * Adds a "new" row, a divider with 20px side margins, and a "hot" row. Each row sets the pill
     * text, clears the selection and restores the down arrow, closes the popup and reports "new"
     * or "hot". mPopupWindow is non-null here because rows can only be tapped once the popup has
     * been shown.
     */
    private void setSortTypeChoiceLayout(Context context, LinearLayout parent) {
        SolidTextView sortNew = new SolidTextView(context);
        sortNew.setText("最新排序");
        sortNew.setTextColor(0xff663726);
        sortNew.setTextSize(11);
        sortNew.setGravity(Gravity.CENTER);
        sortNew.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        sortNew.setPadding(PaddingUtils.PADDING_17, PaddingUtils.PADDING_10, PaddingUtils.PADDING_17, PaddingUtils.PADDING_10);

        sortNew.setOnClickListener(v -> {
                mSortTV.setText("最新排序");
                mSortTV.setSelected(false);
                mSortTV.setCompoundDrawablesWithIntrinsicBounds(null, null, mSortTV.isSelected() ? BitmapUtils.getIns().getIconArrowUp() : BitmapUtils.getIns().getIconArrowDown(), null);
                mPopupWindow.dismiss();
                if (mSortAction != null) {
                    mSortAction.onSort("new");
                }
        });
        parent.addView(sortNew, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        View line = new View(context);
        line.setBackgroundColor(0xffeeeeee);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PaddingUtils.PADDING_1);
        layoutParams.leftMargin = layoutParams.rightMargin = 20;
        parent.addView(line, layoutParams);
        SolidTextView sortHot = new SolidTextView(context);
        sortHot.setText("最热排序");
        sortHot.setTextColor(0xff663726);
        sortHot.setTextSize(11);
        sortHot.setGravity(Gravity.CENTER);
        sortHot.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        sortHot.setPadding(PaddingUtils.PADDING_17, PaddingUtils.PADDING_10, PaddingUtils.PADDING_17, PaddingUtils.PADDING_10);
        sortHot.setOnClickListener(v -> {
                mSortTV.setText("最热排序");
                mSortTV.setSelected(false);
                mSortTV.setCompoundDrawablesWithIntrinsicBounds(null, null, mSortTV.isSelected() ? BitmapUtils.getIns().getIconArrowUp() : BitmapUtils.getIns().getIconArrowDown(), null);
                mPopupWindow.dismiss();
                if (mSortAction != null) {
                    mSortAction.onSort("hot");
                }
        });
        parent.addView(sortHot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Always scrolls the strip back to x = 0, whatever the index, then marks that tab selected;
     * the null checks let it run before the views exist.
     */
    public void scrollToStart(int tabIndex) {
        if (scroll_tab != null) scroll_tab.scrollTo(0, 0);
        if (mTabListLayout != null) mTabListLayout.setSelectView(tabIndex);
    }

    /**
     * Tabs are at least 38dp wide and 24dp high, with text left-aligned and vertically centred.
     */
    private TextView addItemView(Context context, ColorStateList colorStateList) {
        TextView textView = new RLTTextView(context);
        textView.setMinWidth(DisplayUtils.getIns().dip2px(38));
        textView.setMinHeight(DisplayUtils.getIns().dip2px(24));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        textView.setTextColor(colorStateList);
        textView.setTextSize(11);
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener<EntityCategoryBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The scroll to the tapped tab runs only when a listener is registered.
     */
    @Override
    public void onItemClick(View view, int position, EntityCategoryBean entityCategoryBean) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position, entityCategoryBean);
            scrollToTab(position);
        }
    }

    /**
     * Records the action after the children have handled the event. getAction carries the pointer
     * index bits for multi-touch events, so callers comparing against plain action codes may need
     * to mask it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        mActionValue = ev.getAction();
        return b;
    }

    public int getActionValue() {
        return mActionValue;
    }

    /**
     * Centres the tapped tab in the full bar width, sort pill included. Example: width 1080, tab
     * left 600, tab width 120 gives an offset of (1080 - 120) / 2 = 480, so scrollX = 600 - 480 =
     * 120. Position 0 scrolls to its own left edge without subtracting the offset. Positions
     * outside the tab count are ignored, and exceptions are only printed.
     */
    private void scrollToTab(int position) {
        try {
            mWidth = getMeasuredWidth();
            int childCount = mTabListLayout.getChildCount();
            if (childCount == 0 || position < 0 || position >= childCount) {
                return;
            }
            View tabView = mTabListLayout.getChildAt(position);
            if (tabView != null) {
                int newScrollX = tabView.getLeft();
                int currentTabWidth = tabView.getWidth();
                mTitleOffset = (int) ((mWidth - currentTabWidth) / 2f);
                if (position > 0) {
                    newScrollX -= mTitleOffset;
                }
                scroll_tab.scrollTo(newScrollX, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Optional; when null, a sort pick only updates the pill and closes the popup.
     */
    private OnSortAction mSortAction;

    public void setSortAction(OnSortAction sortAction) {
        this.mSortAction = sortAction;
    }

    public interface OnSortAction {
        void onSort(String sort);
    }
}
