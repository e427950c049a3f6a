/*
 * Configurable confirmation dialog. Chained setters store the title, content, colour, button
 * texts, click listeners and the hide-cancel flag, and initViews applies them all to a
 * DlgNoticeLayout in one pass. Each button calls its optional listener first and then dismisses
 * the dialog, so a listener runs while the dialog is still shown but cannot keep it open. The
 * dialog is not full width and has no menu tool bar.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvarix.plugin.core.listener.OnDlgItemClickListener;
import com.norvarix.plugin.core.widget.dlg.DlgNoticeLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;

public class DlgNotice extends BaseAlertDialog<DlgNoticeLayout> {
  private CharSequence mTitleSequence;
  private CharSequence mContentSequence;
  /**
   * Zero means no colour was set, so the layout keeps its own text colour.
   */
  private int mContentColor;

  private CharSequence mCancelSequence;
  private CharSequence mSureSequence;

  protected OnDlgItemClickListener<DlgNotice> mCancelClickListener;
  protected OnDlgItemClickListener<DlgNotice> mSureClickListener;
  private boolean hideCancelBtn;

  public DlgNotice(Context context) {
    super(context);
    mMatchWidth = false;
  }

  @Override protected boolean needMenuToolLayout() {
    return false;
  }

  public DlgNotice setTitleSequence(CharSequence titleSequence) {
    mTitleSequence = titleSequence;
    return this;
  }

  public DlgNotice setContentSequence(CharSequence contentSequence) {
    mContentSequence = contentSequence;
    return this;
  }

  public DlgNotice setContentColor(int color) {
    mContentColor = color;
    return this;
  }

  public DlgNotice setCancelSequence(CharSequence cancelSequence) {
    mCancelSequence = cancelSequence;
    return this;
  }

  public DlgNotice setSureSequence(CharSequence sureSequence) {
    mSureSequence = sureSequence;
    return this;
  }

  public DlgNotice setCancelClickListener(
      OnDlgItemClickListener<DlgNotice> cancelClickListener) {
    mCancelClickListener = cancelClickListener;
    return this;
  }

  public DlgNotice setSureClickListener(OnDlgItemClickListener<DlgNotice> sureClickListener) {
    mSureClickListener = sureClickListener;
    return this;
  }

  /**
   * Hides the cancel button whatever cancel text or listener was given.
   */
  public DlgNotice hideCancel() {
    hideCancelBtn = true;
    return this;
  }

  @Override protected void initViews(DlgNoticeLayout convertView) {
    // The title and content are shown only when they are non-empty; otherwise they keep whatever
    // visibility the layout gives them.
    if (!TextUtils.isEmpty(mTitleSequence)) {
      convertView.mTitleView.setText(mTitleSequence);
      convertView.mTitleView.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(mContentSequence)) {
      convertView.mContentView.setText(mContentSequence);
      convertView.mContentView.setVisibility(View.VISIBLE);
      if (mContentColor != 0) {
        convertView.mContentView.setTextColor(mContentColor);
      }
    }
    // An empty button text leaves the layout's default label in place.
    if (!TextUtils.isEmpty(mCancelSequence)) {
      convertView.mCancelView.setText(mCancelSequence);
    }
    if (!TextUtils.isEmpty(mSureSequence)) {
      convertView.mSureView.setText(mSureSequence);
    }
    if (hideCancelBtn) {
      convertView.mCancelView.setVisibility(View.GONE);
    }
    // The listener gets this dialog as its second argument, so it can read the dialog's state
    // before dismiss() closes it.
    convertView.mCancelView.setOnClickListener(v -> {
      if (mCancelClickListener != null) {
        mCancelClickListener.onClick(v, this);
      }
      dismiss();
    });
    convertView.mSureView.setOnClickListener(v -> {
      if (mSureClickListener != null) {
        mSureClickListener.onClick(v, this);
      }
      dismiss();
    });
  }

  @Override protected DlgNoticeLayout buildDlgContent() {
    return DlgNoticeLayout.newInstance(mContext);
  }
}
