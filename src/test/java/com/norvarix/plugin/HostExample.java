/*
 * The test passes only if the plug-in adds an FwMainIcon window over a plain resumed activity and
 * a click on it leads to a showing dialog. What it prints is the example's output.
 */
package com.norvarix.plugin;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.helper.config.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's example: a host game attaches the plug-in, resumes a game activity, and the
 * floating icon opens the archive dialog. Prints what the plug-in shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void hostStartsThePlugin() throws Exception {
        PluginHost.start();
        // start has already waited for sdkSwitch and a non-empty category list, so the config is
        // loaded by this point.
        System.out.println("config from " + PluginHost.server.baseUrl() + ": tool " + ConfigHelper.getIns().getConfigBean().toolName);
        Activity game = PluginHost.resumeGameActivity();
        View icon = null;
        // If there are several icons, the last one in window order is kept.
        for (View view : PluginHost.windowViews(game)) {
            if (view instanceof FwMainIcon) icon = view;
        }
        assertNotNull("floating icon over " + game, icon);
        System.out.println("floating icon shown over the game activity");
        icon.performClick();
        // waitFor idles the main looper on each try, so work posted by the click gets done; it
        // fails after 15 s.
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + dialog.getClass().getSimpleName());
        // Walks the dialog's view tree depth first and prints only shown, non-empty texts.
        for (TextView text : PluginHost.find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) System.out.println("  " + text.getText());
        }
    }

}
