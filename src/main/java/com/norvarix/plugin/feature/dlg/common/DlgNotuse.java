/*
 * A notice dialog that sets the floating helper's click flag to true right after showing and again
 * whenever it is dismissed.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.feature.floating.FloatingHelper;

public class DlgNotuse extends DlgNotice {

  public DlgNotuse(Context context) {
    super(context);
    setOnDismissListener(dialog -> {
      FloatingHelper.getIns().setClick(true);
    });
  }

  @Override public void show() {
    super.show();
    FloatingHelper.getIns().setClick(true);
  }
}
