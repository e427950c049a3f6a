/*
 * A text view that holds two ripple drawables, each drawing the shared ripple state colours over a
 * centered BackgroundDrawable with its own colour value.
 */
package com.norvarix.plugin.core.widget.dlg.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.Colors;

public class DownBtnStatus extends RLTTextView {
    /**
     * With a null mask the ripple is clipped to the content layer, here the centered background.
     */
    private Drawable mBlueDrawable = new RippleDrawable(Colors.RIPPLE_STATE_LIST,
            new BackgroundDrawable(-11320586)
                    .setCenter(true), null);

    private Drawable mNormalDrawable = new RippleDrawable(Colors.RIPPLE_STATE_LIST,
            new BackgroundDrawable(-14345349)
                    .setCenter(true), null);

    public DownBtnStatus(Context context) {
        super(context);
    }

    public void setStatus() {
    }
}
