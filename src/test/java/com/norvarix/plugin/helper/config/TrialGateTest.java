/*
 * Checks the trial limits that the fetched config sets through trialLimitFlag, running the plug-in
 * under Robolectric against the HTTP server fixture `server` that PluginHost exposes. Each test
 * calls PluginHost.start() and then reloadConfig, which writes into server.config() and fetches it
 * again through ConfigHelper. Keys are only ever put into that shared JSON object, so a key set
 * earlier in a test stays in force until it is overwritten. The first two tests act through the UI
 * (game activity, icon, dialogs found by their text) and read the server's download count, the
 * local ArchiveDownInfoDB rows and the EXPER_TIME preference. The third calls canCopy and canUse
 * directly.
 */
package com.norvarix.plugin.helper.config;

import static com.norvarix.plugin.PluginHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.dlg.DlgNoticeLayout;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.dlg.common.DlgNotuse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The trial gate (DlgNotuse), the play-time counter, and the canCopy/canUse rules. */
@RunWith(RobolectricTestRunner.class)
public class TrialGateTest {

    @Test
    public void downloadsStopAtTheTrialLimitAndTheArchiveUiStaysShut() throws Exception {
        PluginHost.start();
        // Flag 1 with a times limit of 1 allows exactly one download; the tip is sent with <b>
        // markup and is later found by its bare text.
        reloadConfig("trialLimitFlag", 1, "trialTimesLimit", 1, "trialEndTips", "<b>试用已结束</b>");
        PluginHost.setStorageAccess(true);
        // Two archives: the first uses up the single allowed download, and the second is the one
        // the gate must refuse.
        PluginHost.addPackedArchive("存档甲", "");
        PluginHost.addPackedArchive("存档乙", "");
        Activity game = PluginHost.resumeGameActivity();
        PluginHost.clickIcon(game);
        Dialog main = PluginHost.shownDialog();
        assertTrue(main instanceof DlgMain);
        // The list is used only once the second archive's row has appeared.
        PluginHost.waitFor(() -> PluginHost.text(root(main), "存档乙") != null);

        // The one download the trial allows; the "use" notice that follows is declined.
        downloadButton(main, "存档甲").performClick();
        // Both sides must show the download before going on: the server's counter and one local
        // record, which is what the limit of 1 is counted against (the third test shows downloads
        // counting against canUse).
        PluginHost.waitFor(() -> server.downloadCount() == 1 && ArchiveDownInfoDB.queryDownBeanList().size() == 1);
        Dialog useNotice = PluginHost.shownDialog();
        PluginHost.text(root(useNotice), "取消").performClick();

        // This is a second download with 1 of 1 already used, so instead of a fetch, DlgNotuse
        // with the configured tip replaces DlgMain.
        downloadButton(main, "存档乙").performClick();
        Dialog gate = PluginHost.shownDialog();
        assertTrue(gate instanceof DlgNotuse);
        assertNotNull(PluginHost.text(root(gate), "试用已结束"));
        assertFalse(main.isShowing());
        // Back does not dismiss the gate, so the archive list cannot be reached again from it.
        gate.onBackPressed();
        assertTrue(gate.isShowing());
        // After the looper is drained the counts are unchanged, so the refused click started no
        // fetch and wrote no record.
        PluginHost.idle();
        assertEquals(1, server.downloadCount());
        assertEquals(1, ArchiveDownInfoDB.queryDownBeanList().size());

        // "去安装" opens the install page; the archive UI stays behind the gate afterwards.
        PluginHost.text(root(gate), "去安装").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The click starts a chooser, and the VIEW intent inside its EXTRA_INTENT carries the
        // config's goCcplayUrl as its data.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.config().getString("goCcplayUrl"), view.getDataString());
        // Reopening from the icon goes straight to DlgNotuse instead of DlgMain, and the server
        // still counts one download.
        PluginHost.clickIcon(game);
        Dialog again = PluginHost.shownDialog();
        assertTrue(again instanceof DlgNotuse);
        assertEquals(1, server.downloadCount());
    }

