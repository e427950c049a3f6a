/*
 * LinearLayout whose children act as exclusive tabs. Clicking one marks it selected and every
 * other child unselected, then reports the click with the matching entry from the items list.
 * Children get click handlers when added with addView(View) or, for inflated layouts, in
 * onFinishInflate. items is indexed in parallel with the children, so setItems must supply at
 * least as many entries as there are tabs before any selection.
 */
package app.ui.widget;

import app.ui.listener.ItemClickListener;
import app.model.icon.ItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加子布局随点击改变选择状态的控件
 */
public class TabSelectorLayout extends LinearLayout implements ItemClickListener<ItemView> {
    // 已选的孩子控件
    public View selectedView;
    // 点击监听器
    public ItemClickListener<ItemView> onItemClickListener;
    // 所有数据项
    private final List<ItemView> items = new ArrayList<>();

    public TabSelectorLayout(Context context) {
        super(context);
    }

    public TabSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 子布局点击
    private void onChildClick(View view) {
        // Finds the clicked view's index by scanning the children; a view no longer in the layout
        // matches nothing and is ignored.
        for (int i = 0; i < getChildCount(); i++) {
            if (view.equals(getChildAt(i))) {
                selectIndex(i);
                break;
            }
        }
    }

    private void onChildClickAt(int i, View view) {
        selectIndex(i);
    }

    public void setItems(List<ItemView> items) {
        // Copies the entries into the internal list, so later changes to the caller's list do not
        // affect it.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void addView(View child) {
        // Only this single-argument overload is overridden; children added through other addView
        // overloads get no click handler here.
        child.setSelected(false);
        child.setOnClickListener(this::onChildClick);
        super.addView(child);
    }

    // tab项点击回调
    @Override
    public void onItemClick(View itemView, int position, ItemView tabInfoBean) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(itemView, position, tabInfoBean);
        }
    }

    public void setOnItemClickListener(ItemClickListener<ItemView> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 选择第i个孩子
    public void selectIndex(int i) {
        for (int j = 0; j < getChildCount(); j++) {
            // Runs before the bounds check, so an out-of-range index clears the selection of every
            // child.
            getChildAt(j).setSelected(j == i);
        }

        View childAt = getChildAt(i);
        if (childAt == null) {
            return;
        }
        // A repeat click on the current tab refreshes the states but raises no callback.
        if (childAt.equals(selectedView)) {// 当前项
            return;
        }

        selectedView = childAt;
        // items.get(i) needs an entry for this index; a shorter items list throws
        // IndexOutOfBoundsException here.
        this.onItemClick(selectedView, i, items.get(i));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 初始化所有孩子
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setSelected(false);
            final int index = i;
            // index is captured per child, so the handler selects by position without scanning the
            // children again.
            view.setOnClickListener(v -> this.onChildClickAt(index, v));
        }
    }
}
