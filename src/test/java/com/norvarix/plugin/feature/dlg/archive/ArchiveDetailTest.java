/*
 * Checks the archive detail dialog opened by tapping the first home row, reusing ArchiveHomeTest's
 * seed, openHome and waitRows. The archive JSON returned by seed is edited between taps, so each
 * tap shows the server's answer at that moment. A visible archive opens DlgArchiveDetail. One
 * rejected and owned by someone else yields a toast and no dialog. Its creator still sees it, with
 * the reason text.
 */
package com.norvarix.plugin.feature.dlg.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Tapping an archive row opens its detail, unless it was taken away meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDetailTest {

    /** Taps the first row of the home list; returns the detail dialog, or null when none opened. */
    private static View tapFirstRow(View home) {
        // The latest dialog is remembered so a newly opened one can be told apart; the wait also
        // ends on a toast, since an unavailable archive opens no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        PluginHost.find(home, DlgArchiveItemLayout.class).get(0).contentLayout.performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null covers both the toast path and any dialog of another type.
        return latest instanceof DlgArchiveDetail ? latest.getWindow().getDecorView() : null;
    }

    @Test
    public void tapARowShowsTheArchiveAndHidesOneRejectedMeanwhile() throws Exception {
        PluginHost.start();
        JSONObject archive = ArchiveHomeTest.seed("剧情存档一", "11,12");
        PluginHost.server.publishAll();
        View home = ArchiveHomeTest.openHome();
        ArchiveHomeTest.waitRows(home, "剧情存档一");

        View detail = tapFirstRow(home);
        assertNotNull(detail);
        // Category ids 11 and 12 show as their two category names, and author and description
        // carry seed's name prefixes.
        for (String shown : new String[]{"剧情存档一", "作者：作者剧情存档一", "说明剧情存档一", "剧情", "全收集"}) {
            assertNotNull(shown, PluginHost.text(detail, shown));
        }
        // The date line is updateDateTimeMillis formatted as yyyy/MM/dd, followed by seed's
        // version 1.2.
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date(archive.getLongValue("updateDateTimeMillis")));
        assertNotNull(PluginHost.text(detail, date + "发布    游戏版本：1.2"));
        // Dismissed so the next tap starts from the home list again.
        ShadowDialog.getLatestDialog().dismiss();

        // Editing the returned JSON changes what the server answers for the next tap without
        // seeding again; the row itself stays in the list.
        archive.put("status", "rejected");
        archive.put("creatorId", "someone-else");
        assertEquals(null, tapFirstRow(home));
        assertEquals("该存档不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUploaderStillSeesARejectedOrTakenDownArchiveWithItsReason() throws Exception {
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), AuthorizedHelper.FILE_NAME);
        // Written before start, so the host comes up with user 777 logged in, the same id set as
        // creatorId below.
        Files.write(user.toPath(), "{\"userId\":\"777\",\"token\":\"t\"}".getBytes(StandardCharsets.UTF_8));
        PluginHost.start();
        JSONObject archive = ArchiveHomeTest.seed("我的存档", "11");
        archive.put("creatorId", "777");
        PluginHost.server.publishAll();
        View home = ArchiveHomeTest.openHome();
        ArchiveHomeTest.waitRows(home, "我的存档");

        archive.put("status", "rejected");
        archive.put("rejectReason", "图片不清晰");
        // Rejected shows the reason after "不通过原因：", while unpublished below shows the same
        // rejectReason after "下架原因：".
        assertNotNull(PluginHost.text(tapFirstRow(home), "不通过原因：图片不清晰"));
        ShadowDialog.getLatestDialog().dismiss();
        archive.put("status", "unpublished");
        assertNotNull(PluginHost.text(tapFirstRow(home), "下架原因：图片不清晰"));
    }
}
