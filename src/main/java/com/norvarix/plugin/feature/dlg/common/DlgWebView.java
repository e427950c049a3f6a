/*
 * Shows a titled web page in a dialog whose location comes from setLocation. Chained setters store
 * the title and url, and initViews applies them, loading the url once the layout exists.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.core.widget.dlg.layout.DlgWebViewLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;
import com.norvarix.plugin.feature.dlg.base.DlgLocation;

public class DlgWebView extends BaseAlertDialog<DlgWebViewLayout> {
  private String title;
  private String url;

  public DlgWebView(Context context) {
    super(context);
  }

  public DlgWebView setTitle(String title) {
    this.title = title;
    return this;
  }

  public DlgWebView setUrl(String url) {
    this.url = url;
    return this;
  }

  public DlgWebView setLocation(DlgLocation location) {
    this.dlgLocation = location;
    return this;
  }

  /**
   * Reports the name of whatever DlgLocation was passed to setLocation.
   */
  @Override protected String getLocation() {
    return dlgLocation.name();
  }

  @Override protected void initViews(DlgWebViewLayout convertView) {
    convertView.setCloseClickListener(v -> dismiss());
    convertView.mTitleView.setText(title);
    convertView.loadUrl(url);
    // Back walks the web view's history first, and dismisses the dialog only when there is no page
    // to return to or the web view is null.
    convertView.mBackIcon.setOnClickListener(v -> {
      if (convertView.mWebView != null && convertView.mWebView.canGoBack()) {
        convertView.mWebView.goBack();
      } else {
        dismiss();
      }
    });
  }

  @Override protected DlgWebViewLayout buildDlgContent() {
    return DlgWebViewLayout.newInstance(mContext);
  }
}
