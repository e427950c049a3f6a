/*
 * Rounded bitmap drawable that relies on platform calls for gravity, outline and mip-map handling,
 * all of which need API 21 or later.
 */
package app.ui.rounded;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Rounded bitmap drawable for API 21 and above, using the platform gravity,
 * outline and mip-map support.
 */
public class RoundedBitmapDrawableApi21 extends RoundedBitmapDrawable2 {

    public RoundedBitmapDrawableApi21(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void applyGravity(final int gravity, final int pwidth, final int pheight, final Rect bounds,
                      final Rect outRect) {
        // Layout direction 0 is passed, so relative gravity resolves as left to right.
        Gravity.apply(gravity, pwidth, pheight, bounds, outRect, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        // Refreshes the inherited rect before the outline reads it.
        updateRoundRect();
        outline.setRoundRect(rect, getCornerRadius());
    }

    @Override
    public void setMipMap(final boolean mipMap) {
        // With no bitmap the call does nothing; otherwise the drawable is invalidated so it
        // redraws.
        if ( bitmap != null) {
            bitmap.setHasMipMap(mipMap);
            invalidateSelf();
        }
    }

    @Override
    public boolean hasMipMap() {
        return bitmap != null && bitmap.hasMipMap();
    }
}
