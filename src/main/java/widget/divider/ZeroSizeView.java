/*
 * Plain View that sets its minimum width and height to zero on creation.
 */
package widget.divider;

import android.content.Context;
import android.view.View;

public class ZeroSizeView extends View {
    public ZeroSizeView(Context context) {
        super(context);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }
}
