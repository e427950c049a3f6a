/*
 * Package-private contract letting card background code reach its host view: shadow padding,
 * minimum size, background drawable and the corner-overlap and compat-padding flags.
 */
package com.norvarix.plugin.core.widget.cardview.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

interface CardViewDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);

    void setMinWidthHeightInternal(int width, int height);

    Drawable getCardBackground();

    View getCardView();

    boolean getPreventCornerOverlap();

    boolean getUseCompatPadding();

    void setCardBackground(Drawable drawable);
}
