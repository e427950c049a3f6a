/*
 * Singleton variant for quick saves: it skips the running-app and use dialogs, offers a
 * low-version warning that can retry gotoUse, and on success launches the game and then checks for
 * a restart.
 */
package com.norvarix.plugin.helper.archive.action.use;

import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.StringUtils;

/**
 * 快捷存档使用
 */
public class NormalArchiveUseHelper extends ArchiveUseBaseHelper<NormalArchiveUploadBean> {

    /**
     * Volatile so the double-checked lazy creation in getIns publishes a fully built instance to
     * every thread.
     */
    private static volatile NormalArchiveUseHelper mHelper;

    public static final NormalArchiveUseHelper getIns() {
        if (mHelper == null) {
            synchronized (NormalArchiveUseHelper.class) {
                if (mHelper == null)
                    mHelper = new NormalArchiveUseHelper();
            }
        }
        return mHelper;
    }

    private NormalArchiveUseHelper() {
    }

    public void showNotice(final ArchiveActionBean aab, final String title, final String content, final String contentRed, final String leftText, final String rightText, final Runnable success, final Runnable cancel) {
        //不做任何操作
    }

    @Override
    protected void showVersionLow(ArchiveActionBean aab) {
        DlgNotice dlgNotice = new DlgNotice(aab.context);
        // The remote config text is preferred; an empty or null tip falls back to the built-in
        // language text.
        CharSequence contentSequence = ConfigHelper.getIns().getConfigBean().getLowVersionTips();
        if (TextUtils.isEmpty(contentSequence)) {
            contentSequence = StringUtils.getIns().getLanguageBean().mCommonLoweVersionTips;
        }
        dlgNotice.setContentSequence(contentSequence);
        dlgNotice.setSureSequence(StringUtils.getIns().getLanguageBean().mIgnoreAndGoon);
        // Cancel only dismisses the dialog, so the use is dropped with no result recorded.
        dlgNotice.setCancelClickListener((v, dialog) -> dialog.dismiss());
        // Confirm calls gotoUse again, which asks for storage permission again before the unzip
        // starts.
        dlgNotice.setSureClickListener((v, dialog) -> gotoUse(aab));
        dlgNotice.show();
    }

    @Override
    protected void showAppRunningNotice(final ArchiveActionBean aab, Runnable run) {
        //快捷存档不需要展示杀死进程弹窗
        run.run();
    }

    @Override
    protected void showUseDialogNow(ArchiveActionBean aab) {
        //快捷存档 不需要展示
    }

    @Override
    protected void showUseSuccess(final ArchiveActionBean aab) {
        // The game is started before checkNeedRestart(false) runs, so a listener failure is
        // already swallowed inside startGame.
        startGame(aab);
        //重启判断
        PluginApplication.getIns().checkNeedRestart(false);
    }
}
