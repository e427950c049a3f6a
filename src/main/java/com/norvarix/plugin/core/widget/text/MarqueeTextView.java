package com.norvarix.plugin.core.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Single-line title whose text scrolls as a marquee when it is too long for the view. The view
 * reports itself focused, so the marquee runs without taking focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
