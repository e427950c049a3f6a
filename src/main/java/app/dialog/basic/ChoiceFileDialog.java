/*
 * Shows a ChoiceFilePanel built around a caller-supplied ArchiveListView, and closes itself from
 * either of the panel's two close controls. setChoiceFile must run before the content view is
 * built, because createContentView reads the list view at that moment. onDestroy passes teardown
 * on to the panel.
 */
package app.dialog.basic;

import app.archive.choosefile.ChoiceFilePanel;
import app.dialog.base.BaseDialog;
import app.ui.archive.list.ArchiveListView;

import android.content.Context;
import android.view.View;

public class ChoiceFileDialog extends BaseDialog<ChoiceFilePanel> {

    private ArchiveListView choiceFile;

    public ChoiceFileDialog(Context context) {
        super(context);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public ChoiceFilePanel createContentView() {
        // If setChoiceFile was not called first, this passes null as the list view.
        return ChoiceFilePanel.create(context, choiceFile);
    }

    @Override
    public void bindView(ChoiceFilePanel convertView) {
        // Both handlers only dismiss, so presenter2 and the panel's cancel action have the same
        // effect.
        convertView.presenter2.setOnClickListener(this::onCancelClick);
        convertView.setCancelClick(this::onCloseClick);
    }

    public ChoiceFileDialog setChoiceFile(ArchiveListView choiceFile) {
        this.choiceFile = choiceFile;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) contentView.onDestroy();
    }
}
