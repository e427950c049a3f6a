/*
 * A GridView that, unless setHasScrollbar(true) is called, measures tall enough to show every row
 * at once, so it can sit inside a scrolling parent without scrolling on its own.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    private boolean hasScrollbar = false;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasScrollbar(boolean haveScrollbar) {
        hasScrollbar = haveScrollbar;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!hasScrollbar) {
            // A very large size with AT_MOST makes GridView add up the heights of all its rows,
            // not just fit the parent's height; shifting right by 2 keeps the size clear of the
            // MeasureSpec mode bits.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
