/*
 * Opens the uploaded-archive, downloaded-archive and uploaded-content dialogs directly through
 * their checkAndShow methods over the archive home, after seeding server archives, content or
 * local download records. openArchiveHome must run first: it starts the host, grants storage
 * access and opens DlgMain from the floating icon. The upload lists need the logged-in user's id
 * to separate own items from others'. Status tabs are switched by tapping their labels, and each
 * check waits until the row text is actually shown.
 */
package com.norvarix.plugin.feature.dlg;

import static com.norvarix.plugin.PluginHost.server;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.core.widget.dlg.layout.upload.archive.DlgUploadedLayout;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.dlg.archive.DlgUploaded;
import com.norvarix.plugin.feature.dlg.common.DlgDownloaded;
import com.norvarix.plugin.feature.dlg.content.DlgUploadedContent;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The stand-alone uploaded/downloaded dialogs open when a caller calls them, and list their items. */
@RunWith(RobolectricTestRunner.class)
public class UnreachableDialogsTest {

    @Test
    public void uploadedArchivesDialogListsTheUsersArchivesByStatus() throws Exception {
        Activity game = openArchiveHome();
        String me = loggedInUser();
        // Three archives by the logged-in user, drafted, as addPackedArchive leaves it, and
        // rejected with a reason, plus one by user 999 that must not appear.
        PluginHost.addPackedArchive("我的草稿", me).put("status", "draft");
        PluginHost.addPackedArchive("我的已发布", me);
        PluginHost.addPackedArchive("我的被拒", me).fluentPut("status", "rejected").put("rejectReason", "截图不清楚");
        PluginHost.addPackedArchive("别人的已发布", "999");

        DlgUploaded.checkAndShow(game);
        Dialog dialog = PluginHost.shownDialog();
        assertTrue(dialog instanceof DlgUploaded);
        View root = dialog.getWindow().getDecorView();
        // The dialog starts on the draft tab. shown() requires isShown, so a row in a hidden tab
        // does not count.
        PluginHost.waitFor(() -> shown(root, "我的草稿"));
        PluginHost.text(root, "通过").performClick();
        PluginHost.waitFor(() -> shown(root, "我的已发布"));
        // The published archive of user 999 is not listed beside the user's own.
        assertNull(PluginHost.text(root, "别人的已发布"));
        PluginHost.text(root, "不通过/下架").performClick();
        // The rejected row also shows its rejectReason after the "不通过原因：" prefix.
        PluginHost.waitFor(() -> shown(root, "我的被拒") && shown(root, "不通过原因：截图不清楚"));

        // Closing it goes back to the archive home it was opened over.
        PluginHost.find(root, DlgUploadedLayout.class).get(0).mBackIcon.performClick();
        // Lets the dismissal run before the shown dialog is checked again.
        PluginHost.idle();
        assertTrue(PluginHost.shownDialog() instanceof DlgMain);
    }

    @Test
    public void downloadedDialogListsTheDownloadRecords() throws Exception {
        Activity game = openArchiveHome();
        for (String name : new String[]{"下载甲", "下载乙"}) {
            // An empty creator id, since download records do not depend on a user.
            JSONObject archive = PluginHost.addPackedArchive(name, "");
            ArchiveDownloadFileBean row = new ArchiveDownloadFileBean();
            row.archiveBean = archive.toJavaObject(EntityArchiveBean.class);
            // Keyed by the archive's primary key and the running app's package, so the records
            // belong to the current game.
            row.primaryKey = row.archiveBean.getPrimaryKey();
            row.pkgName = PluginApplication.getIns().getPackageName();
            ArchiveDownInfoDB.insertOrUpdate(row);
        }

        DlgDownloaded.checkAndShow(game);
        Dialog dialog = PluginHost.shownDialog();
        assertTrue(dialog instanceof DlgDownloaded);
        View root = dialog.getWindow().getDecorView();
        // The bulk-delete label is there at once; the rows load later and are waited for below.
        assertNotNull(PluginHost.text(root, "全部删除"));
        PluginHost.waitFor(() -> PluginHost.scrollTo(root, "下载甲") != null && PluginHost.scrollTo(root, "下载乙") != null);
    }

    @Test
    public void uploadedContentDialogListsTheUsersContent() throws Exception {
        Activity game = openArchiveHome();
        String me = loggedInUser();
        addContent("我的待审内容", me, 0);
        addContent("我的已发布内容", me, 1);

        // Uses the first content config of the loaded config bean; a config without content
        // entries would throw here.
        DlgUploadedContent.checkAndShow(game, ConfigHelper.getIns().getConfigBean().contentConfigBeans.get(0));
        Dialog dialog = PluginHost.shownDialog();
        assertTrue(dialog instanceof DlgUploadedContent);
        View root = dialog.getWindow().getDecorView();
        PluginHost.waitFor(() -> shown(root, "我的待审内容"));
        // Content with publishStatus 1 is listed under "通过", while publishStatus 0 is listed on
        // the tab the dialog opens with.
        PluginHost.text(root, "通过").performClick();
        PluginHost.waitFor(() -> shown(root, "我的已发布内容"));
    }

    private static boolean shown(View root, String text) {
        View view = PluginHost.text(root, text);
        // A view that exists but is not on screen, for instance in another tab, counts as not
        // shown.
        return view != null && view.isShown();
    }

    private static Activity openArchiveHome() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        Activity game = PluginHost.resumeGameActivity();
        PluginHost.clickIcon(game);
        // Every test in this class relies on DlgMain being open before its own dialog is shown.
        assertTrue(PluginHost.shownDialog() instanceof DlgMain);
        return game;
    }

    /** The user registers the way the upload forms do before anything is uploaded. */
    private static String loggedInUser() {
        // login runs asynchronously, so the user id is read only after isLogin turns true.
        AuthorizedHelper.getIns().login(null);
        PluginHost.waitFor(() -> AuthorizedHelper.getIns().isLogin());
        return AuthorizedHelper.getIns().getUserId();
    }

    private static void addContent(String title, String creatorId, int publishStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentTitle", title);
        // The code is derived from publishStatus, giving the two items of one test distinct codes
        // C-0 and C-1.
        params.put("code", "C-" + publishStatus);
        params.put("creatorId", creatorId);
        params.put("publishStatus", publishStatus);
        params.put("categoryIds", "5");
        server.addContent(params);
    }
}
