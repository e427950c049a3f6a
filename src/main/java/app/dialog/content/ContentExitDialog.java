/*
 * Shows a PublishFormView for one content module and guards closing it. presenter2 closes at once
 * when the form is empty and otherwise asks for confirmation through a MessageDialog. The dialog
 * registers with TaskListenerManager in bindView, dismisses itself when onTaskDone fires, and
 * unregisters in onDestroy. The form's cancel action closes every DialogManager dialog for the
 * context.
 */
package app.dialog.content;

import app.archive.config.ContentConfig;
import app.dialog.base.BaseDialog;
import app.dialog.base.LocationType;
import app.dialog.basic.MessageDialog;
import app.helper.DialogManager;
import app.listener.task.TaskListenerManager;
import app.publish.form.PublishFormView;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.view.View;

public class ContentExitDialog extends BaseDialog<PublishFormView> implements TaskListenerManager.TaskListener {

    private ContentConfig contentConfig;

    public ContentExitDialog(Context context) {
        super(context);
    }

    public static void showExit(Context activity, ContentConfig configBean, LocationType dlgLocation) {
        new ContentExitDialog(activity)
                .setContentConfig(configBean)
                .setLocation(dlgLocation)
                .show();
    }

    private void onOpenLocation(View v) {
        DialogManager.getInstance().dismissAllSafely(context);
    }

    /**
     * Serves as the cancel callback of the confirmation, whose cancel button carries the exit
     * label. It closes the confirmation first, then this form.
     */
    private void onExitCancel(View v, MessageDialog dialog) {
        dialog.dismiss();
        dismiss();
    }

    private void onExitClick(PublishFormView form, View v) {
        if (form.isFormEmpty()) {
            dismiss();
        } else {
            // Button roles follow the labels, not their positions: the confirm button means "keep
            // going" and only closes the confirmation, while the cancel button is the exit path.
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleText(LanguageManager.getInstance().getStrings().mTextDlgTitle);
            dialog.setContent(LanguageManager.getInstance().getStrings().mTextExitNotice);
            dialog.setSureText(LanguageManager.getInstance().getStrings().mTextKeepGoing);
            dialog.setCancelText(LanguageManager.getInstance().getStrings().mTextExit);
            dialog.setCancelListener2(this::onExitCancel);
            dialog.setSureListener2((v1, dialog1) -> dialog1.dismiss());
            dialog.show();
        }
    }

    @Override
    public PublishFormView createContentView() {
        return PublishFormView.create(context, contentConfig);
    }

    @Override
    public void bindView(PublishFormView convertView) {
        // Registered during binding; the matching removeListener runs in onDestroy, so a finished
        // task can only dismiss a dialog that has not yet been destroyed.
        TaskListenerManager.getInstance().register(this);
        convertView.setCancelClick(this::onOpenLocation);
        convertView.presenter2.setOnClickListener(v -> onExitClick(convertView, v));
    }

    public ContentExitDialog setContentConfig(ContentConfig contentConfig) {
        this.contentConfig = contentConfig;
        return this;
    }

    public ContentExitDialog setLocation(LocationType location) {
        this.location = location;
        return this;
    }

    @Override
    public void onTaskDone() {
        dismiss();
    }

    @Override
    public String getLocationName() {
        // Joins the two names with no separator; for example, LOCATION_CONTENT and module "X" give
        // "LOCATION_CONTENTX". Both setContentConfig and setLocation must have run first.
        return location.name() + contentConfig.contentModuleName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskListenerManager.getInstance().removeListener(this);
    }
}
