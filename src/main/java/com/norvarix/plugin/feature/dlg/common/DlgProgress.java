/*
 * Progress dialog, with no menu tool bar and not full width, whose notice and progress can be
 * updated at any time. Both setters always store their values and push them to the layout only
 * once it exists. initViews then replays the stored values when the layout is built.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.DlgProgressLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;

public class DlgProgress extends BaseAlertDialog<DlgProgressLayout> {
  private String notice;
  private long total;
  private long currentProgress;

  public DlgProgress(Context context) {
    super(context);
    mMatchWidth = false;
  }

  @Override protected boolean needMenuToolLayout() {
    return false;
  }

  public void setNotice(String notice) {
    this.notice = notice;
    if (convertView != null) {
      convertView.setNotice(notice);
    }
  }

  /**
   * Progress and max are forwarded together as raw longs, with no range check made here.
   */
  public void setProgress(long progress, long max) {
    currentProgress = progress;
    total = max;
    if (convertView != null) {
      convertView.setProgress(currentProgress, total);
    }
  }

  @Override protected void initViews(DlgProgressLayout convertView) {
    convertView.setNotice(notice);
    convertView.setProgress(currentProgress, total);
  }

  @Override protected DlgProgressLayout buildDlgContent() {
    return new DlgProgressLayout(mContext);
  }
}
