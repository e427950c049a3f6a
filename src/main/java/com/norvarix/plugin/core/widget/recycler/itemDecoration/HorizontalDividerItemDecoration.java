/*
 * Supplies the vertical-list geometry for FlexibleDividerDecoration. The base class decides
 * whether a position gets a divider, how thick it is and how it is painted, then calls back here
 * for where it goes. setItemOffsets reserves size pixels under the item, and getDividerBounds
 * places a rectangle of the same height starting at the item's bottom edge, so the divider fills
 * exactly the reserved gap. Builder collects every provider; MarginProvider is the only one this
 * class keeps itself.
 */
package com.norvarix.plugin.core.widget.recycler.itemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider drawn under each item of a vertical list, across the list's width inside its padding
 * and the margins from a MarginProvider. Build it with {@link Builder}.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final MarginProvider mMarginProvider;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.mPaintProvider, builder.mColorProvider, builder.mDrawableProvider,
                builder.mSizeProvider, builder.mVisibilityProvider);
        mMarginProvider = builder.mMarginProvider;
    }

    @Override
    protected void getDividerBounds(Rect bounds, int position, RecyclerView parent, View child, int size) {
        // The cast relies on the child carrying RecyclerView.LayoutParams. Adding bottomMargin
        // places the divider below the item's own margin.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        bounds.left = parent.getPaddingLeft();
        bounds.right = parent.getWidth() - parent.getPaddingRight();
        if (mMarginProvider != null) {
            bounds.left += mMarginProvider.dividerLeftMargin(position, parent);
            bounds.right -= mMarginProvider.dividerRightMargin(position, parent);
        }
        // Follows the child while it is being moved by an item animation.
        bounds.top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        bounds.bottom = bounds.top + size;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent, int size) {
        // Only the bottom offset is set, so the gap opens under the item, matching the rectangle
        // from bounds.top to bounds.bottom.
        outRect.set(0, 0, 0, size);
    }

    public static class Builder {
        private PaintProvider mPaintProvider;
        private ColorProvider mColorProvider;
        private DrawableProvider mDrawableProvider;
        private SizeProvider mSizeProvider;
        private VisibilityProvider mVisibilityProvider;
        private MarginProvider mMarginProvider;

        /** The context is not needed by this implementation. */
        public Builder(Context context) {
        }

        public Builder paintProvider(PaintProvider provider) {
            mPaintProvider = provider;
            return this;
        }

        public Builder colorProvider(ColorProvider provider) {
            mColorProvider = provider;
            return this;
        }

        public Builder drawableProvider(DrawableProvider provider) {
            mDrawableProvider = provider;
            return this;
        }

        public Builder sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            mMarginProvider = provider;
            return this;
        }

        /**
         * Providers left unset stay null. With only a size provider, space is still reserved but
         * nothing is drawn in it.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
