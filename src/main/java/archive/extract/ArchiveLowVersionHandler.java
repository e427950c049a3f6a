/*
 * A concrete singleton extractor for CleanRuleSet archives that fills in ArchiveExtractor's hooks.
 * After a successful unpack it notifies the task's listener and asks the application to check
 * whether a restart is needed. Its low-version dialog lets the user continue into prepareArchive
 * anyway.
 */
package archive.extract;

import app.clean.rules.CleanRuleSet;
import app.clean.rules.PluginInstallTask;
import app.dialog.basic.MessageDialog;
import app.plugin.config.ConfigManager;
import app.ui.style.LanguageManager;

import android.text.TextUtils;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;

public class ArchiveLowVersionHandler extends ArchiveExtractor<CleanRuleSet> {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ArchiveLowVersionHandler instance;

    private ArchiveLowVersionHandler() {
    }


    public static final ArchiveLowVersionHandler getInstance() {
        if (instance == null) {
            synchronized (ArchiveLowVersionHandler.class) {
                if (instance == null) {
                    instance = new ArchiveLowVersionHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void runWhenReady(PluginInstallTask bean, Runnable runnable) {
        // Runs the task at once on the caller's thread, with no readiness check.
        runnable.run();
    }

    @Override
    public void onPrepared(PluginInstallTask bean) {

    }

    @Override
    public void onUnpackComplete(PluginInstallTask bean) {
        notifyStart(bean);
        // notifyStart runs first, then the application is asked to check for a restart with false.
        PluginApplication.getIns().checkNeedRestart(false);
    }

    @Override
    public void showLowVersionDialog(PluginInstallTask bean) {
        MessageDialog dialog = new MessageDialog(bean.activity);

        // The configured tip is used when it is non-empty; null or empty falls back to the
        // built-in low-version text.
        CharSequence content = ConfigManager.getInstance().getConfig().getLowVersionTips();
        dialog.setContent(TextUtils.isEmpty(content) ? LanguageManager.getInstance().getStrings().mCommonLoweVersionTips : content);
        dialog.setSureText(LanguageManager.getInstance().getStrings().mIgnoreAndGoon);


        dialog.setCancelListener2((clickView, dialog1) -> {
            dialog1.dismiss();
        });

        // Confirming goes straight to prepareArchive with the same task, including its storage
        // permission request.
        dialog.setSureListener2((clickView, dialog12) -> {
            onLowVersionConfirm(bean, clickView, dialog12);

        });
        dialog.show();
    }

    private void onLowVersionConfirm(PluginInstallTask bean, View clickView, MessageDialog dialog) {
        prepareArchive(bean);
    }

    public void showConfirmDialog(final PluginInstallTask bean, String title, String content, String red, String cancelText, String sureText, final Runnable yesTask, final Runnable noTask) {


    }
}
