/*
 * Hands background shape drawing to a RippleBackground helper created in the constructor. The
 * setters forward circle, fill color, tint and corner radius to it, and every layout pass hands it
 * the new bounds so the shape follows the view's size.
 */
package app.ui.widget2;

import android.content.Context;
import android.content.res.ColorStateList;

import app.ui.shape.RippleBackground;

public class ShapedTextView extends DrawableBoundsTextView{

  private RippleBackground shapeHelper;

  public ShapedTextView(Context context) {
    super(context);
    shapeHelper = new RippleBackground(this);
  }

  public void setCircle(boolean isCircle){
    shapeHelper.setCircle(isCircle);
  }

  public void setFillColor(int color){
    shapeHelper.setFillColor(color);
  }

  public void setBackgroundTint(ColorStateList colorStateList){
    shapeHelper.setBackgroundTint(colorStateList);
  }

  public void setCornerRadius(float cornerRadius){
    shapeHelper.setRadius(cornerRadius);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    shapeHelper.updateLayout(changed, left, top, right, bottom);
  }
}
