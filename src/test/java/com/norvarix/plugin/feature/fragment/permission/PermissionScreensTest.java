/*
 * Tests the storage and camera permission screens, each started as BAcm from the game activity
 * with a callback. Robolectric does not run the settings page or the system prompt, so the test
 * delivers both results itself. Every result goes to one shared callback that records "suc" or
 * "fail" in order, and each step asserts the whole list so far. The storage screen's path depends
 * on the all-files-access app-op, on the host's targetSdkVersion and on whether access is already
 * given.
 */
package com.norvarix.plugin.feature.fragment.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The storage and camera screens report the user's answer to the caller's AIDL callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    /**
     * Holds every answer in the order received; the asserts compare its toString, so both the
     * count and the order of callbacks matter.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Both screens in a test report to this one callback, so answers build up across the test's
     * steps.
     */
    private final SimpleOnRequestPermissionsResultCallback callback = new SimpleOnRequestPermissionsResultCallback() {
        @Override
        public void onPermissionSuc() {
            answers.add("suc");
        }

        @Override
        public void onPermissionFail() {
            answers.add("fail");
        }
    };

    @Test
    public void grantedStorageAndRefusedCameraReachTheCaller() throws Exception {
        Application host = PluginHost.start();
        // The app-op starts neither allowed nor ignored, so the storage screen has to open the
        // settings page.
        setAllFilesAccess(host, AppOpsManager.MODE_DEFAULT);
        // Camera is denied, so the camera screen has to prompt.
        shadowOf(host).denyPermissions(Manifest.permission.CAMERA);
        Activity game = PluginHost.resumeGameActivity();

        // Storage: the screen opens the all-files-access settings page; the user turns it on and comes back.
        RequestStorageFragment.startRequestStorageActivity(game, callback);
        BAcm screen = openScreen(game);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The settings intent must point at this package through a package: URI.
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());
        setAllFilesAccess(host, AppOpsManager.MODE_ALLOWED);
        // Access is turned on before the result arrives, and the result code is RESULT_CANCELED. A
        // "suc" answer therefore shows the screen checks the app-op again instead of trusting the
        // code.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[suc]", answers.toString());
        // After reporting, the screen finishes.
        assertTrue(screen.isFinishing());

        // Camera: the system prompt is refused.
        RequestCameraFragment.startRequestCameraActivity(game, callback);
        screen = openScreen(game);
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, prompt.requestedPermissions[0]);
        // Robolectric does not answer the prompt, so the test calls onRequestPermissionsResult
        // itself with the prompt's own request code.
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[suc, fail]", answers.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storageRules() throws Exception {
        Application host = PluginHost.start();
        Activity game = PluginHost.resumeGameActivity();

        // Back from the settings page without access: failure.
        setAllFilesAccess(host, AppOpsManager.MODE_IGNORED);
        RequestStorageFragment.startRequestStorageActivity(game, callback);
        BAcm screen = openScreen(game);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        // Here the reverse case: RESULT_OK with the app-op ignored still gives "fail".
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("[fail]", answers.toString());

        // A plug-in built for a target below R asks for WRITE_EXTERNAL_STORAGE instead.
        host.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        shadowOf(host).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestStorageFragment.startRequestStorageActivity(game, callback);
        screen = openScreen(game);
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, prompt.requestedPermissions[0]);
        // The permission is granted before the result is delivered, so a fresh permission check
        // agrees with the grant result passed in.
        shadowOf(host).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[fail, suc]", answers.toString());

        // Already granted: the caller hears at once and no screen is started.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop what was started so far
        }
        RequestStorageFragment.startRequestStorageActivity(game, callback);
        // Target Q with the permission granted counts as already allowed, so "suc" is added
        // without any screen.
        assertEquals("[fail, suc, suc]", answers.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Starts the screen the plug-in asked for, as the system would. */
    private static BAcm openScreen(Activity game) {
        // The screen must be the BAcm the plug-in asked for. setup drives it to resumed, which is
        // when it opens settings or prompts.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BAcm.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BAcm.class, intent).setup().get();
    }

    private static void setAllFilesAccess(Application host, int mode) {
        AppOpsManager ops = (AppOpsManager) host.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the all-files-access app-op in Robolectric for this process's uid and the host
        // package, which is what the screens read back.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), host.getPackageName(), mode);
    }
}
