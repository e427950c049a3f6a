/*
 * Asks for storage access and reports the outcome through an OnRequestPermissionsResultCallback.
 * On Android 11 and later, for apps that target it, this means the all-files access app-op granted
 * on a settings screen; on older setups it means the WRITE_EXTERNAL_STORAGE runtime permission.
 * requestStoragePermission answers at once when access is held. Otherwise it starts this page with
 * the callback binder, which bindIntent turns into a proxy. onShow opens the settings screen or
 * the permission dialog, and both result handlers re-check access, report to the callback and
 * finish the activity.
 */
package app.permission.ui;

import app.data.PlayerParams;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;

import a.a.a.i.base.PluginPage;
import app.aidl.OnRequestPermissionsResultCallback;

public class StoragePermissionActivity extends PluginPage<View> implements OnRequestPermissionsResultCallback {
    /**
     * Request code for both the settings activity result and the runtime permission result.
     */
    public static final int REQUEST_STORAGE = 192;
    public OnRequestPermissionsResultCallback callback;

    public static boolean requiresAllFilesAccess() {
        // Both must hold. For example, an app whose target SDK is 29 running on an Android 11
        // device gets false and uses the WRITE_EXTERNAL_STORAGE path.
        return PluginApplication.mApplication.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && isAndroid11OrAbove();
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public static boolean hasStoragePermission() {
        // Three cases: the all-files app-op, the runtime permission from API 23, and true before
        // API 23, where permissions are granted at install.
        if (requiresAllFilesAccess()) {

            AppOpsManager mOpsMgr = (AppOpsManager) PluginApplication.mApplication.getSystemService(Context.APP_OPS_SERVICE);
            // -1 is kept if checkOp throws. It never equals MODE_ALLOWED, so the result is then
            // false.
            int mode = -1;
            try {
                mode = mOpsMgr.checkOp(AppOpsManager.permissionToOp(Manifest.permission.MANAGE_EXTERNAL_STORAGE), Binder.getCallingUid(), PluginApplication.mApplication.getPackageName());
            } catch (Exception ex) {
                // treated as not granted
            }
            // Only MODE_ALLOWED counts. MODE_DEFAULT and MODE_IGNORED both give false.
            return mode == AppOpsManager.MODE_ALLOWED;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PluginApplication.mApplication.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Same flow as the camera request: an immediate callback when access is held, otherwise this
     * page opens with the callback binder.
     */
    public static void requestStoragePermission(Context activity, OnRequestPermissionsResultCallback callback) {
        if (hasStoragePermission()) {
            try {
                callback.onPermissionSuc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // open this page in the plugin host; the result comes back through the callback binder
            PlayerParams playerBean = new PlayerParams();
            playerBean.fragmentClassName = StoragePermissionActivity.class.getName();
            playerBean.binder = callback.asBinder();
            start(activity, playerBean);
        }
    }

    @Override
    public void bindIntent(PlayerParams intentBean) {
        super.bindIntent(intentBean);
        if (intentBean.binder != null) {
            callback = OnRequestPermissionsResultCallback.Stub.asInterface(intentBean.binder);
        }
    }

    public void notifyStorageGranted() {
        onPermissionSuc();
    }

    @Override
    public View createView(Activity activity, LayoutInflater mInflater) {
        return new View(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (hasStoragePermission()) {
            notifyStorageGranted();
        } else if (requiresAllFilesAccess()) {
            // If the settings screen cannot be started, failure is reported and the page closes.
            try {
                // The settings screen for this package returns no grant result, so
                // onActivityResult decides by reading the app-op again.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_STORAGE);
            } catch (Exception ex) {
                // settings screen not available
                onPermissionFail();
            }
        } else {
            // The reply arrives in onRequestPermissionsResult with REQUEST_STORAGE.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_STORAGE == requestCode) {
            // resultCode is ignored because leaving the settings screen does not say whether
            // access was turned on.
            if (hasStoragePermission()) {
                notifyStorageGranted();
            } else {
                onPermissionFail();
            }
        }
    }

    @Override
    public void onPermissionFail() {
        if (callback != null) {
            try {
                callback.onPermissionFail();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The page finishes in both outcomes. A failing callback call is printed so finish still
        // runs.
        activity.finish();
    }

    @Override
    public void onPermissionSuc() {
        if (callback != null) {
            try {
                callback.onPermissionSuc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        activity.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_STORAGE == requestCode) {
            // grantResults is not read; hasStoragePermission decides, the same check used on every
            // other path.
            if (hasStoragePermission()) {
                notifyStorageGranted();
            } else {
                onPermissionFail();
            }
        }
    }
}