    @Test
    public void playTimeRunsOutIntoTheInstallNotice() throws Exception {
        PluginHost.start();
        // Flag 2 makes play time the limit: the counter reaches trialDurationLimit 2 while DlgMain
        // is open, and the notice takes over without any click.
        reloadConfig("trialLimitFlag", 2, "trialDurationLimit", 2, "trialEndTips", "试玩时间已到");
        Activity game = PluginHost.resumeGameActivity();
        PluginHost.clickIcon(game);
        Dialog main = PluginHost.shownDialog();
        assertTrue(main instanceof DlgMain);

        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog notice = PluginHost.shownDialog();
        assertFalse(main.isShowing());
        assertNotNull(PluginHost.text(root(notice), "试玩时间已到"));
        assertNotNull(PluginHost.text(root(notice), "去安装"));
        // The notice's cancel view is hidden, leaving only the install action; with back also
        // ignored, the notice cannot be left.
        assertFalse(PluginHost.find(root(notice), DlgNoticeLayout.class).get(0).mCancelView.isShown());
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        // EXPER_TIME holds the play-time counter and equals the limit, 2, once the notice is up.
        assertEquals(2, PluginApplication.getIns().getmPreferences().getLong("EXPER_TIME", 0));

        // Used-up time stays used up: after the install page, the archive UI ends in the same notice at once.
        PluginHost.text(root(notice), "去安装").performClick();
        PluginHost.clickIcon(game);
        Dialog next = PluginHost.shownDialog();
        // The check next != notice rules out the old dialog merely staying on screen, so a new
        // notice must be built on reopening.
        assertTrue(next instanceof DlgNotice && next != notice);
        assertNotNull(PluginHost.text(root(next), "去安装"));
        assertFalse(main.isShowing());
    }

    @Test
    public void copyAndUseRulesFollowTheTrialFlag() throws Exception {
        PluginHost.start();
        ConfigHelper config = ConfigHelper.getIns();
        reloadConfig("trialLimitFlag", 1, "trialTimesLimit", 2);
        // With a limit of 2 and nothing counted yet, both rules pass.
        assertTrue(config.canCopy() && config.canUse());
        // Two copies reach the limit of 2, and 2 of 2 used denies both rules.
        config.saveCopyCount();
        config.saveCopyCount();
        // flag 1: copies count against the limit for copying and for the archive UI.
        assertFalse(config.canCopy());
        assertFalse(config.canUse());
        // flag 0: no limit at all.
        reloadConfig("trialLimitFlag", 0);
        assertTrue(config.canCopy() && config.canUse());
        // flag 1: downloads count against the archive UI only.
        for (int i = 0; i < 3; i++) recordDownload("key" + i);
        reloadConfig("trialLimitFlag", 1, "trialTimesLimit", 3);
        assertTrue(config.canCopy());
        assertFalse(config.canUse());
        // flag 1 with no allowance blocks both.
        reloadConfig("trialTimesLimit", 0);
        assertFalse(config.canCopy() || config.canUse());
        // flag 2: play time decides, not the counts.
        reloadConfig("trialLimitFlag", 2);
        assertTrue(config.canCopy() && config.canUse());
        // any other flag denies.
        reloadConfig("trialLimitFlag", 3, "trialTimesLimit", 10);
        assertFalse(config.canCopy() || config.canUse());
    }

    /**
     * Stores a bare download record for the host's own package. An empty EntityArchiveBean is
     * enough for the row to count against canUse in the third test.
     */
    private static void recordDownload(String key) {
        ArchiveDownloadFileBean row = new ArchiveDownloadFileBean();
        row.primaryKey = key;
        row.pkgName = PluginApplication.getIns().getPackageName();
        row.archiveBean = new EntityArchiveBean();
        ArchiveDownInfoDB.insertOrUpdate(row);
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Returns null when no row shows the name, which makes the caller's performClick fail with a
     * NullPointerException.
     */
    private static View downloadButton(Dialog dialog, String name) {
        PluginHost.scrollTo(root(dialog), name);
        for (DlgArchiveItemLayout row : PluginHost.find(root(dialog), DlgArchiveItemLayout.class)) {
            if (PluginHost.text(row, name) != null) return row.mDownloadLayout.mDownloadBtn;
        }
        return null;
    }

    /** The stand-in's config changes and the plug-in fetches it again. */
    private static void reloadConfig(Object... keyValues) {
        // Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) server.config().put((String) keyValues[i], keyValues[i + 1]);
        // The wait compares by reference: it ends once getConfigBean returns an object other than
        // the one held before intiConfig, so an equal but newly parsed config still counts as
        // fetched.
        ConfigBean old = ConfigHelper.getIns().getConfigBean();
        ConfigHelper.getIns().intiConfig();
        PluginHost.waitFor(() -> ConfigHelper.getIns().getConfigBean() != old);
    }
}
