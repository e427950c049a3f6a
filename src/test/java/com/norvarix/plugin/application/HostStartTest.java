/*
 * Drives the plug-in through a host start with Robolectric. The first test drags the floating icon
 * and checks that the new window position is written to fw_location.inf and restored on the next
 * start. It then taps the icon to open DlgMain and checks that dismissing the dialog takes the
 * menu out of UserUnPassArchiveObserver's listeners. The second test checks that a plain start
 * logs nobody in, that the first submit in DlgUpload registers one user and writes its id and
 * token to the app's files, and that a later start reads that user back.
 */
package com.norvarix.plugin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.feature.dlg.archive.DlgMain;
import com.norvarix.plugin.feature.dlg.archive.DlgUpload;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.feature.floating.widget.FwMainToolMainMenu;
import com.norvarix.plugin.feature.observer.archive.UserUnPassArchiveObserver;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The host attaches the plug-in, the icon floats over its activity, drags are kept. */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

    /**
     * Scans the views PluginHost reports for the activity's window and returns the first
     * FwMainIcon, or null when none is attached; the callers assert on that null.
     */
    private static FwMainIcon icon(Activity activity) {
        for (View view : PluginHost.windowViews(activity)) {
            if (view instanceof FwMainIcon) return (FwMainIcon) view;
        }
        return null;
    }

    /**
     * Sends one event whose down time and event time are both now; the event is recycled after
     * dispatch because MotionEvent.obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void hostStartShowsTheIconAndKeepsItsDraggedPlace() throws Exception {
        android.app.Application host = PluginHost.start();
        // The tool name the plug-in loaded must match the one in the config the test server hands
        // out.
        assertEquals(PluginHost.server.config().getString("toolName"), ConfigHelper.getIns().getConfigBean().toolName);
        Activity game = PluginHost.resumeGameActivity();
        FwMainIcon icon = icon(game);
        assertNotNull("icon over the game activity", icon);

        WindowManager.LayoutParams start = (WindowManager.LayoutParams) icon.getLayoutParams();
        // The finger moves from (10, 10) to (60, 90), a delta of 50 and 80, so the icon is
        // expected at its start position shifted by those amounts.
        int x = start.x + 50, y = start.y + 80;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 90);
        touch(icon, MotionEvent.ACTION_UP, 60, 90);
        // The drop is read back from fw_location.inf in the host's files directory as a JSON
        // object with integer x and y fields.
        JSONObject saved = JSON.parseObject(new String(Files.readAllBytes(new File(host.getFilesDir(), "fw_location.inf").toPath())));
        assertEquals(x, saved.getIntValue("x"));
        assertEquals(y, saved.getIntValue("y"));
        assertEquals(x, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        // A down, move and up sequence must be taken as a drag, not as a click.
        assertEquals("a drag opens no dialog", null, ShadowDialog.getLatestDialog());

        // The next start of the game puts the icon where it was left.
        PluginHost.start();
        FwMainIcon again = icon(PluginHost.resumeGameActivity());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) again.getLayoutParams();
        assertEquals(x, params.x);
        assertEquals(y, params.y);

        // Down and up at the same point with no move in between is taken as a tap.
        touch(again, MotionEvent.ACTION_DOWN, 5, 5);
        touch(again, MotionEvent.ACTION_UP, 5, 5);
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgMain);
        assertEquals("a tap opens one dialog", 1, ShadowDialog.getShownDialogs().size());

        // The closed dialog's menu leaves the shared observer.
        ShadowDialog.getLatestDialog().dismiss();
        // Lets the main looper run the work posted by the dismissal before the listener list is
        // checked.
        PluginHost.idle();
        assertTrue(UserUnPassArchiveObserver.getIns().mListeners.stream().noneMatch(l -> l instanceof FwMainToolMainMenu));
    }

    @Test
    public void quickLoginRunsOnTheFirstUploadSubmitAndIsKept() throws Exception {
        PluginHost.start();
        File userFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), AuthorizedHelper.FILE_NAME);
        Activity game = PluginHost.resumeGameActivity();
        assertFalse("start alone registers nobody", AuthorizedHelper.getIns().isLogin());
        assertTrue(PluginHost.server.users().isEmpty());

        icon(game).performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Finds the view showing the upload label in the main dialog and clicks it.
        PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传").performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgUpload);
        Dialog upload = ShadowDialog.getLatestDialog();
        PluginHost.text(upload.getWindow().getDecorView(), "提交").performClick();
        // The form is submitted with no archive name, so the name check fails with a toast; the
        // wait needs both that toast and the user file, so login must run even when the submit
        // itself is rejected.
        PluginHost.waitFor(() -> userFile.exists() && "请填写存档名称~".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, PluginHost.server.users().size());
        // Exactly one user was registered, so the single key of the server's user map is its id.
        String userId = PluginHost.server.users().keySet().iterator().next();
        JSONObject saved = JSON.parseObject(new String(Files.readAllBytes(userFile.toPath())));
        assertEquals(userId, saved.getString("userId"));
        assertEquals(PluginHost.server.users().get(userId), saved.getString("token"));
        // The user file must not also be written to the shared external storage root.
        assertFalse("other apps can't read it", new File(Environment.getExternalStorageDirectory(), AuthorizedHelper.FILE_NAME).exists());

        // A later start reads the user file and stays the same user.
        PluginHost.start();
        assertEquals(userId, AuthorizedHelper.getIns().getUserId());
    }
}
