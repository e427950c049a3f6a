/*
 * An archive list that turns on unpass mode with setUnPass(true) during construction.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;

public class DlgUnPassArchiveListLayout extends DlgArchiveListLayout {
    public DlgUnPassArchiveListLayout(Context context) {
        super(context);
        setUnPass(true);
    }
}
