/*
 * Shows a non-cancelable loading dialog with a text notice; it is not full width and has no menu
 * tool bar. The static show and dismiss methods both do their work inside runnables posted to
 * PluginApplication.mApplication. Dismiss finds the dialog by context and class through
 * DlgManagerHelper, so callers never keep a reference to it.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.widget.dlg.DlgArchiveLoadingLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.helper.DlgManagerHelper;

public class DlgArchiveLoading extends BaseAlertDialog<DlgArchiveLoadingLayout> {
  private String notice;

  public DlgArchiveLoading(Context context) {
    super(context);
    mMatchWidth = false;
    setCancelable(false);
  }

  /**
   * The notice is only stored here, because initViews copies it into the layout; set it before the
   * dialog's views are built.
   */
  public DlgArchiveLoading setNotice(String notice) {
    this.notice = notice;
    return this;
  }

  @Override protected boolean needMenuToolLayout() {
    return false;
  }

  @Override protected void initViews(DlgArchiveLoadingLayout convertView) {
    convertView.notice.setText(notice);
  }

  @Override protected DlgArchiveLoadingLayout buildDlgContent() {
    return new DlgArchiveLoadingLayout(mContext);
  }

  public static void show(Context context, String notice) {
    PluginApplication.mApplication.post(() -> {
      new DlgArchiveLoading(context).setNotice(notice).show();
    });
  }

  public static void dismiss(Context context) {
    PluginApplication.mApplication.post(() -> {
      DlgManagerHelper.getIns().dismissDialog(context, DlgArchiveLoading.class);
    });
  }
}
