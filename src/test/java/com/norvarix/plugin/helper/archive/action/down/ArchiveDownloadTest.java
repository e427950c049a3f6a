/*
 * Tests the download button of an archive list row in the game. The first test runs the storage
 * permission detour through BAcm and the all-files-access settings screen. Only after access is
 * granted does the download start, and then the fetched bytes, the stored record and the progress
 * dialog are checked. The second test declines a version warning, then ignores it and fetches a
 * file the server lacks. The third test shows that a local file already holding the archive's
 * bytes is recorded without any fetch. offerSave packs a save into an archive on the test server,
 * and fileKey derives that archive's server file key from its URL.
 */
package com.norvarix.plugin.helper.archive.action.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoColumn;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.dlg.common.DlgProgress;
import com.norvarix.plugin.resource.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A user downloads a shared archive from the archive list. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDownloadTest {

    @Test
    public void downloadFromListRowAfterGrantingStorage() throws Exception {
        Application host = PluginHost.start();
        JSONObject archive = offerSave(host, "Chapter 7 save");
        // Storage access is off, so the click has to route through the permission activity instead
        // of downloading.
        PluginHost.setStorageAccess(false);
        Activity game = PluginHost.resumeGameActivity();
        DlgArchiveItemLayout row = PluginHost.archiveRows(game).get(0);

        row.mDownloadLayout.mDownloadBtn.performClick();
        // Runs the posted work so the started activity can be read.
        PluginHost.idle();
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(BAcm.class.getName(), screen.getComponent().getClassName());
        // The intercepted intent is turned into a real BAcm so that it, in turn, launches the
        // settings screen for a result.
        ActivityController<BAcm> permission = Robolectric.buildActivity(BAcm.class, screen).setup();
        ShadowActivity.IntentForResult settings = shadowOf(permission.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());
        // No progress dialog may exist yet, so the download is held back until access is given.
        assertTrue("nothing starts before access is given", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DlgProgress));

        // Access is turned on before the result is delivered, so the return from settings finds it
        // granted.
        PluginHost.setStorageAccess(true);
        shadowOf(permission.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(permission.get().isFinishing());

        String id = archive.getString("id");
        // The server counts one download report, and the local record exists once the fetch has
        // finished.
        PluginHost.waitFor(() -> PluginHost.server.downloadCount() == 1 && PluginHost.downloadRecord(id) != null);
        File downloaded = PluginHost.downloadedFile(archive);
        // The file on disk must match the server's bytes exactly.
        assertArrayEquals(PluginHost.server.file(fileKey(archive)), Files.readAllBytes(downloaded.toPath()));
        ContentValues record = PluginHost.downloadRecord(id);
        assertEquals(host.getPackageName(), record.getAsString(ArchiveDownInfoColumn.PACKAGE_NAME));
        // The record's primary key is the downloaded file's name.
        assertEquals(downloaded.getName(), record.getAsString(ArchiveDownInfoColumn.PRIMARY_KEY));
        assertEquals(0, (int) record.getAsInteger(ArchiveDownInfoColumn.RESULT));

        // The progress dialog was shown during the download and is hidden by the time the download
        // has finished.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DlgProgress).findFirst().orElse(null);
        assertNotNull("progress dialog shown", progress);
        assertNotNull(PluginHost.text(progress.getWindow().getDecorView(), "存档下载中，下载后点击使用自动使用存档并启动游戏~"));
        assertFalse(progress.isShowing());
        // After download the row's button switches to the "use" text.
        PluginHost.waitFor(() -> StringUtils.getIns().getLanguageBean().mTextUse.contentEquals(row.mDownloadLayout.mDownloadBtn.getText()));
    }

    @Test
    public void downloadThatDoesNotFinishLeavesNoRecord() throws Exception {
        Application host = PluginHost.start();
        // archiveMinVersionCode 30 against the archive's versionCode 31 makes the program warn
        // before downloading.
        PluginHost.changeConfig(config -> config.put("archiveMinVersionCode", 30));
        JSONObject archive = offerSave(host, "Newer game save");
        archive.put("versionCode", 31);
        // Points the archive at a file the server does not hold, so the fetch fails.
        archive.put("staticArchiveFile", PluginHost.server.baseUrl() + "/files/gone.archive");
        Activity game = PluginHost.resumeGameActivity();
        DlgArchiveItemLayout row = PluginHost.archiveRows(game).get(0);

        // The game (version 30) is older than the archive: the user declines the warning.
        row.mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog warning = ShadowDialog.getLatestDialog();
        PluginHost.text(warning.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextCancel).performClick();
        PluginHost.idle();
        assertFalse(warning.isShowing());
        // Cancelling the warning must not start a download.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DlgProgress));

        // "Continue" fetches a file the server no longer has: no record, no report.
        row.mDownloadLayout.mDownloadBtn.performClick();
        // Waits for a fresh notice, since the declined warning is still the latest dialog until
        // the new one opens.
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog() instanceof DlgNotice);
        PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mIgnoreAndGoon).performClick();
        // The progress dialog opens for the failed fetch and is hidden when it ends.
        PluginHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DlgProgress && !d.isShowing()));
        PluginHost.idle();
        assertNull(PluginHost.downloadRecord(archive.getString("id")));
        assertEquals(0, PluginHost.server.downloadCount());
        // A failed download leaves the button on its download text.
        assertEquals(StringUtils.getIns().getLanguageBean().mTextDownload, row.mDownloadLayout.mDownloadBtn.getText().toString());
    }

    @Test
    public void completeLocalFileIsRecordedWithoutFetching() throws Exception {
        Application host = PluginHost.start();
        JSONObject archive = offerSave(host, "Kept save");
        File local = PluginHost.downloadedFile(archive);
        // The correct bytes are placed at the local path before the game starts.
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), PluginHost.server.file(fileKey(archive)));
        // The server copy is emptied, so any fetch would shrink the file and fail the length check
        // below.
        PluginHost.server.putFile(fileKey(archive), new byte[0]);
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> PluginHost.downloadRecord(archive.getString("id")) != null);
        // The local file keeps the archive's full size, which shows it was not overwritten.
        assertEquals(archive.getLongValue("archiveFileSize"), local.length());
        PluginHost.idle();
        // Waits out pending work so that a late report would still be counted.
        assertEquals("nothing was fetched, so nothing is reported", 0, PluginHost.server.downloadCount());
    }

    /** A save of the host game, written by the test, packed by the program and offered on the stand-in. */
    private static JSONObject offerSave(Application host, String name) throws Exception {
        File save = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves/slot1.sav");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "level=7;gold=1200".getBytes());
        // The parent folder is passed, so the whole Saves folder is packed.
        return PluginHost.offerArchive(name, host.getPackageName(), save.getParentFile());
    }

    private static String fileKey(JSONObject archive) {
        String url = archive.getString("staticArchiveFile");
        // Adding 7 skips "/files/" itself; for example, "base/files/media/frmres/a" gives
        // "media/frmres/a".
        return url.substring(url.indexOf("/files/") + 7);
    }
}
