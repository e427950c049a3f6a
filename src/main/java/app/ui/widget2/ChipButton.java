/*
 * Builds a compact pill-style chip with white 10sp centered text, a circular blue-tinted
 * background and 11dp start and end padding; the constructor is private, so the only way to get
 * one is the factory, which also adds it to a LinearLayout.
 */
package app.ui.widget2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.common.ScreenMetrics;
import app.ui.style.ColorPalette;

public class ChipButton extends ShapedTextView {

  private ChipButton(Context context) {
    super(context);

    setTextSize(10);
    setCircle(true);
    setTextColor(Color.WHITE);
    setGravity(Gravity.CENTER);
    setBackgroundTint(ColorPalette.INFO_BLUE_LIST);
    int padding = ScreenMetrics.getInstance().dpToPx(11.0F);
    setPaddingRelative(padding, 0, padding, 0);
  }

  public static ChipButton createAndAddTo(Context context, LinearLayout container) {
    ChipButton button = new ChipButton(context);
    container.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    return button;
  }
}
