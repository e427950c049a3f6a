/*
 * FrameLayout whose layout and text direction follow the locale, so children mirror in
 * right-to-left languages.
 */
package com.norvarix.plugin.core.widget.custom;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }
}
