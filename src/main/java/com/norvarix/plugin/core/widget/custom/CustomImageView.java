/*
 * Image view that gives any image a touch ripple by wrapping it before display.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.Colors;

/**
 * 带点击效果的图片
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Each non-null drawable is wrapped in a RippleDrawable with the shared ripple colors and
        // no mask; null still clears the image.
        drawable = drawable == null ? null : new RippleDrawable(new ColorStateList(ColorStateListImpl.STATES_NORMAL, Colors.COLORS_RIPPLE), drawable, null);
        super.setImageDrawable(drawable);
    }
}
