/*
 * Gives a default answer for every divider provider callback. A subclass can therefore be passed
 * as any of these providers and override only the callbacks it needs. By default there are no
 * margins, no hidden dividers, no drawable, colour 0 and size 0.
 */
package com.norvarix.plugin.core.widget.recycler.itemDecoration;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 基类RecyclerView分割线适配器
 */

public class BaseItemDecorationAdapter implements FlexibleDividerDecoration.PaintProvider,
        FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider,
        FlexibleDividerDecoration.DrawableProvider,
        FlexibleDividerDecoration.SizeProvider,
        FlexibleDividerDecoration.ColorProvider {
    protected static final int DEFAULT_SIZE = 0;

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        // A stroke width of 0 puts the Paint in hairline mode, one pixel wide at any scale.
        paint.setStrokeWidth(DEFAULT_SIZE);
        return paint;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Returning false keeps a divider at every position.
        return false;
    }

    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return 0;
    }
}
