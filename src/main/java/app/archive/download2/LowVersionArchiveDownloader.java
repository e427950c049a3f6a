/*
 * A singleton downloader that adds one behaviour: the prompt for an outdated installed app. The
 * prompt shows the configured HTML tips, or the localized default when those are empty, and its
 * sure button continues the download while its cancel button aborts it.
 */
package app.archive.download2;

import app.clean.rules.CleanRuleSet;
import app.clean.rules.PluginInstallTask;
import app.dialog.basic.MessageDialog;
import app.plugin.config.ConfigManager;
import app.ui.style.LanguageManager;

import android.text.TextUtils;
import android.view.View;

public class LowVersionArchiveDownloader extends ArchiveDownloadBase<CleanRuleSet> {
    /**
     * Marked volatile so the double-checked lazy initialization in getInstance publishes a fully
     * constructed object.
     */
    private static volatile LowVersionArchiveDownloader instance;

    private LowVersionArchiveDownloader() {

    }

    public static final LowVersionArchiveDownloader getInstance() {
        if (instance == null) {
            synchronized (LowVersionArchiveDownloader.class) {
                if (instance == null) {
                    instance = new LowVersionArchiveDownloader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onVersionOutdated(final PluginInstallTask task) {
        MessageDialog messageDialog = new MessageDialog(task.activity);
        CharSequence tips = ConfigManager.getInstance().getConfig().getLowVersionTipsHtml();
        if (TextUtils.isEmpty(tips)) {
            tips = LanguageManager.getInstance().getStrings().mCommonLoweVersionTips;
        }

        messageDialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
        messageDialog.setContent(tips);
        messageDialog.setSureText(LanguageManager.getInstance().getStrings().mIgnoreAndGoon);
        messageDialog.setCancelText(LanguageManager.getInstance().getStrings().mTextCancel);
        messageDialog.setCancelListener2((view, dialog) -> onCancelClicked(task, view, dialog));
        messageDialog.setSureListener2((view, dialog) -> onContinueClicked(task, view, dialog));
        messageDialog.show();
    }

    /**
     * Goes straight to downloadArchiveFile, bypassing the version check that led to this dialog.
     */
    private void onContinueClicked(PluginInstallTask task, View view, MessageDialog dialog) {
        downloadArchiveFile(task);
    }

    /**
     * Sets the finished and cancelled flags before dismissing and aborting, so the task already
     * shows cancellation when abortDownload calls notifyFail.
     */
    private void onCancelClicked(PluginInstallTask task, View view, MessageDialog dialog) {
        task.finished = true;
        task.cancelled = true;
        dialog.dismiss();
        abortDownload(task);
    }
}
