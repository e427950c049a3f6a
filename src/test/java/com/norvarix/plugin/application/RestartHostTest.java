/*
 * Checks the restart path of archive use. An archive is offered on the test server for the host's
 * package, and its row over the game activity is downloaded. The first use notice is cancelled,
 * and a second use from the row is confirmed. The test then checks that the save file holds the
 * archive's contents and that the host was relaunched, using the exit statuses collected while
 * exit was refused.
 */
package com.norvarix.plugin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.language.LanguageBean;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.resource.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * With the config's needRestart on, using an archive asks first and then
 * relaunches the host. The relaunch ends with System.exit, which the test refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartHostTest {

    @Test
    public void usingAnArchiveRestartsTheHostWhenTheConfigAsks() throws Exception {
        Application host = PluginHost.start();
        // The save sits under the host's app-specific directory on external storage, the path the
        // archive is offered for.
        File save = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves/slot1.sav");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "level=7".getBytes());
        // The archive is made while the file holds level=7; the file is then set to level=1, so
        // only a real restore can bring level=7 back.
        PluginHost.offerArchive("Chapter 7", host.getPackageName(), save);
        Files.write(save.toPath(), "level=1".getBytes());
        Activity game = PluginHost.resumeGameActivity();
        // Takes the first archive row listed over the game activity.
        DlgArchiveItemLayout row = PluginHost.archiveRows(game).get(0);
        LanguageBean text = StringUtils.getIns().getLanguageBean();

        // After the download the use is offered with the restart notice; the user cancels.
        row.mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog notice = ShadowDialog.getLatestDialog();
        PluginHost.text(notice.getWindow().getDecorView(), text.mTextCancel).performClick();
        PluginHost.idle();
        assertFalse(notice.isShowing());
        // Cancelling leaves the save file untouched.
        assertEquals("level=1", new String(Files.readAllBytes(save.toPath())));

        // Later the user uses it from the row and confirms.
        PluginHost.waitFor(() -> text.mTextUse.contentEquals(row.mDownloadLayout.mDownloadBtn.getText()));
        row.mDownloadLayout.mDownloadBtn.performClick();
        // The new notice must be a different dialog from the cancelled one, or the wait would pass
        // at once.
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(PluginHost.text(confirm.getWindow().getDecorView(), text.mTextUseArchive) != null);
        // Nothing has been started from the game activity before the confirmation.
        assertNull(shadowOf(game).getNextStartedActivity());
        // refusingExit runs the block and returns the exit statuses it refused; the toast marks
        // the end of the extraction.
        List<Integer> exits = PluginHost.refusingExit(() -> {
            PluginHost.text(confirm.getWindow().getDecorView(), text.mTextUseArchive).performClick();
            PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
        });

        assertEquals("level=7", new String(Files.readAllBytes(save.toPath())));
        PluginHost.assertRestarted(game, exits);
    }
}
