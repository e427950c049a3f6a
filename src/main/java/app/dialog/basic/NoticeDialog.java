/*
 * A text notice that cannot be cancelled, shown in a LoadingTipView. Its static helpers post their
 * work to PluginApplication.mApplication. showNoticeText creates a dialog and shows it with the
 * given text. showNotice asks DialogManager to dismiss the open NoticeDialog instances for the
 * context.
 */
package app.dialog.basic;

import app.dialog.base.BaseDialog;
import app.helper.DialogManager;
import app.ui.tool.LoadingTipView;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;

public class NoticeDialog extends BaseDialog<LoadingTipView> {

    /**
     * Read only in bindView, so setNotice has to come before the view is bound for the text to
     * appear.
     */
    private String notice;

    public NoticeDialog(Context context) {
        super(context);
        fullHeight = false;

        setCancelable(false);
    }

    public static void showNotice(Context context) {
        PluginApplication.mApplication.post(() -> {
            DialogManager.getInstance().dismissByClass(context, NoticeDialog.class);
        });
    }

    public static void showNoticeText(Context context, String text) {
        PluginApplication.mApplication.post(() -> {
            // Built inside the posted task, so the text is captured now but the dialog only
            // appears when the task runs.
            new NoticeDialog(context)
                    .setNotice(text)
                    .show();
        });
    }

    @Override
    public LoadingTipView createContentView() {
        return new LoadingTipView(context);
    }

    @Override
    public void bindView(LoadingTipView convertView) {
        convertView.messageView.setText(notice);
    }

    public NoticeDialog setNotice(String text) {
        notice = text;
        return this;
    }

    @Override
    public boolean useWrapper() {
        return false;
    }
}
