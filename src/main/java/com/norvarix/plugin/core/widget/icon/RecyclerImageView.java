/*
 * A rounded image view with PaddingUtils.PADDING_10 bottom padding that resets its aspect ratio to
 * each drawable's intrinsic size.
 */
package com.norvarix.plugin.core.widget.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norvarix.plugin.resource.PaddingUtils;

public class RecyclerImageView extends RoundedImageView {

    public RecyclerImageView(Context context) {
        super(context);
        setPadding(0, 0, 0, PaddingUtils.PADDING_10);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            //            设置宽高比
            setRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The layout request makes the view re-measure with the new ratio; a null drawable
            // keeps the previous ratio.
            requestLayout();
        }
        super.setImageDrawable(drawable);
    }
}
