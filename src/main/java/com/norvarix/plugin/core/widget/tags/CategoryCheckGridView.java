/*
 * Builds a wrapping grid of text tags from category beans, either as tappable chips with a cap on
 * how many can be selected or as small read-only labels. Each setEntityBeans call clears both the
 * child views and the bean list, then adds one tag per bean in order, so child index i always
 * pairs with bean i. getCheckedCategoryBeans relies on that pairing to turn selected children back
 * into beans. The row wrapping comes from CustomTagsGridView.
 */
package com.norvarix.plugin.core.widget.tags;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryCheckGridView extends CustomTagsGridView {

    /**
     * Copy of the last bean list, index-aligned with the child views; only the setEntityBeans
     * overloads write it.
     */
    private final List<EntityCategoryBean> mCategoryBeans = new ArrayList<>();

    public CategoryCheckGridView(Context context) {
        super(context);
    }

    @Override
    protected int getChildId() {
        return 0;
    }

    /**
     * Selectable variant: selected tags show a red background and unselected ones light grey, both
     * through a StateListDrawable keyed on state_selected. limitSize caps how many tags may be
     * selected at once, and runnable fires on every tap before the cap is checked, including taps
     * that get refused.
     */
    public void setEntityBeans(List<EntityCategoryBean> beans, int limitSize, Runnable runnable) {
        removeAllViews();
        mCategoryBeans.clear();
        mCategoryBeans.addAll(beans);
        for (EntityCategoryBean categoryBean : beans) {
            TextView textView = new RLTTextView(getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(categoryBean.categoryName);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(13);
            textView.setTextColor(ColorStateListImpl.TAGColorStateList);
            textView.setPadding(PaddingUtils.PADDING_14, PaddingUtils.PADDING_8, PaddingUtils.PADDING_14, PaddingUtils.PADDING_8);
            Drawable selectDrawable = BackgroundGradientDrawable.buildTagBackground(8, 0xFFFF4763);
            Drawable unSelectDrawable = BackgroundGradientDrawable.buildTagBackground(8, 0xFFEEEEEE);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unSelectDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
            textView.setBackground(stateListDrawable);
            textView.setOnClickListener(v -> {
                runnable.run();
                // Only selecting is capped; deselecting always goes through. Example with
                // limitSize 3 and three tags selected: tapping an unselected tag gives 3 + 1 = 4 >
                // 3, so the toast names the limit 3 and the tag stays unselected. With limitSize 0
                // no tag can ever be selected.
                if (!v.isSelected() && (getCheckedCategoryBeans().size() + 1) > limitSize) {
                    ToastUtils.getIns().showShortToast(String.format(StringUtils.getIns().getLanguageBean().mMostChoose, limitSize));
                    return;
                }
                v.setSelected(!v.isSelected());
            });
            addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Walks children in display order and takes the bean at the same index for each selected
     * child; the list is rebuilt on each call and is empty when nothing is selected.
     */
    public List<EntityCategoryBean> getCheckedCategoryBeans() {
        List<EntityCategoryBean> checkedBeans = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                checkedBeans.add(mCategoryBeans.get(i));
            }
        }
        return checkedBeans;
    }

    /**
     * Read-only variant: smaller text and padding, a single grey background for the unselected
     * state and no click listener, so these tags never change selection.
     */
    public void setEntityBeans(List<EntityCategoryBean> beans) {
        removeAllViews();
        mCategoryBeans.clear();
        mCategoryBeans.addAll(beans);
        for (EntityCategoryBean categoryBean : beans) {
            TextView textView = new RLTTextView(getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(categoryBean.categoryName);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(11);
            textView.setTextColor(ColorStateListImpl.TAGColorStateList);
            textView.setPadding(PaddingUtils.PADDING_7, PaddingUtils.PADDING_2, PaddingUtils.PADDING_7, PaddingUtils.PADDING_2);
            Drawable unSelectDrawable = BackgroundGradientDrawable.buildTagBackground(8, 0xFFC6C6C6);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unSelectDrawable);
            textView.setBackground(stateListDrawable);
            addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

}
