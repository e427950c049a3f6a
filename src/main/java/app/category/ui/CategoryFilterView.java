/*
 * Shows the current category as a pill-shaped title with an arrow and, on tap, a drop-down popup
 * listing every category from the list given to the constructor. The title starts with the first
 * entry's name. Picking an item copies its name into the title, closes the popup and reports the
 * item to the listener. The popup's scroll view and item column are built once in init and reused,
 * while the rows are rebuilt on every opening so the highlighted row follows the title text. The
 * title's selected state drives its up/down arrow and is cleared whenever the popup is dismissed.
 */
package app.category.ui;

import app.channel.page.ArrowTextView;
import app.clean.rules.ModuleCategory;
import app.common.ScreenMetrics;
import app.ui.style.BackgroundDrawable;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.RoundRectDrawable;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import java.util.List;

public class CategoryFilterView extends LinearLayout {

    private final List<ModuleCategory> categories;

    private ShapedTextView categoryView;

    private ScrollView scrollView;

    private LinearLayout container;

    private PopupWindow popupWindow;

    private OnCategorySelectedListener selectedListener;

    /**
     * The list must be non-empty, because init reads its first entry. It is kept by reference, so
     * later changes to it show up the next time the popup opens.
     */
    public CategoryFilterView(Context context, List<ModuleCategory> list) {
        super(context);
        this.categories = list;
        init(context, list.get(0));
    }

    private void init(Context context, ModuleCategory categoryBean) {
        // Text: title

        categoryView = new ShapedTextView(context);
        categoryView.setText(categoryBean.categoryName);
        categoryView.setTextColor(0xff333333);
        categoryView.setTextSize(12);
        categoryView.setMaxEms(4);
        categoryView.setMaxLines(1);
        categoryView.setEllipsize(TextUtils.TruncateAt.END);
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        categoryView.setPadding(Dimens.DP_10, Dimens.DP_4, Dimens.DP_10, Dimens.DP_4);

        GradientDrawable drawable = BackgroundDrawable.createCardBackground();
        drawable.setCornerRadius(100);
        categoryView.setBackground(drawable);

        // The selected state shows the up arrow and any other state the down arrow. The empty
        // state set matches every state, so it has to be added after the selected one.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, IconCache.getInstance().arrowUpIcon());
        stateListDrawable.addState(new int[]{}, IconCache.getInstance().arrowDownIcon());
        categoryView.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable, null);
        categoryView.setCompoundDrawablePadding(10);
        categoryView.setOnClickListener(v -> onTitleClick(context, v));
        addView(categoryView, new LayoutParams(-2, -2));

        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        if (container == null) container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(new RoundRectDrawable(0xffffffff).setRadius(ScreenMetrics.getInstance().dpToPx(8)));

        // This is a fixed 110dp-wide, match-parent-high column inside the scroll view. The scroll
        // view becomes popup content in showPopup and is never a child of this view.
        LayoutParams params = new LayoutParams(ScreenMetrics.getInstance().dpToPx(110), -1);
        scrollView.addView(container, params);

    }


    private void onTitleClick(Context context, View v) {
        // v is the title itself, so this flips its selected state, and with it the arrow, before
        // the popup opens.
        categoryView.setSelected(!v.isSelected());

        showPopup(context);
    }

    private void onItemClick(ArrowTextView tv, ModuleCategory bean, View v) {
        // The listener is set on the row itself, so tv and v are the same view and its selected
        // and activated flags flip together.
        tv.setSelected(!v.isSelected());
        tv.setActivated(!v.isActivated());
        categoryView.setText(bean.categoryName);
        categoryView.setSelected(!categoryView.isSelected());

        // Dismissing runs resetSelection through the dismiss listener, which leaves the title
        // unselected with the down arrow. The listener is optional.
        popupWindow.dismiss();
        if (null != selectedListener) selectedListener.onCategorySelected(bean);
    }

    private void resetSelection() {
        categoryView.setSelected(false);
    }

    /**
     * Clears parent and refills it with one row per category, each followed by a 1dp divider inset
     * 14dp on both sides, so n categories give 2n children. A row is marked selected and activated
     * when its name equals the title text, so duplicate names mark several rows.
     */
    private void populateItems(Context context, LinearLayout parent, List<ModuleCategory> list) {
        parent.removeAllViews();

        for (ModuleCategory bean : list) {
            ArrowTextView itemView = new ArrowTextView(context);
            itemView.setText(bean.categoryName);
            itemView.setOnClickListener(v -> onItemClick(itemView, bean, v));
            boolean selected = categoryView.getText().toString().equals(bean.categoryName);
            itemView.setSelected(selected);
            itemView.setActivated(selected);
            parent.setFocusable(true);
            parent.addView(itemView, new LayoutParams(-1, -1));

            // line
            View line = new View(context);
            line.setBackgroundColor(0xffeeeeee);
            LayoutParams params = new LayoutParams(-1, Dimens.DP_1);
            params.leftMargin = params.rightMargin = Dimens.DP_14;
            parent.addView(line, params);
        }
    }

    private void showPopup(Context context) {
        // The popup is created on the first tap and reused. Focus and outside touches are enabled
        // so that tapping elsewhere dismisses it, and each dismissal runs resetSelection.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(context);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(this::resetSelection);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.setContentView(scrollView);
        popupWindow.showAsDropDown(categoryView, 0, 20);

        // The rows are rebuilt after every show, so the highlight matches the name currently in
        // the title.
        populateItems(context, container, categories);
    }


    public void setOnCategorySelectedListener(OnCategorySelectedListener mFilterAction) {
        selectedListener = mFilterAction;
    }

    public interface OnCategorySelectedListener {

        void onCategorySelected(ModuleCategory bean);

    }

}
