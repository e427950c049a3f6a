/*
 * Tests copying content codes from the content list dialog and from its detail dialog. Two
 * published contents are added on the server, and the list is opened from the floating icon and
 * its "内容" entry. Each copy must put the code on the clipboard, raise both the local copy count
 * and the server's count by one, and show a toast. A fourth copy, past the allowance, opens
 * DlgNotuse and changes none of these. assertCopied holds the checks shared by each allowed copy.
 */
package com.norvarix.plugin.helper.config;

import static com.norvarix.plugin.PluginHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.feature.dlg.common.DlgNotuse;
import com.norvarix.plugin.feature.dlg.content.DlgContent;
import com.norvarix.plugin.feature.dlg.content.DlgContentDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Copying a content code from the content list and its detail, within the trial's copy allowance. */
@RunWith(RobolectricTestRunner.class)
public class ContentCopyTest {

    @Test
    public void copiesCodesUntilTheAllowanceIsUsed() throws Exception {
        PluginHost.start();
        addContent("礼包甲", "CODE-A");
        addContent("礼包乙", "CODE-B");
        Activity game = PluginHost.resumeGameActivity();
        PluginHost.clickIcon(game);
        PluginHost.text(root(PluginHost.shownDialog()), "内容").performClick();
        Dialog list = PluginHost.shownDialog();
        assertTrue(list instanceof DlgContent);
        // Cards load from the server after the dialog opens, so the test polls until both are
        // present.
        PluginHost.waitFor(() -> card(list, "礼包乙") != null && card(list, "礼包甲") != null);

        PluginHost.text(card(list, "礼包甲"), "复制").performClick();
        assertCopied("CODE-A", 1);
        PluginHost.text(card(list, "礼包乙"), "复制").performClick();
        assertCopied("CODE-B", 2);

        // Clicking a card body, rather than its copy button, opens the detail dialog.
        card(list, "礼包甲").performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgContentDetail);
        Dialog detail = PluginHost.shownDialog();
        // The detail is filled in later, so the test waits for the title before looking for its
        // copy button.
        PluginHost.waitFor(() -> PluginHost.text(root(detail), "礼包甲") != null);
        View copy = PluginHost.text(root(detail), "复制");
        copy.performClick();
        assertCopied("CODE-A", 3);

        // The config's trialTimesLimit (3) is used up: the gate shows instead of a copy.
        copy.performClick();
        assertTrue(PluginHost.shownDialog() instanceof DlgNotuse);
        // Runs pending work, so that any copy report would already have reached the server before
        // the counts are checked.
        PluginHost.idle();
        assertEquals("CODE-A", clipboard());
        assertEquals(3, ConfigHelper.getIns().getCopyCount());
        assertEquals(3, server.copyCount());
    }

    private static void assertCopied(String code, int count) {
        // The server count is polled first because the report arrives after the click; the local
        // checks follow.
        PluginHost.waitFor(() -> server.copyCount() == count);
        assertEquals(code, clipboard());
        assertEquals(count, ConfigHelper.getIns().getCopyCount());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    private static void addContent(String title, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentTitle", title);
        params.put("code", code);
        params.put("publishStatus", 1);
        params.put("recommendStatus", 1);
        params.put("categoryIds", "5");
        server.addContent(params);
    }

    private static View card(Dialog dialog, String title) {
        for (DlgContentItemLayout card : PluginHost.find(root(dialog), DlgContentItemLayout.class)) {
            // A card matches when its subtree holds a view with the title; null is returned when
            // none matches, which the callers' waits poll on.
            if (PluginHost.text(card, title) != null) return card;
        }
        return null;
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}
