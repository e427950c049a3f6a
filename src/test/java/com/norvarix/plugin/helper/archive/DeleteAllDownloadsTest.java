/*
 * Tests the "全部删除" action on My's downloads list. Two archives are offered from save files under
 * the host's Saves folder, downloaded one at a time from the archive list and confirmed by their
 * toasts. Confirming the notice must remove the Saves folder, both downloaded files and their
 * records, and empty My's list. A file outside Saves must stay. The restart is checked through the
 * exit codes that refusingExit collects, and a second delete with nothing left only shows a toast.
 */
package com.norvarix.plugin.helper.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * "全部删除" on My → downloads wipes every download and the game data the rules name, then
 * restarts the host. The restart ends with System.exit, which the test refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAllDownloadsTest {

    @Test
    public void deleteAllWipesDownloadsAndGameDataThenRestarts() throws Exception {
        Application host = PluginHost.start();
        // The config is changed before the game resumes, so the archive list and My are built with
        // needRestart false.
        PluginHost.changeConfig(config -> config.put("needRestart", false));
        File saves = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves");
        // keep.txt lies outside Saves, and it must survive the wipe.
        File keep = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/keep.txt");
        PluginHost.write(keep, "not in the rules");
        JSONObject first = PluginHost.offerArchive("Slot 1", host.getPackageName(), PluginHost.write(new File(saves, "slot1.sav"), "one"));
        JSONObject second = PluginHost.offerArchive("Slot 2", host.getPackageName(), PluginHost.write(new File(saves, "slot2.sav"), "two"));
        Activity game = PluginHost.resumeGameActivity();
        // Called to open the archive list; the list dialog is then taken as the latest dialog.
        PluginHost.archiveRows(game);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView recycler = PluginHost.find(list.getWindow().getDecorView(), RecyclerView.class).get(0);
        // Rows are reached by adapter position after scrolling, because a row that is not laid out
        // has no view holder.
        for (int i = 0; i < 2; i++) {
            // Copied into an effectively final local so the lambda can capture it.
            int position = i;
            recycler.scrollToPosition(position);
            PluginHost.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
            DlgArchiveItemLayout row = (DlgArchiveItemLayout) recycler.findViewHolderForAdapterPosition(position).itemView;
            // Resetting the toasts makes the wait match this row's completion toast, not the one
            // left by the previous download.
            ShadowToast.reset();
            row.mDownloadLayout.mDownloadBtn.performClick();
            PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(PluginHost.downloadedFile(first).exists() && PluginHost.downloadedFile(second).exists());

        Dialog my = PluginHost.openMy();
        PluginHost.text(my.getWindow().getDecorView(), "全部删除").performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgNotice);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileAllDel));
        // refusingExit runs the block and returns the codes System.exit was called with.
        // assertRestarted later checks them against the game activity.
        List<Integer> exits = PluginHost.refusingExit(() -> {
            PluginHost.text(notice.getWindow().getDecorView(), StringUtils.getIns().getLanguageBean().mTextConfirmAndRestart).performClick();
            // The wait stays inside the block, so the exit that comes at the end of the restart is
            // still refused.
            PluginHost.waitFor(() -> !saves.exists() && !PluginHost.downloadedFile(first).exists() && !PluginHost.downloadedFile(second).exists());
        });

        assertNull(PluginHost.downloadRecord(first.getString("id")));
        assertNull(PluginHost.downloadRecord(second.getString("id")));
        assertTrue("paths outside the rules stay", keep.exists());
        // After the wipe, My shows no archive rows.
        assertTrue(PluginHost.find(my.getWindow().getDecorView(), DlgArchiveItemLayout.class).isEmpty());
        PluginHost.assertRestarted(game, exits);

        // Nothing is left to delete.
        PluginHost.text(my.getWindow().getDecorView(), "全部删除").performClick();
        assertEquals("本地没有下载记录，快去下载体验吧~", ShadowToast.getTextOfLatestToast());
    }
}
