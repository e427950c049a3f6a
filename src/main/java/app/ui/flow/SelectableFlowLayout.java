/*
 * Shows categories as text chips in a flow layout and tracks which chips are selected. The items
 * list holds the categories in the same order as the chips added as children, so a child's index
 * finds its category. setItems and setItemsWithLimit clear the views and the list together to keep
 * that pairing. Only chips built by setItemsWithLimit react to taps, and onItemClick caps how many
 * can be selected at once.
 */
package app.ui.flow;

import app.clean.rules.ModuleCategory;
import app.common.ToastUtil;
import app.ui.style.BackgroundDrawable;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.LanguageManager;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectableFlowLayout extends FlowLayout {

    /**
     * Parallel to the children: entry i is the category shown by child i.
     */
    private final List<ModuleCategory> items = new ArrayList<>();

    public SelectableFlowLayout(Context context) {
        super(context);
    }

    @Override
    public int getFlowMode() {
        return 0;
    }

    /**
     * Runs the caller's callback on every tap before the selection changes, then toggles the chip,
     * and deselecting always succeeds. Selecting is refused with a toast when it would exceed the
     * limit: with a limit of 3 and 3 chips selected, 3 + 1 > 3, so the chip stays unselected. A
     * limit of 0 or less never lets a chip be selected.
     */
    private void onItemClick(final Runnable itemClick, final int limit, View v) {
        itemClick.run();
        if (v.isSelected()) {
            v.setSelected(!v.isSelected());
        } else {
            if (getSelectedItems().size() + 1 > limit) {
                String s = String.format(
                    LanguageManager.getInstance()
                        .getStrings().mMostChoose, limit);
                ToastUtil.getInstance().showToast(s);
            } else {
                v.setSelected(!v.isSelected());
            }
        }
    }

    /**
     * Walks the children in order and collects the category of each selected one, so the result
     * keeps display order; a new list is built on every call.
     */
    public List<ModuleCategory> getSelectedItems() {
        List<ModuleCategory> activeList = new ArrayList<>();
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View view = getChildAt(i);
            if (view.isSelected()) {
                final ModuleCategory bean = items.get(i);
                activeList.add(bean);
            }
        }
        return activeList;
    }

    public void setItems(List<ModuleCategory> list) {
        removeAllViews();
        items.clear();
        items.addAll(list);
        for (ModuleCategory t : list) {
            final TextView textView = new DirectionTextView(getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(t.categoryName);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(11f);
            textView.setTextColor(ColorStateLists.ICON_LIST);
            textView.setPadding(Dimens.DP_7, Dimens.DP_2, Dimens.DP_7, Dimens.DP_2);
            final BackgroundDrawable backgroundDrawable = BackgroundDrawable.createStrokeBackground(8, 0xFFC6C6C6);
            // Only the unselected state gets a drawable in this selector.
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{-android.R.attr.state_selected}, backgroundDrawable);
            textView.setBackground(selector);
            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            addView(textView, params);
        }
    }

    /**
     * Works like setItems, but with larger text and padding, a second stroke color for the
     * selected state, and a click listener that routes taps through onItemClick with the given
     * limit and callback.
     */
    public void setItemsWithLimit(List<ModuleCategory> list, final int limitSize, final Runnable itemClick) {
        removeAllViews();
        items.clear();
        items.addAll(list);
        for (ModuleCategory t : list) {
            final TextView textView = new DirectionTextView(getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(t.categoryName);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(13f);
            textView.setTextColor(ColorStateLists.ICON_LIST);
            textView.setPadding(Dimens.DP_14, Dimens.DP_8, Dimens.DP_14, Dimens.DP_8);
            final BackgroundDrawable backgroundDrawable = BackgroundDrawable.createStrokeBackground(8, 0xFFFF4763);
            final BackgroundDrawable backgroundDrawable2 = BackgroundDrawable.createStrokeBackground(8, 0xFFEEEEEE);
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{-android.R.attr.state_selected}, backgroundDrawable2);
            selector.addState(new int[]{android.R.attr.state_selected}, backgroundDrawable);
            textView.setBackground(selector);
            textView.setOnClickListener(v -> onItemClick(itemClick, limitSize, v));
            final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            addView(textView, params);
        }
    }
}
