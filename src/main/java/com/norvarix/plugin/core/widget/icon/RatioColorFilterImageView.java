/*
 * A ratio image view that reapplies ViewUtils.setColorFilter every time its drawable state is
 * refreshed; refreshDrawable is the hook subclasses can override.
 */
package com.norvarix.plugin.core.widget.icon;

import android.content.Context;

import com.norvarix.plugin.utils.ViewUtils;

public class RatioColorFilterImageView extends RatioImageView {

    public RatioColorFilterImageView(Context context) {
        super(context);
    }

    public RatioColorFilterImageView(Context context, int ratio_x, int ratio_y) {
        super(context);
        // The ratio fields are set after super returns, replacing whatever the parent constructor
        // left there.
        this.mRatio_x = ratio_x;
        this.mRatio_y = ratio_y;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        refreshDrawable();
    }

    protected void refreshDrawable() {
        ViewUtils.setColorFilter(this);
    }
}
