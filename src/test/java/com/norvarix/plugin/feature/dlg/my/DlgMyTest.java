/*
 * Tests the "My" dialog for a user restored from a quick-login file written before host start.
 * Archives are added to the server with an owner, a status and a reject reason. The first test
 * downloads one archive from the list. It checks that My's first view lists downloads, and that
 * the filters on the uploads tab split the user's own uploads by status, showing the reason for a
 * rejection. The second test checks the red dot beside the rejected filter, which clears once that
 * filter is tapped. The third switches the archive and content lists off and checks that My still
 * opens.
 */
package com.norvarix.plugin.feature.dlg.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The "My" page of a returning user, and the red dot for a rejected upload. */
@RunWith(RobolectricTestRunner.class)
public class DlgMyTest {

    /** An archive of the given user on the stand-in, with a small served file. */
    private static JSONObject archive(String name, String userId, String status, String reason) {
        // The served file path is built from the hash of the name, so two archives with the same
        // name share one file entry.
        PluginHost.server.putFile("media/frmres/" + name.hashCode(), ("packed " + name).getBytes());
        Map<String, Object> params = new HashMap<>();
        params.put("archiveName", name);
        params.put("archiveFile", "media/frmres/" + name.hashCode());
        params.put("userId", userId);
        params.put("status", status);
        params.put("rejectReason", reason);
        return PluginHost.server.addArchive(params);
    }

    /** A user who logged in on an earlier run: the quick-login file in the app's files, then host start. */
    private static Activity startAsReturningUser() throws Exception {
        // The file must exist before PluginHost.start so the user is already logged in as u7; the
        // uploads below are matched against that id.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), AuthorizedHelper.FILE_NAME).toPath(),
                "{\"userId\":\"u7\",\"token\":\"t7\"}".getBytes());
        PluginHost.start();
        return PluginHost.resumeGameActivity();
    }

    /**
     * PluginHost.text returns null when no view has the string, and that counts as not shown.
     */
    private static boolean shows(View root, String text) {
        TextView view = PluginHost.text(root, text);
        return view != null && view.isShown();
    }

    @Test
    public void myPageListsDownloadsAndOwnUploadsByStatus() throws Exception {
        Activity game = startAsReturningUser();
        assertEquals("u7", AuthorizedHelper.getIns().getUserId());
        // One archive belongs to another user; u7 gets one draft, one rejected and one published,
        // one for each filter tab tapped below.
        archive("Someone else's", "u8", "published", "");
        archive("Draft save", "u7", "draft", "");
        archive("Rejected save", "u7", "rejected", "画面不符");
        archive("Shared save", "u7", "published", "");

        // download one from the archive list; the "use" notice that follows is cancelled
        View list = PluginHost.openFromIcon(game).getWindow().getDecorView();
        PluginHost.waitFor(() -> shows(list, "Shared save"));
        for (DlgArchiveItemLayout row : PluginHost.find(list, DlgArchiveItemLayout.class)) {
            // Only the row whose title matches gets its download button tapped, so the server
            // should count exactly one download.
            if (PluginHost.text(row, "Shared save") != null) PluginHost.tap(row.mDownloadLayout.mDownloadBtn);
        }
        // Two conditions must both hold: the server's download count reaches 1, and the notice
        // that follows shows its "取消" button. Only then is that button tapped.
        PluginHost.waitFor(() -> PluginHost.server.downloadCount() == 1 && PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消") != null);
        PluginHost.tap(PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));

        PluginHost.tap(PluginHost.text(list, "我的"));
        Dialog dlgMy = ShadowDialog.getLatestDialog();
        assertTrue(dlgMy instanceof DlgMy);
        View my = dlgMy.getWindow().getDecorView();
        PluginHost.waitFor(() -> shows(my, "Shared save"));
        // Before the uploads tab is opened, My lists downloads, and the draft was never
        // downloaded.
        assertNull(PluginHost.text(my, "Draft save"));

        PluginHost.tap(PluginHost.text(my, "上传的存档"));
        PluginHost.waitFor(() -> shows(my, "Draft save"));
        // The uploads tab first shows the draft. "通过" switches to published uploads, where only
        // u7's shared save appears and the other user's published archive does not.
        PluginHost.tap(PluginHost.text(my, "通过"));
        PluginHost.waitFor(() -> shows(my, "Shared save"));
        assertNull(PluginHost.text(my, "Someone else's"));
        PluginHost.tap(PluginHost.text(my, "不通过/下架"));
        // The rejected filter shows the reason after the prefix "不通过原因：", here "不通过原因：画面不符".
        PluginHost.waitFor(() -> shows(my, "Rejected save") && shows(my, "不通过原因：画面不符"));
        // Each filter replaces the list, so the earlier filters' archives are no longer shown.
        assertTrue(!shows(my, "Shared save") && !shows(my, "Draft save"));
    }

    @Test
    public void rejectedUploadShowsARedDotUntilItsTabIsOpened() throws Exception {
        Activity game = startAsReturningUser();
        JSONObject rejected = archive("Rejected save", "u7", "rejected", "画面不符");
        View list = PluginHost.openFromIcon(game).getWindow().getDecorView();
        // opening the archive list asks the server whether this user has rejected uploads
        PluginHost.waitFor(() -> ConfigHelper.getIns().hasUnPassArchive());
        PluginHost.tap(PluginHost.text(list, "我的"));
        View my = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PluginHost.tap(PluginHost.text(my, "上传的存档"));
        TextView unPass = PluginHost.text(my, "不通过/下架");
        // The dot is taken as the second child of the label's parent, so this test depends on that
        // layout order.
        View dot = ((ViewGroup) unPass.getParent()).getChildAt(1);
        assertTrue(dot.isShown());

        PluginHost.tap(unPass);
        PluginHost.waitFor(() -> !dot.isShown());
        // The flag is read from the object addArchive returned, so this passes only if the server
        // marks that same record when the rejected filter is opened.
        assertTrue(rejected.getBooleanValue("tipCancelled"));
    }

    /** Archives and content lists off, a content module that takes uploads: My opens with no tab. */
    @Test
    public void myOpensWithoutAnyTab() throws Exception {
        Activity game = startAsReturningUser();
        // Both changes are applied before the icon is tapped, so My is built under the new config.
        PluginHost.changeConfig(config -> {
            config.put("checkStatusArchive", 0);
            config.put("checkStatusContent", 0);
        });

        // tapFor is given the icon's dialog, the label "我的" and DlgMy, and its result is used
        // directly as the My dialog.
        DlgMy my = PluginHost.tapFor(PluginHost.tapIcon(game), "我的", DlgMy.class);
        assertTrue(shows(my.getWindow().getDecorView(), "我的"));
    }
}
