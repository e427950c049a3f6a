package com.norvarix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.config.ConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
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

    /** Taps the plug-in's floating icon over the game and returns the dialog it opens. */
    public static android.app.Dialog openFromIcon(Activity game) {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (View view : windowViews(game)) {
            if (view instanceof com.norvarix.plugin.feature.floating.widget.FwMainIcon) tap(view);
        }
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
