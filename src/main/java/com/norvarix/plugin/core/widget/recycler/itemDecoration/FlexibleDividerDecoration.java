package com.norvarix.plugin.core.widget.recycler.itemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item divider whose look is chosen per adapter position by providers. A drawable provider wins
 * over a paint provider, which wins over a colour provider; with none of them nothing is drawn.
 * No divider follows the last item, and a hidden divider also takes no space.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface PaintProvider {
        /** The paint's stroke width is the divider's thickness. */
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected PaintProvider mPaintProvider;
    protected ColorProvider mColorProvider;
    protected DrawableProvider mDrawableProvider;
    protected SizeProvider mSizeProvider;
    protected VisibilityProvider mVisibilityProvider;

    private final Paint mColorPaint = new Paint();
    private final Rect mBounds = new Rect();

    protected FlexibleDividerDecoration(PaintProvider paintProvider, ColorProvider colorProvider,
                                        DrawableProvider drawableProvider, SizeProvider sizeProvider,
                                        VisibilityProvider visibilityProvider) {
        mPaintProvider = paintProvider;
        mColorProvider = colorProvider;
        mDrawableProvider = drawableProvider;
        mSizeProvider = sizeProvider;
        mVisibilityProvider = visibilityProvider;
    }

    /**
     * Sets bounds to the divider's rectangle for the child at position, size pixels thick.
     */
    protected abstract void getDividerBounds(Rect bounds, int position, RecyclerView parent, View child, int size);

    /**
     * Sets outRect to the space the divider of position takes, size pixels thick.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent, int size);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            if (mDrawableProvider != null) {
                Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
                if (drawable == null) {
                    continue;
                }
                getDividerBounds(mBounds, position, parent, child, getDividerSize(position, parent));
                drawable.setBounds(mBounds);
                drawable.draw(c);
            } else if (mPaintProvider != null) {
                Paint paint = mPaintProvider.dividerPaint(position, parent);
                getDividerBounds(mBounds, position, parent, child, getDividerSize(position, parent));
                // The line runs through the middle of the divider with the paint's stroke width.
                c.drawLine(mBounds.left, mBounds.exactCenterY(), mBounds.right, mBounds.exactCenterY(), paint);
            } else if (mColorProvider != null) {
                mColorPaint.setColor(mColorProvider.dividerColor(position, parent));
                getDividerBounds(mBounds, position, parent, child, getDividerSize(position, parent));
                c.drawRect(mBounds, mColorPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent, getDividerSize(position, parent));
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null
                || position >= parent.getAdapter().getItemCount() - 1) {
            return false;
        }
        return mVisibilityProvider == null || !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    /**
     * The size provider's value; without one, the drawable's intrinsic height or the paint's
     * stroke width, else 0.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (mSizeProvider != null) {
            return mSizeProvider.dividerSize(position, parent);
        }
        if (mDrawableProvider != null) {
            Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
            return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
        }
        if (mPaintProvider != null) {
            return (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth();
        }
        return 0;
    }
}
