/*
 * A SolidTextView subclass that adds nothing but a constructor passing the context upward.
 */
package com.norvarix.plugin.core.widget.search;

import android.content.Context;

import com.norvarix.plugin.core.widget.text.SolidTextView;

public class SearchLayout extends SolidTextView {
    public SearchLayout(Context context) {
        super(context);
    }

}
