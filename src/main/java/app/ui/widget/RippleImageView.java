/*
 * Wraps every non-null drawable set on this view in a RippleDrawable, with the original as content
 * and a ripple color list built from ColorStateLists.EMPTY_STATES and
 * ColorPalette.DEFAULT_COLOR_ARRAY. A null drawable passes through unchanged.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import app.ui.style.ColorPalette;
import app.ui.style.ColorStateLists;

public class RippleImageView extends ImageView {
    public RippleImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(drawable!=null){
            ColorStateList colorStateList = new ColorStateList(ColorStateLists.EMPTY_STATES, ColorPalette.DEFAULT_COLOR_ARRAY);
            RippleDrawable rippleDrawable=new RippleDrawable(colorStateList,drawable,null);
            drawable = rippleDrawable;
        }
        super.setImageDrawable(drawable);
    }
}
