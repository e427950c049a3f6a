/*
 * A TextView whose text direction follows the locale rather than the text content.
 */
package app.ui.widget2;

import android.content.Context;
import android.widget.TextView;

public class DirectionTextView extends TextView {

  public DirectionTextView(Context context) {
    super(context);
    setTextDirection(TEXT_DIRECTION_LOCALE);
  }
}
