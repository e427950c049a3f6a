/*
 * Drives the plugin from the floating icon through the main dialog's "教程" entry to a web dialog.
 * It checks the dialog's title text, the help page URL on the local test server and that
 * JavaScript is on. It then checks how the back icon walks the web view's history before it closes
 * the dialog.
 */
package com.norvarix.plugin.feature.dlg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.DlgWebViewLayout;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DlgMain's "教程" opens the help centre page in a web dialog; back walks its history. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void tutorialOpensTheHelpCentre() throws Exception {
        PluginHost.start();
        Activity game = PluginHost.resumeGameActivity();
        // Every FwMainIcon among the game window's views is clicked, which is expected to show the
        // main dialog.
        for (View view : PluginHost.windowViews(game)) {
            if (view instanceof FwMainIcon) view.performClick();
        }
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "教程").performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgWebView && ShadowDialog.getLatestDialog().isShowing());
        // The cast is only valid because the wait above held only once the newest dialog was a
        // showing DlgWebView.
        DlgWebView dialog = (DlgWebView) ShadowDialog.getLatestDialog();
        View page = dialog.getWindow().getDecorView();
        assertTrue(PluginHost.text(page, "使用教程").isShown());
        WebView web = PluginHost.find(page, WebView.class).get(0);
        assertEquals(PluginHost.server.baseUrl() + "/files/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The user follows a link; back returns to the help page, a second back closes the dialog.
        // (Robolectric's WebView loads nothing; it keeps the history it is given.)
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(PluginHost.server.baseUrl() + "/files/install.html");
        DlgWebViewLayout layout = PluginHost.find(page, DlgWebViewLayout.class).get(0);
        // With an earlier entry in the history, this tap makes one goBack call inside the web view
        // and leaves the dialog open.
        layout.mBackIcon.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The earlier entry is now used up, so this tap is expected to dismiss the dialog.
        layout.mBackIcon.performClick();
        assertFalse(dialog.isShowing());
    }
}
