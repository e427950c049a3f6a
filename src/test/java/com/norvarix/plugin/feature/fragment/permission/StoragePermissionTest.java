/*
 * Tests the storage-permission screen that stands before an archive download. offerSave writes a
 * save file under the host's external data folder and offers an archive built from it. Tapping
 * download on the first archive row then starts a BAcm screen in place of downloading. When access
 * is not given on the settings page, the screen finishes and nothing is downloaded. For a host
 * targeting Q, a granted runtime permission lets the download go ahead.
 */
package com.norvarix.plugin.feature.fragment.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.feature.dlg.common.DlgProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The storage-permission screen in front of an archive download. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    @Test
    public void accessNotGivenOnTheSettingsPageStopsTheDownload() throws Exception {
        Application host = PluginHost.start();
        JSONObject archive = offerSave(host);
        // Storage access is off, so the download has to go through the permission screen.
        PluginHost.setStorageAccess(false);
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.idle();
        // The screen is built from the intent the game started, as the system would start it.
        ActivityController<BAcm> screen = Robolectric.buildActivity(BAcm.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult settings = shadowOf(screen.get()).getNextStartedActivityForResult();
        // RESULT_OK comes back without access being given, and the outcome must be treated as a
        // refusal.
        shadowOf(screen.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);

        assertTrue(screen.get().isFinishing());
        PluginHost.idle();
        // A stopped download shows no progress dialog, keeps no download record and never reaches
        // the server.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DlgProgress));
        assertNull(PluginHost.downloadRecord(archive.getString("id")));
        assertEquals(0, PluginHost.server.downloadCount());
    }

    @Test
    public void hostTargetingBelowAndroid11AsksForTheRuntimePermission() throws Exception {
        Application host = PluginHost.start();
        JSONObject archive = offerSave(host);
        // Q is below Android 11, so the screen asks for WRITE_EXTERNAL_STORAGE at runtime instead
        // of opening settings.
        host.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<BAcm> screen = Robolectric.buildActivity(BAcm.class, started).setup();
        // Exactly one permission is requested, and it is WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        // The permission is granted before the result is delivered, so the screen's own check
        // agrees with the grant.
        shadowOf(host).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.get().onRequestPermissionsResult(shadowOf(screen.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(screen.get().isFinishing());
        // The download goes on after the screen closes and ends in a record for this archive's id.
        PluginHost.waitFor(() -> PluginHost.downloadRecord(archive.getString("id")) != null);
    }

    private static JSONObject offerSave(Application host) throws Exception {
        // The save sits in the host's external data folder under files/Saves. The archive is
        // offered from that parent folder.
        File save = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves/slot1.sav");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "level=3".getBytes());
        return PluginHost.offerArchive("Level 3 save", host.getPackageName(), save.getParentFile());
    }
}
