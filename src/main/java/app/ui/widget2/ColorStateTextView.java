/*
 * Text view that paints its own pill-shaped background, with a color that follows pressed and
 * selected state. onLayout sizes the shape, onTouchEvent toggles the pressed flag and redraws, and
 * onDraw picks an opaque color for the current state before drawing the text on top.
 */
package app.ui.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ColorStateTextView extends DrawableBoundsTextView{

  private int normalBgColor;
  private int selectedBgColor;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RectF bounds = new RectF();
  /**
   * Last resting color drawn, reused to derive the pressed shade when no selected color is set.
   */
  private int currentColor;
  public ColorStateTextView(Context context) {
    super(context);
    paint.setColor(currentColor);
  }

  public void setNormalBgColor(int bgColorNormal){
    normalBgColor = bgColorNormal;
    invalidate();
  }

  public void setSelectedBgColor(int bgColorSelect){
    selectedBgColor = bgColorSelect;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    if(isPressed()){
      if(selectedBgColor!=0){
       paint.setColor(selectedBgColor|0xff000000);
      }else{
        // Pressed without a selected color shows the last color at half alpha, so 0x123456 becomes
        // 0x80123456; a zero color stays transparent.
        paint.setColor(currentColor==0?0:(currentColor|0xff000000)&0x80ffffff);
      }
    }else if(isSelected()&&selectedBgColor!=0){
      paint.setColor(selectedBgColor|0xff000000);
      currentColor = selectedBgColor;
    }else{
      if(normalBgColor==0){
        paint.setColor(normalBgColor);
      }else{
        paint.setColor(normalBgColor|0xff000000);
      }
      currentColor = normalBgColor;
    }
    // A corner radius of half the height turns both ends into semicircles.
    canvas.drawRoundRect(bounds,getHeight()/2,getHeight()/2,paint);
    super.onDraw(canvas);
  }


  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    bounds.right=getWidth();
    bounds.bottom=getHeight();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled=super.onTouchEvent(event);
    // Non-clickable views skip the pressed toggling but still redraw.
    if (!isClickable()) {
      invalidate();
      return handled;
    }
    final int action = event.getAction();
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      setPressed(true);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      setPressed(false);
      break;
    }
    invalidate();
    return handled;
  }
}
