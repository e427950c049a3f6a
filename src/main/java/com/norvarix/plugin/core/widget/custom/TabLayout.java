/*
 * Single-selection tab strip: each child becomes a tab whose click calls setSelectView. That
 * method marks only this child selected and reports it to the listener, together with the
 * MyTabInfoBean at the same index. Children added in code get their click listener in addView, and
 * inflated children get theirs in onFinishInflate.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.menu.MyTabInfoBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout implements OnItemClickListener<MyTabInfoBean> {

    protected View mSelectView;
    protected OnItemClickListener<MyTabInfoBean> mOnItemClickListener;
    private final List<MyTabInfoBean> tab = new ArrayList<>();

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnItemClickListener(OnItemClickListener<MyTabInfoBean> listener) {
        mOnItemClickListener = listener;
    }

    public void addTabInfo(List<MyTabInfoBean> list) {
        tab.clear();
        tab.addAll(list);
    }

    @Override
    public void addView(View child) {
        child.setSelected(false);
        // The index is looked up at click time, so it stays correct if other children are removed.
        child.setOnClickListener(v -> {
            for (int i = 0; i < getChildCount(); i++) {
                View children = getChildAt(i);
                if (v.equals(children)) {
                    setSelectView(i);
                    break;
                }
            }
        });
        super.addView(child);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            int index = i;
            View child = getChildAt(i);
            child.setSelected(false);
            // Here the index is fixed when inflation ends.
            child.setOnClickListener(v -> setSelectView(index));
        }
    }

    public void setSelectView(int selectView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectView);
        }

        View child = getChildAt(selectView);
        // An out-of-range index deselects every tab and clears the current selection without
        // notifying.
        if (child == null) {
            mSelectView = null;
            return;
        }

        // Reselecting the current tab notifies nobody.
        if (child.equals(mSelectView)) {
            return;
        }
        mSelectView = child;
        // addTabInfo must have supplied an entry for this index, or the list lookup throws.
        onItemClick(child, selectView, tab.get(selectView));
    }

    @Override
    public void onItemClick(View view, int position, MyTabInfoBean item) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position, item);
        }
    }
}
