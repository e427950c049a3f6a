/*
 * Shows the downloads layout in a dialog tagged with the LOCATION_MY location. Building the views
 * reports a named event through UMConfigureHelper. The close control goes through
 * DlgManagerHelper, while the back icon dismisses only this dialog. On destroy the layout is torn
 * down and the floating helper is told that the activity resumed.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.app.Activity;
import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.download.DlgDownloadedLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;
import com.norvarix.plugin.feature.floating.FloatingHelper;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.utils.UMConfigureHelper;

public class DlgDownloaded extends BaseAlertDialog<DlgDownloadedLayout> {

  public DlgDownloaded(Context activity) {
    super(activity);
  }

  @Override protected String getLocation() {
    return DlgLocation.LOCATION_MY.name();
  }

  @Override protected void initViews(DlgDownloadedLayout convertView) {
    UMConfigureHelper.onEvent("我下载的");
    // Close passes only the context, unlike the back icon, so DlgManagerHelper decides what gets
    // dismissed.
    convertView.setCloseClickListener(v -> DlgManagerHelper.getIns().dismissDialog(mContext));
    convertView.mBackIcon.setOnClickListener(v -> dismiss());
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (convertView != null) {
      convertView.onDestroy();
    }
    // The cast fails if the dialog was built with a non-Activity context; the exception is caught
    // and printed so the teardown still finishes.
    try {
      FloatingHelper.getIns().onActivityResumed((Activity) mContext);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected DlgDownloadedLayout buildDlgContent() {
    return DlgDownloadedLayout.newInstance(mContext);
  }

  public static void checkAndShow(Context activity) {
    new DlgDownloaded(activity).show();
  }
}
