/*
 * Text view whose background is a ripple drawn over a rectangle with selectable rounded corners.
 * The view holds the size from onLayout, the radius, the round type and the colors. The shape
 * drawable reads these from the view each time it draws, so the setters take effect on the next
 * draw. The background only exists once setRippleColors is called.
 */
package app.ui.widget2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import app.common.ViewTintHelper;
import app.ui.style.ColorPalette;

/**
 * Text view with a ripple over a rounded rectangle background. Each set bit of the round type
 * keeps a corner rounded: 8 top-left, 4 top-right, 2 bottom-left, 1 bottom-right.
 */
public class RippleRoundedTextView extends DrawableBoundsTextView {

  public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RectF bounds = new RectF();
  private float radius = 0.0f;
  public ColorStateList rippleColors;
  /**
   * Bit mask built from the ROUND_TYPE constants; the default 0 keeps all four corners square.
   */
  private int roundType;

  /**
   * Each constant equals its own value, so any of 1 to 15 names a mix of corner bits.
   */
  public static final int ROUND_TYPE_1 = 1;
  public static final int ROUND_TYPE_2 = 2;
  public static final int ROUND_TYPE_3 = 3;
  public static final int ROUND_TYPE_4 = 4;
  public static final int ROUND_TYPE_5 = 5;
  public static final int ROUND_TYPE_6 = 6;
  public static final int ROUND_TYPE_7 = 7;
  public static final int ROUND_TYPE_8 = 8;
  public static final int ROUND_TYPE_9 = 9;
  public static final int ROUND_TYPE_10 = 10;
  public static final int ROUND_TYPE_11 = 11;
  public static final int ROUND_TYPE_12 = 12;
  public static final int ROUND_TYPE_13 = 13;
  public static final int ROUND_TYPE_14 = 14;
  public static final int ROUND_TYPE_15 = 15;

  public RippleRoundedTextView(Context context) {
    super(context);
  }

  private Drawable createRippleBackground() {
    // Ignores the drawable's own bounds and paint and draws with the view's size and paint
    // instead.
    final ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape() {
      @Override
      public void draw(Canvas canvas, Paint paint) {
        final RippleRoundedTextView view = RippleRoundedTextView.this;
        RectF bounds = new RectF();
        bounds.set(view.bounds);
        // A selected view takes the color for the selected state, otherwise the color for the
        // empty state, with the default color as the fallback.
        view.paint.setColor(
            view.rippleColors.getColorForState(
                view.isSelected() ? ViewTintHelper.STATE_SELECTED : ViewTintHelper.EMPTY_STATE_SET,
                view.rippleColors.getDefaultColor()));
        // A square over each corner whose bit is clear covers that corner's rounding; for example,
        // round type 12 squares both bottom corners and keeps the top ones round.
        if((view.roundType & ROUND_TYPE_8) == 0){
          canvas.drawRect(0, 0, view.radius, view.radius, view.paint);
        }
        if((view.roundType & ROUND_TYPE_4) == 0) {
          canvas.drawRect(bounds.right - view.radius, 0, bounds.right, view.radius,
              view.paint);
        }
        if((view.roundType & ROUND_TYPE_2) == 0) {
          canvas.drawRect(0, bounds.bottom - view.radius, view.radius, bounds.bottom,
              view.paint);
        }
        if((view.roundType & ROUND_TYPE_1) == 0) {
          canvas.drawRect(bounds.right - view.radius, bounds.bottom - view.radius,
              bounds.right, bounds.bottom, view.paint);
        }
        canvas.drawRoundRect(bounds, view.radius, view.radius, view.paint);
      }
    });
    return shapeDrawable;
  }

  public void setRippleColors(ColorStateList colorStateList) {
    rippleColors = colorStateList;
    // With no mask layer, the ripple is clipped to the painted shape.
    setBackgroundDrawable(new RippleDrawable(ColorPalette.PALE_BLUE_GRAY_LIST,
        createRippleBackground(), null));
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    bounds.left = 0;
    bounds.top = 0;
    bounds.right = getWidth();
    bounds.bottom = getHeight();
  }

  /**
   * Does not invalidate; the new radius shows on the next draw.
   */
  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setRoundType(int ROUND_TYPE) {
    this.roundType = ROUND_TYPE;
  }
}
