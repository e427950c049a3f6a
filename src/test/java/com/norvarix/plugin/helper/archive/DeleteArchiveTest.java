/*
 * Tests deleting a downloaded archive from the My dialog. Each test writes a save file, offers an
 * archive packed from it, downloads that archive through the game's first archive row, then clicks
 * the row's delete button in My and confirms the notice. The config's delType decides what the
 * delete removes. With the default config, only the downloaded file, its record and its row go.
 * With delType 2, the files the archive wrote go too, and the notice shows a different text, which
 * each test checks before confirming.
 */
package com.norvarix.plugin.helper.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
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

/** The user deletes one downloaded archive from My → downloads. */
@RunWith(RobolectricTestRunner.class)
public class DeleteArchiveTest {

    @Test
    public void deleteOneDownloadKeepsTheGameFiles() throws Exception {
        Application host = PluginHost.start();
        // With needRestart false, applying the archive after download does not start a restart
        // that would take the test away from the game activity.
        PluginHost.changeConfig(config -> config.put("needRestart", false));
        // The save is written before offerArchive, so the packed archive holds "level=7".
        File save = gameFile(host, "slot1.sav", "level=7");
        JSONObject archive = PluginHost.offerArchive("Chapter 7", host.getPackageName(), save);
        Activity game = PluginHost.resumeGameActivity();
        download(game);

        Dialog my = PluginHost.openMy();
        List<DlgArchiveItemLayout> rows = PluginHost.find(my.getWindow().getDecorView(), DlgArchiveItemLayout.class);
        // Exactly one row is listed because one archive was downloaded.
        assertEquals(1, rows.size());
        rows.get(0).mDownloadLayout.mDelBtn.performClick();
        // The notice opens after the click is handled, so the test polls rather than reading the
        // latest dialog at once.
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextNoticeArchiveDel));
        PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextConfirm).performClick();

        // Both the file and the row must be gone, because the list in My is refreshed only after
        // the file is deleted.
        PluginHost.waitFor(() -> !PluginHost.downloadedFile(archive).exists()
                && PluginHost.find(my.getWindow().getDecorView(), DlgArchiveItemLayout.class).isEmpty());
        assertEquals(null, PluginHost.downloadRecord(archive.getString("id")));
        // The save still reads "level=7", which shows that the default delete leaves the game's
        // files alone.
        assertEquals("level=7", new String(Files.readAllBytes(save.toPath())));
    }

    @Test
    public void deleteWithGameFilesRemovesWhatTheArchiveWrote() throws Exception {
        Application host = PluginHost.start();
        PluginHost.changeConfig(config -> {
            config.put("needRestart", false);
            // delType 2 makes delete also remove the files the archive wrote, and switches the
            // notice to mTextNoticeArchiveFileDel.
            config.put("delType", 2);
        });
        File save = gameFile(host, "slot1.sav", "level=7");
        JSONObject archive = PluginHost.offerArchive("Chapter 7", host.getPackageName(), save);
        // settings.cfg is written after the archive was packed, so it is not in the archive and
        // must survive the delete.
        File own = gameFile(host, "settings.cfg", "volume=3");
        Activity game = PluginHost.resumeGameActivity();
        download(game);

        Dialog my = PluginHost.openMy();
        PluginHost.find(my.getWindow().getDecorView(), DlgArchiveItemLayout.class).get(0).mDownloadLayout.mDelBtn.performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileDel));
        PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextConfirm).performClick();

        // The save came from the archive, so it has to be removed along with the downloaded file.
        PluginHost.waitFor(() -> !PluginHost.downloadedFile(archive).exists() && !save.exists());
        assertTrue("files the archive did not write stay", own.exists());
        assertEquals(null, PluginHost.downloadRecord(archive.getString("id")));
    }

    private static File gameFile(Application host, String name, String text) throws Exception {
        // Path under external storage for the host package's Saves folder, the same place the
        // archive tests read from.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves/" + name);
        return PluginHost.write(file, text);
    }

    /** Downloads (and so applies) the first archive of the list. */
    private static void download(Activity game) {
        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        // Waits for the completion toast, which the program shows once the archive has been
        // downloaded and unpacked.
        PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
