/*
 * A plain view whose minimum width and height are both set to zero when it is constructed.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.View;

public class EmptyView extends View {
   public EmptyView(Context context) {
      super(context);
      this.setMinimumWidth(0);
      this.setMinimumHeight(0);
   }
}
