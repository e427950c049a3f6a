/*
 * Starts PluginApplication as the manifest's application and checks the launcher path:
 * InitActivity finishes and hands over to MainActivity, over which the floating icon appears and
 * opens DlgMain. Before any test runs, the server's URL is set as system properties, so the
 * application's onCreate reaches the test server.
 */
package com.norvarix.plugin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.app.InitActivity;
import com.norvarix.plugin.app.MainActivity;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import gameserver.GameServerStandIn;

/** The plug-in's own APK starts alone from its launcher activity, with no host's copy of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class StandAloneStartTest {

    /** The manifest's application fetches the config in onCreate, so the settings come first. */
    @BeforeClass
    public static void startServer() throws Exception {
        PluginHost.server = GameServerStandIn.start();
        // Both the API base and the upload host point at the same test server.
        System.setProperty("norvarix.api.base", PluginHost.server.baseUrl());
        System.setProperty("norvarix.upload.host", PluginHost.server.baseUrl());
    }

    @Test
    public void launcherStartShowsTheIconOverMainActivity() {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        // No extracted copy of the plug-in APK exists, and the resource file is the APK the app
        // runs from.
        assertFalse(new File(app.getFilesDir(), "com.norvarix.plugin.apk").exists());
        assertEquals(new File(app.getApplicationInfo().sourceDir), app.getResourceFile());

        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // InitActivity finishes during setup and forwards to MainActivity through an intent.
        assertTrue(init.isFinishing());
        // The singleton must still be the application Robolectric created.
        assertEquals("no second application is attached", app, PluginApplication.getIns());
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The icon may be attached later than setup, so the test waits for it before opening it.
        PluginHost.waitFor(() -> PluginHost.windowViews(main).stream().anyMatch(v -> v instanceof FwMainIcon));
        assertTrue(PluginHost.openFromIcon(main) instanceof DlgMain);
    }
}
