/*
 * A ShapedTextView that adds only a context constructor.
 */
package app.ui.tag;

import app.ui.widget2.ShapedTextView;

import android.content.Context;

public class TagBar extends ShapedTextView {
    public TagBar(Context context) {
        super(context);
    }
}
