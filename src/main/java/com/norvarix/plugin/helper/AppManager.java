/*
 * Gathers static and singleton helpers around the running application's PackageManager and system
 * services: reading manifest meta-data, launching apps, URLs, the camera and the uninstall screen,
 * copying to and reading from the clipboard, and reading an APK's signing certificate. Many
 * helpers catch exceptions and return a neutral value such as false, null, 0 or an empty string
 * instead of throwing. Signature reading parses the APK through the hidden PackageParser class by
 * reflection, choosing a constructor and parsePackage overload by API level, and
 * getApkSignatureHash turns the first certificate into hex through bytesToHex.
 */
package com.norvarix.plugin.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *系统相关操作，应用启动/卸载，剪贴板，APK签名等
 */
public class AppManager {
    /**
     * Package name to cached display name; getCachedName gives null for a package that has no
     * entry.
     */
    private ConcurrentMap<String, String> appNames = new ConcurrentHashMap<>();
    private List<String> paths = new ArrayList<>();

    private AppManager() {
    }

    public static void chmodPath(String path) {
        try {
            if (path.startsWith(PluginApplication.mApplication.getFilesDir().getParent())) {
                Runtime.getRuntime().exec("chmod 777 " + path);
                chmodPath(new File(path).getParent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the package name when loading the label throws or yields an empty label.
     */
    public static CharSequence getAppLabel(PackageManager pm, ApplicationInfo ai) {
        CharSequence label = null;
        try {
            label = ai.loadLabel(pm);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(label)) {
            label = ai.packageName;
        }
        return label;
    }

    private volatile static AppManager instance;

    /**
     * Locks on every call, not only the first, so each caller sees the instance created by
     * whichever thread got the lock first.
     */
    public static AppManager getIns() {
        synchronized (AppManager.class) {
            if (instance == null) {
                instance = new AppManager();
            }
        }
        return instance;
    }

    /**
     * Gives 0 when the package is not installed, has no meta-data bundle, or lacks the key, since
     * Bundle.getInt defaults to 0; a stored 0 therefore looks the same as a missing entry.
     */
    public static int getMetaInt(Context context, String pkg, String name) {
        int value = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            value = ai.metaData.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The "" default survives only when an exception is thrown, such as for an unknown package or
     * a null meta-data bundle; a bundle without the key makes getString return null, so callers
     * must handle both "" and null.
     */
    public static String getMetaString(Context context, String pkg, String name) {
        String value = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            value = ai.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads the package info of an APK file that need not be installed; null when the file cannot
     * be parsed or the call throws.
     */
    public static PackageInfo getArchiveInfo(String path) {
        try {
            return PluginApplication.mApplication.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Null when the package is not installed, since the lookup exception is swallowed.
     */
    public static PackageInfo getPackageInfo2(String pkg) {
        try {
            return PluginApplication.mApplication.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Nothing happens for an empty name or a package with no launcher activity; NEW_TASK lets a
     * non-Activity context start the app.
     */
    public static void openApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (null != launchIntent) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera app writes the photo into file through a FileProvider content Uri, and the write
     * grant lets it use that Uri; the result comes back to the activity with requestCode. If file
     * lies outside the provider's paths, getUriForFile throws and nothing is launched.
     */
    public static void openCamera(Activity context, File file, int requestCode) {
        try {
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, file));

            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False for an empty url or when starting the activity throws, for example when no app handles
     * the Uri; true only means the intent was started.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Older API levels use the text-only clipboard service; newer ones store a plain-text ClipData
     * with an empty label.
     */
    @SuppressWarnings("deprecation")
    public void copyText(CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) PluginApplication.mApplication
                    .getSystemService(
                            Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = ClipData.newPlainText("", text);
                cm.setPrimaryClip(clip);
            }
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) PluginApplication.mApplication
                    .getSystemService(
                            Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setText(text);
            }
        }

    }

    public String getCachedName(String pkg) {
        return appNames.get(pkg);
    }

    /**
     * Returns "" when the clipboard is empty or holds no text: a null primary clip or null item
     * text throws, and the catch keeps the default.
     */
    @SuppressWarnings("deprecation")
    public String getClipboardText() {
        String text = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) PluginApplication.mApplication
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) PluginApplication.mApplication
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    text = clipboard.getText().toString();
                }
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Hex text of the first signature's encoded bytes, or "" when none can be read. The API-level
     * branch picks the reflective parser call that matches the platform's PackageParser.
     */
    public String getApkSignatureHash(String path) {
        String signatureHash = "";

        Signature[] signature = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            signature = getSignatures(path);
        } else {
            signature = getSignaturesWithMetrics(path);
        }

        if (signature == null || signature.length == 0) {
            return signatureHash;
        }

        signatureHash = bytesToHex(signature[0].toByteArray());

        return signatureHash;
    }

    /**
     * Older form: the parser is built with the APK path, and parsePackage takes the file, the
     * path, default display metrics and flags. collectCertificates fills the parsed package's
     * mSignatures field, which is then read by reflection; any missing class, method or field ends
     * in null.
     */
    public Signature[] getSignaturesWithMetrics(String pathToApk) {
        try {
            Class clsPackageParser = Class.forName("android.content.pm.PackageParser");
            Object insPackageParser = clsPackageParser.getConstructor(String.class).newInstance(pathToApk);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method mGetPackageSizeInfo = clsPackageParser.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class,
                    int.class);
            Object pkg = mGetPackageSizeInfo.invoke(insPackageParser, new File(pathToApk), pathToApk, metrics, 64);

            Method collectCertificates = clsPackageParser.getDeclaredMethod("collectCertificates", pkg.getClass(),
                    int.class);

            collectCertificates.invoke(insPackageParser, pkg, 64);
            Field signaturesField = pkg.getClass().getDeclaredField("mSignatures");
            Signature[] signatures = (Signature[]) signaturesField.get(pkg);

            return signatures;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as getSignaturesWithMetrics, but with the no-argument constructor and the
     * two-argument parsePackage overload.
     */
    public Signature[] getSignatures(String pathToApk) {
        try {
            Class clsPackageParser = Class.forName("android.content.pm.PackageParser");
            Object insPackageParser = clsPackageParser.getConstructor().newInstance();

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method mGetPackageSizeInfo = clsPackageParser.getDeclaredMethod("parsePackage", File.class, int.class);
            Object pkg = mGetPackageSizeInfo.invoke(insPackageParser, new File(pathToApk), 64);

            Method collectCertificates = clsPackageParser.getDeclaredMethod("collectCertificates", pkg.getClass(),
                    int.class);

            collectCertificates.invoke(insPackageParser, pkg, 64);
            Field signaturesField = pkg.getClass().getDeclaredField("mSignatures");
            Signature[] signatures = (Signature[]) signaturesField.get(pkg);

            return signatures;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a deep link with key appended as is to the already-encoded query; false when no
     * installed app takes the intent.
     */
    public boolean openQqQrCode(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void removeCachedName(String pkg) {
        appNames.remove(pkg);
    }

    /**
     * Opens the system uninstall prompt for pkg, where the user confirms; it starts from the
     * application context, so NEW_TASK is required.
     */
    public void uninstallApp(String pkg) {
        try {
            Uri packageUri = Uri.parse("package:" + pkg);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);

            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PluginApplication.mApplication.startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content URI of the file from the FileProvider with authority "<package name>.fileprovider".
     */
    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Example: the bytes 0x0A and 0xFF give "0aff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
