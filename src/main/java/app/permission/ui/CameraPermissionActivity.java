/*
 * Asks for the camera permission and reports the outcome through an
 * OnRequestPermissionsResultCallback. The static requestCameraPermission answers at once if the
 * permission is already held. Otherwise it starts this page with the callback's binder in
 * PlayerParams, and bindIntent rebuilds a callback proxy from that binder. onShow checks again and
 * opens the system dialog. The result handlers re-read the real permission state and call
 * onPermissionSuc or onPermissionFail, which report to the callback and then finish the activity.
 */
package app.permission.ui;

import app.data.PlayerParams;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;

import a.a.a.i.base.PluginPage;
import app.aidl.OnRequestPermissionsResultCallback;

public class CameraPermissionActivity extends PluginPage<View> implements OnRequestPermissionsResultCallback {
    /**
     * Request code shared by the requestPermissions call and the checks in both result handlers.
     */
    public static final int REQUEST_CAMERA = 193;
    /**
     * Stays null when no binder was passed; results then only close the page.
     */
    public OnRequestPermissionsResultCallback callback;

    public static boolean hasCameraPermission() {
        return PluginApplication.mApplication.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * A null binder means this page cannot pass itself as the callback: bindIntent would find no
     * binder and leave callback null.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    public static void requestCameraPermission(Context activity, OnRequestPermissionsResultCallback callback) {
        if (hasCameraPermission()) {
            try {
                callback.onPermissionSuc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // open this page in the plugin host; the result comes back through the callback binder
            PlayerParams playerBean = new PlayerParams();
            playerBean.fragmentClassName = CameraPermissionActivity.class.getName();
            // The binder lets the page started by start reach the caller's callback, which
            // bindIntent turns back into an interface.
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

    public void notifyGranted() {
        onPermissionSuc();
    }

    @Override
    public View createView(Activity activity, LayoutInflater mInflater) {
        return new View(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Checked again on show, so a permission granted after the request was made is reported
        // without opening a dialog.
        if (hasCameraPermission()) {
            notifyGranted();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the outcome comes only from the current permission
        // state.
        if (REQUEST_CAMERA == requestCode) {
            if (hasCameraPermission()) {
                notifyGranted();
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
        // The page finishes in both outcomes. A failing callback call is printed, not rethrown, so
        // finish still runs.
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
        // grantResults is not read. A cancelled request with empty results counts as denied unless
        // the permission is already held.
        if (REQUEST_CAMERA == requestCode) {
            if (hasCameraPermission()) {
                notifyGranted();
            } else {
                onPermissionFail();
            }
        }
    }
}
