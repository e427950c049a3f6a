/*
 * A StyledButtonText preset with dark gray 16sp text and 11dp start padding, leaving the other
 * padding at zero.
 */
package app.ui.widget2;

import android.content.Context;

import app.common.ScreenMetrics;

public class PaddedTextView extends StyledButtonText {

  public PaddedTextView(Context context) {
    super(context);
    setTextColor(0xff333333);
    setPaddingRelative(ScreenMetrics.getInstance().dpToPx(11.0F), 0, 0, 0);
    setTextSize(16);
  }
}
