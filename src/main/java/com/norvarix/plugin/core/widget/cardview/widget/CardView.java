package com.norvarix.plugin.core.widget.cardview.widget;

import android.content.Context;

/**
 * The plug-in's card container: rounded corners, card background colour and elevation come from
 * androidx CardView, which this class only makes available under the project's package.
 */
public class CardView extends androidx.cardview.widget.CardView {

    public CardView(Context context) {
        super(context);
    }
}
