/*
 * Drives the feedback tab end to end under Robolectric. Server config sets the tips, the email and
 * the button label, and the config is reloaded. The floating icon then opens the frame dialog, and
 * its "反馈" entry replaces it with the feedback dialog. The test clicks the copy button and checks
 * both the clipboard and the toast.
 */
package com.norvarix.plugin.feature.dlg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.helper.config.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The frame's feedback tab shows the tips and copies the feedback email. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackTabCopiesTheEmail() throws Exception {
        Application host = PluginHost.start();
        PluginHost.server.config().put("archiveFeedbackTips", "Write to <b>us</b>");
        PluginHost.server.config().put("archiveFeedbackEmail", "help@game.test");
        PluginHost.server.config().put("archiveClaimButtonName", "Copy email");
        // The put calls only change the server's config, so intiConfig fetches it again. The wait
        // below holds until the new email has reached the loaded bean, since the dialog is opened
        // only after that.
        ConfigHelper.getIns().intiConfig();
        PluginHost.waitFor(() -> "help@game.test".equals(ConfigHelper.getIns().getConfigBean().feedbackEmail));
        Activity game = PluginHost.resumeGameActivity();
        for (View view : PluginHost.windowViews(game)) {
            // Every window view of the game is scanned, and only the floating main icon is
            // clicked; that click is what brings up the dialog waited for next.
            if (view instanceof FwMainIcon) view.performClick();
        }
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "反馈").performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgFeedback && ShadowDialog.getLatestDialog().isShowing());
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The tips were given with b tags, and the lookup uses the text without them, so a match
        // shows the markup was rendered rather than printed raw.
        assertTrue(PluginHost.text(page, "Write to us").isShown());
        PluginHost.text(page, "Copy email").performClick();
        // Lets the click's posted work run before the clipboard and toast are read.
        PluginHost.idle();

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("help@game.test", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，快来联系我们吧~", ShadowToast.getTextOfLatestToast());
    }
}
