/*
 * A horizontal LinearLayout holding one pill-shaped label that starts with the first category's
 * name; tapping the label opens a drop-down popup listing every category in the list. The popup
 * rows are rebuilt from the list each time it opens, and the row whose name equals the label text
 * is marked. Picking a row copies its name into the label, closes the popup and passes the chosen
 * category to the registered OnFilterAction, if one is set. The label's selected state picks its
 * arrow icon: up while selected, down otherwise.
 */
package com.norvarix.plugin.core.widget.dlg.layout.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.widget.dlg.base.CheckTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.List;

public class FilterLayout extends LinearLayout {

    /**
     * Kept by reference and read again on every popup opening, so later changes to the caller's
     * list show up in the rows.
     */
    private final List<EntityCategoryBean> mList;
    private ScrollView scrollView;
    private PopupWindow mPopupWindow;
    private SolidTextView mInitTV;
    private LinearLayout mSortTypeChoiceLayout;

    public FilterLayout(Context context, List<EntityCategoryBean> list) {
        super(context);
        this.mList = list;
        // The list must be non-empty: element 0 supplies the initial label text, and an empty list
        // makes get(0) throw.
        init(context, list.get(0));
    }

    private void init(Context context, EntityCategoryBean categoryBean) {
        initTV(context, categoryBean);
        initLayout(context);
    }

    private void initTV(Context context, EntityCategoryBean categoryBean) {
        mInitTV = new SolidTextView(context);
        mInitTV.setText(categoryBean.categoryName);
        mInitTV.setTextColor(0xff333333);
        mInitTV.setTextSize(12);
        mInitTV.setMaxEms(4);
        mInitTV.setMaxLines(1);
        mInitTV.setEllipsize(TextUtils.TruncateAt.END);
        mInitTV.setGravity(Gravity.CENTER);
        mInitTV.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);

        int sizeSP = PaddingUtils.PADDING_4;
        int roundR = PaddingUtils.PADDING_10;
        mInitTV.setPadding(roundR, sizeSP, roundR, sizeSP);
        final BackgroundGradientDrawable backgroundGradientDrawable = BackgroundGradientDrawable.buildCommonBackground();
        backgroundGradientDrawable.setCornerRadius(100f);
        mInitTV.setBackground(backgroundGradientDrawable);
        // A StateListDrawable uses the first entry whose states match, and the empty state set
        // matches every state, so the selected entry must be added before it.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, BitmapUtils.getIns().getIconArrowUp());
        stateListDrawable.addState(new int[]{}, BitmapUtils.getIns().getIconArrowDown());
        mInitTV.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable, null);
        mInitTV.setCompoundDrawablePadding(10);
        // Flips the arrow to its up form and opens the popup; the popup's dismiss listener later
        // returns the arrow to its down form.
        mInitTV.setOnClickListener(v -> {
            mInitTV.setSelected(!v.isSelected());
            showSortWindow(context);
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mInitTV, layoutParams);
    }

    private void initLayout(Context context) {
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // init runs once, from the constructor, so the field is still null here and the row
        // container is created at this point.
        if (mSortTypeChoiceLayout == null) {
            mSortTypeChoiceLayout = new LinearLayout(context);
        }
        mSortTypeChoiceLayout.setOrientation(VERTICAL);
        mSortTypeChoiceLayout.setBackground(new BackgroundDrawable(0xffffffff).setRadius(DisplayUtils.getIns().dip2px(8f)));

        // Fixes the popup column at 110dp wide; each row fills that width.
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.getIns().dip2px(110f), LayoutParams.MATCH_PARENT);
        scrollView.addView(mSortTypeChoiceLayout, layoutParams);
    }

    /**
     * Clears the container, then adds one CheckTextView row and one 1px divider per category, so n
     * categories give 2n children with a divider last. A row starts selected and activated when
     * its name equals the label's current text, so duplicate names mark several rows.
     */
    private void setExpendLayout(Context context, LinearLayout parent, List<EntityCategoryBean> list) {
        parent.removeAllViews();
        for (EntityCategoryBean categoryBean : list) {
            CheckTextView sortNew = new CheckTextView(context);
            sortNew.setText(categoryBean.categoryName);
            sortNew.setOnClickListener(v -> {
                sortNew.setSelected(!v.isSelected());
                sortNew.setActivated(!v.isActivated());

                // The label was selected when the popup opened, so this toggle normally clears it;
                // the dismiss listener also forces it to false.
                mInitTV.setText(categoryBean.categoryName);
                mInitTV.setSelected(!mInitTV.isSelected());
                // mPopupWindow is non-null here because rows can only be tapped after
                // showSortWindow has created and shown it.
                mPopupWindow.dismiss();
                if (mFilterAction != null) {
                    mFilterAction.onFilter(categoryBean);
                }

            });
            boolean select = mInitTV.getText().toString().equals(categoryBean.categoryName);
            sortNew.setSelected(select);
            sortNew.setActivated(select);

            parent.setFocusable(true);
            parent.addView(sortNew, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View line = new View(context);
            line.setBackgroundColor(0xffeeeeee);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PaddingUtils.PADDING_1);
            layoutParams.leftMargin = layoutParams.rightMargin = PaddingUtils.PADDING_14;
            parent.addView(line, layoutParams);

        }

    }

    /**
     * Creates the popup once and reuses it; on each call the scroll view is set as content again,
     * shown 20px below the label, and its rows are rebuilt so the marked row follows the current
     * label text.
     */
    private void showSortWindow(Context context) {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
            mPopupWindow.setOutsideTouchable(true);
            // Runs for both an outside tap and a row pick, so either path returns the label to its
            // down arrow.
            mPopupWindow.setOnDismissListener(() -> {
                mInitTV.setSelected(false);
            });
            mPopupWindow.setFocusable(true);
            // Together with focusable and outside-touchable, a background drawable lets a tap
            // outside the popup close it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mPopupWindow.setContentView(scrollView);
        mPopupWindow.showAsDropDown(mInitTV, 0, 20);
        setExpendLayout(context, mSortTypeChoiceLayout, mList);
    }


    /**
     * Optional; when null, a pick only updates the label and closes the popup.
     */
    private OnFilterAction mFilterAction;

    public void setFilterAction(OnFilterAction filterAction) {
        this.mFilterAction = filterAction;
    }

    public interface OnFilterAction {
        void onFilter(EntityCategoryBean entityCategoryBean);
    }
}
