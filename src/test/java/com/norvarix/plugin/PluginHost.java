package com.norvarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import javax.imageio.ImageIO;
import java.util.Random;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import android.widget.EditText;
import android.provider.MediaStore;
import android.net.Uri;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.app.InitActivity;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.feature.dlg.my.DlgMy;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.helper.archive.action.upload.NormalArchiveUploadHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import gameserver.GameServerStandIn;

/**
 * Does the host game's part for tests and the example: starts the game server's stand-in, points
 * the settings at it, gives the plug-in its apk and attaches it to the host Application.
 */
public final class PluginHost {
    public static GameServerStandIn server;

    private PluginHost() {
    }

    /** A fresh stand-in and a freshly attached plug-in, with the remote config fetched. */
    public static Application start() throws Exception {
        resetSingletons();
        if (server != null) {
            server.stop();
        }
        server = GameServerStandIn.start();
        System.setProperty("norvarix.api.base", server.baseUrl());
        System.setProperty("norvarix.upload.host", server.baseUrl());
        Application host = RuntimeEnvironment.getApplication();
        Files.copy(Paths.get("target/resources.ap_"), new File(host.getFilesDir(), "com.norvarix.plugin.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        PluginApplication.attachApplication(host);
        waitFor(() -> ConfigHelper.getIns().getConfigBean().sdkSwitch && ConfigHelper.getIns().getCategory().size() > 0);
        return host;
    }

    /** A plain game activity, created and resumed. */
    public static Activity resumeGameActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idle();
        return controller.get();
    }

    /** The views the plug-in has added as windows over the activity (its floating icon). */
    public static List<View> windowViews(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        return windows.getViews();
    }

    /** Runs the main looper's due tasks until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view of the given type under root, depth first. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first TextView under root whose text equals the given one. */
    public static TextView text(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Clears the plug-in's static singletons so each test starts as a new process would. */
    private static void resetSingletons() throws Exception {
        Path root = Paths.get("target/classes");
        ClassLoader loader = PluginHost.class.getClassLoader();
        try (Stream<Path> files = Files.walk(root.resolve("com/norvarix/plugin"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (!name.endsWith(".class")) {
                    continue;
                }
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Taps the plug-in's floating icon over the activity. */
    public static void clickIcon(Activity activity) {
        for (View view : windowViews(activity)) {
            if (view instanceof FwMainIcon) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no floating icon over " + activity);
    }

    /** A published archive of the host's game, packed from a save the test writes, uploaded by userId. */
    public static JSONObject addPackedArchive(String name, String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saves = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/files/Saves/" + name);
        saves.mkdirs();
        Files.write(new File(saves, "slot.sav").toPath(), ("save of " + name).getBytes(StandardCharsets.UTF_8));
        return offerArchive(name, app.getPackageName(), saves).fluentPut("creatorId", userId);
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls the lists under root, as the user would, until a row shows the text; null if none does. */
    public static TextView scrollTo(View root, String text) {
        for (RecyclerView list : find(root, RecyclerView.class)) {
            for (int i = 0; i < list.getAdapter().getItemCount() && text(root, text) == null; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                idle();
            }
        }
        return text(root, text);
    }

    /**
     * Packs the given game files (or folders) with the program's own upload packer and offers the
     * result on the stand-in as a published archive of the given package. Returns its wire form.
     */
    public static JSONObject offerArchive(String name, String packageName, File... gameFiles)
            throws Exception {
        ArchiveActionBean bean = new ArchiveActionBean(packageName);
        bean.packageName = packageName;
        bean.zipFile = File.createTempFile("packed", ".archive");
        for (File file : gameFiles) {
            bean.uploadFileList.add(file.getAbsolutePath());
        }
        if (!NormalArchiveUploadHelper.getIns().zipArchive(bean, packageName, packageName)) {
            throw new AssertionError("the program could not pack " + bean.uploadFileList);
        }
        String key = GameServerStandIn.FILE_KEY_PREFIX + name.hashCode();
        server.putFile(key, Files.readAllBytes(bean.zipFile.toPath()));
        bean.zipFile.delete();
        Map<String, Object> params = new HashMap<>();
        params.put("archiveName", name);
        params.put("archiveFile", key);
        params.put("status", "published");
        params.put("packageName", packageName);
        return server.addArchive(params);
    }

    /** Gives or takes the host's all-files access, the app-op the plug-in's storage check reads. */
    public static void setStorageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.permissionToOp(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE),
                Binder.getCallingUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** Action run under {@link #refusingExit}. */
    public interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action while System.exit is refused (it throws SecurityException instead of ending
     * the test JVM); returns the exit statuses the program asked for.
     */
    @SuppressWarnings("removal")
    public static List<Integer> refusingExit(Action action) throws Exception {
        final List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                statuses.add(status);
                throw new SecurityException("System.exit(" + status + ") refused in tests");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(previous);
        }
        return statuses;
    }

    /** Changes the stand-in's config and has the plug-in fetch it again, as it does at host start. */
    public static void changeConfig(java.util.function.Consumer<JSONObject> change) {
        change.accept(server.config());
        Object before = ConfigHelper.getIns().getConfigBean();
        ConfigHelper.getIns().intiConfig();
        waitFor(() -> ConfigHelper.getIns().getConfigBean() != before);
    }

    /** Opens the archive list from the floating icon over the game and returns its rows once loaded. */
    public static List<com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout> archiveRows(Activity game) {
        clickIcon(game);
        java.util.function.Supplier<List<com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout>> rows = () -> {
            Dialog list = ShadowDialog.getLatestDialog();
            return list == null ? new ArrayList<>() : find(list.getWindow().getDecorView(),
                    com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout.class);
        };
        waitFor(() -> !rows.get().isEmpty());
        return rows.get();
    }

    /** Where the plug-in keeps the downloaded file of the given archive (wire form). */
    public static File downloadedFile(JSONObject archive) {
        String key = com.norvarix.plugin.utils.MD5Util.string2MD5(archive.getString("id") + "_" + archive.getString("staticArchiveFile"));
        return new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "tigerPlugin/archive/" + key);
    }

    /** The provider's download record of the given archive id, or null. */
    public static android.content.ContentValues downloadRecord(String archiveId) {
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                com.norvarix.plugin.core.network.db.ArchiveDownInfoColumn.uri, null, "ext like ?",
                new String[]{"%\"id\":\"" + archiveId + "\"%"}, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            android.content.ContentValues values = new android.content.ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }

    /** Taps the plug-in's floating icon over the activity and returns the dialog it opens. */
    public static Dialog tapIcon(Activity activity) {
        clickIcon(activity);
        return shownDialog();
    }

    /** Taps the text in the dialog and waits until a dialog of the given type is the latest one shown. */
    public static <T extends Dialog> T tapFor(Dialog dialog, String label, Class<T> type) {
        text(dialog.getWindow().getDecorView(), label).performClick();
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The texts of the shown TextViews under root (edit boxes and empty texts left out). */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class)) {
            if (view.isShown() && !(view instanceof EditText) && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** A real PNG (or JPEG when jpeg) of the given size; noise makes it large and hard to compress. */
    public static byte[] image(int width, int height, boolean jpeg, boolean noise) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width * 31L + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, noise ? random.nextInt() : (x * 255 / width) << 16 | (y * 255 / height) << 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpeg ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** Puts an image into the device's MediaStore (Robolectric's media provider) and writes its file; returns the file. */
    public static File galleryImage(String name, byte[] bytes) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        String type = name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static long lastTap;

    /**
     * Taps a view like a user: at least 1 s after the previous tap (the plug-in drops quicker
     * repeat taps), then runs what the tap posted.
     */
    public static void tap(View view) {
        long wait = lastTap + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** Taps the plug-in's floating icon over the game and returns the new dialog it opens. */
    public static Dialog openFromIcon(Activity game) {
        Dialog before = ShadowDialog.getLatestDialog();
        for (View view : windowViews(game)) {
            if (view instanceof FwMainIcon) tap(view);
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Writes the text to the file, making its folders. */
    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens My from the tool rail of the open dialog; its downloads tab lists the records. */
    public static Dialog openMy() {
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(d -> text(d.getWindow().getDecorView(), "我的")).filter(tab -> tab != null).findFirst().get().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgMy && !find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), DlgArchiveItemLayout.class).isEmpty());
        return ShadowDialog.getLatestDialog();
    }

    /** The game was relaunched through InitActivity on a new task, the process killed and exit(0) called. */
    public static void assertRestarted(Activity game, List<Integer> exits) {
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), relaunch.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, relaunch.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Arrays.asList(0), exits);
    }
}
