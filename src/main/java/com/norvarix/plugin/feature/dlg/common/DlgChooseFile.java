/*
 * Hosts a file chooser layout, built from a ChoiceFileModel, inside a base alert dialog. Both the
 * back icon and the close control just dismiss this dialog, and onDestroy passes the teardown on
 * to the layout.
 */
package com.norvarix.plugin.feature.dlg.common;

import android.content.Context;

import com.norvarix.plugin.core.model.file.ChoiceFileModel;
import com.norvarix.plugin.core.widget.dlg.layout.file.DlgChooseFileLayout;
import com.norvarix.plugin.feature.dlg.base.BaseAlertDialog;

public class DlgChooseFile extends BaseAlertDialog<DlgChooseFileLayout> {
  private ChoiceFileModel choiceFileModel;

  public DlgChooseFile(Context context) {
    super(context);
  }

  /**
   * Call this before the content is built, since buildDlgContent hands the model to
   * DlgChooseFileLayout.newInstance.
   */
  public DlgChooseFile setChoiceFileModel(ChoiceFileModel choiceFileModel) {
    this.choiceFileModel = choiceFileModel;
    return this;
  }

  @Override protected void initViews(DlgChooseFileLayout convertView) {
    convertView.mBackIcon.setOnClickListener(v -> dismiss());
    convertView.setCloseClickListener(v -> dismiss());
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (convertView != null) {
      convertView.onDestroy();
    }
  }

  @Override protected DlgChooseFileLayout buildDlgContent() {
    return DlgChooseFileLayout.newInstance(mContext, choiceFileModel);
  }
}
