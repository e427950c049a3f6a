/*
 * Non-cancelable loading dialog with no content to fill in. The static show and dismiss methods
 * run inside runnables posted to PluginApplication.mApplication. Dismiss closes the dialog by
 * class through DlgManagerHelper rather than by instance.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.widget.dlg.DlgLoadingLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.helper.DlgManagerHelper;

public class DlgLoading extends BaseAlertDialog<DlgLoadingLayout> {

  public DlgLoading(Context context) {
    super(context);
    setCancelable(false);
  }

  @Override protected void initViews(DlgLoadingLayout convertView) {

  }

  @Override protected DlgLoadingLayout buildDlgContent() {
    return new DlgLoadingLayout(mContext);
  }

  public static void show(Context context) {
    PluginApplication.mApplication.post(() -> {
      new DlgLoading(context).show();
    });
  }

  /**
   * The lookup uses the context and the class, so the caller needs no reference kept from show.
   */
  public static void dismiss(Context context) {
    PluginApplication.mApplication.post(() -> {
      DlgManagerHelper.getIns().dismissDialog(context, DlgLoading.class);
    });
  }
}
