/*
 * Answers the paint, margin, skip and drawable queries with neutral values: a fresh Paint of zero
 * stroke width, zero margin on every side, no skipping, and a null drawable. It can therefore fill
 * each provider role it implements without changing any divider.
 */
package app.recycler.divider.decoration;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultDividerProvider implements DividerProviders.DividerPaintProvider, DividerProviders.DividerOffsetProvider, DividerCallbacks.DividerSkipCallback, DividerProviders.DividerDrawableProvider, DividerProviders.DividerVisibilityProvider, DividerProviders.DividerMarginProvider {
   /**
    * Zero, the same value each margin method returns.
    */
   public static final int DEFAULT_VALUE = 0;

   public DefaultDividerProvider() {
   }

   @Override
   public Paint createPaint(int itemPosition, RecyclerView parent) {
      Paint paint = new Paint();
      // In Android's Paint, a stroke width of zero is the hairline setting, drawn one pixel wide
      // at any scale.
      paint.setStrokeWidth(0.0F);
      return paint;
   }

   @Override
   public int getLeftMargin(int itemPosition, RecyclerView parent) {
      return 0;
   }

   @Override
   public int getTopMargin(int itemPosition, RecyclerView parent) {
      return 0;
   }

   @Override
   public int getRightMargin(int itemPosition, RecyclerView parent) {
      return 0;
   }

   @Override
   public int getBottomMargin(int itemPosition, RecyclerView parent) {
      return 0;
   }

   @Override
   public boolean shouldSkipDivider(int itemPosition, RecyclerView parent) {
      return false;
   }

   @Override
   public Drawable getDividerDrawable(int itemPosition, RecyclerView parent) {
      return null;
   }
}
