package com.norvarix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;
import com.norvarix.plugin.helper.config.ConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import gameserver.GameServerStandIn;

import javax.imageio.ImageIO;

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

    /** Taps the plug-in's floating icon over the activity and returns the dialog it opens. */
    public static Dialog tapIcon(Activity activity) {
        for (View view : windowViews(activity)) {
            if (view instanceof FwMainIcon) {
                view.performClick();
            }
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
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

    /** Lets the stand-in's config be changed and has the plug-in fetch it again, as it does on attach. */
    public static void refetchConfig(Consumer<JSONObject> change) {
        change.accept(server.config());
        Object before = ConfigHelper.getIns().getConfigBean();
        ConfigHelper.getIns().intiConfig();
        waitFor(() -> ConfigHelper.getIns().getConfigBean() != before);
    }

    /** Grants the all-files access the plug-in asks for before it touches storage. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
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
}
