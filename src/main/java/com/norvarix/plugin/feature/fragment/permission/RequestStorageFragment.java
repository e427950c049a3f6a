/*
 * Gets storage access for the application through a blank fragment screen and reports the result
 * to a callback that may live in another process. checkStorage picks the test by platform. When
 * both the device and the app's target SDK are at API 30 or above, it checks the all-files-access
 * app-op. From API 23 it checks the WRITE_EXTERNAL_STORAGE runtime permission, and below that it
 * returns true. startRequestStorageActivity answers at once when access exists, and otherwise
 * launches this fragment with the callback's binder. initData then opens either the system
 * all-files settings page or the runtime prompt, and both result handlers recheck with
 * checkStorage before reporting and finishing the host activity.
 */
package com.norvarix.plugin.feature.fragment.permission;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.norvarix.plugin.aidl.OnRequestPermissionsResultCallback;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;

public class RequestStorageFragment extends BaseFragment<View> implements OnRequestPermissionsResultCallback {
    /**
     * The settings launch and the runtime prompt share this code, so both result handlers filter
     * on it; it differs from the camera fragment's 193.
     */
    protected static final int STORAGE_REQUEST_CODE = 192;
    /**
     * Stays null when the IntentBean carried no binder; results then only finish the activity.
     */
    protected OnRequestPermissionsResultCallback mCallback;

    @Override
    public void setIntentBean(IntentBean intentBean) {
        super.setIntentBean(intentBean);
        if (intentBean.mIBinder != null) {
            mCallback = OnRequestPermissionsResultCallback.Stub.asInterface(intentBean.mIBinder);
        }
    }

    @Override
    public View createView(Activity context, LayoutInflater layoutInflater) {
        return new View(context);
    }

    @Override
    public void initData() {
        super.initData();
        // Access may already exist by now, so success is reported without showing anything.
        if (checkStorage()) {
            onRequestStorageSuc();
        } else if (isStorageAndroidR()) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI opens the settings page directly on this app's entry.
                Uri uri = Uri.parse("package:" + mContext.getPackageName());
                intent.setData(uri);
                mContext.startActivityForResult(intent, STORAGE_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                onPermissionFail();
            }
        } else {
            // Used when the device or the target SDK is below API 30; the answer arrives in
            // onRequestPermissionsResult.
            mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }

    protected void onRequestStorageSuc() {
        onPermissionSuc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (STORAGE_REQUEST_CODE == requestCode) {
            // The settings page returns no grant result, so resultCode is ignored and the app-op
            // is read again.
            if (checkStorage()) {
                onRequestStorageSuc();
            } else {
                onPermissionFail();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (STORAGE_REQUEST_CODE == requestCode) {
            // grantResults is ignored; checkStorage asks the system directly.
            if (checkStorage()) {
                onRequestStorageSuc();
            } else {
                onPermissionFail();
            }
        }
    }

    @Override
    public void onPermissionFail() {
        if (mCallback != null) {
            // A remote call throws when the requester's process has gone; it is logged so finish
            // still runs.
            try {
                mCallback.onPermissionFail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mContext.finish();
    }

    @Override
    public void onPermissionSuc() {
        if (mCallback != null) {
            try {
                mCallback.onPermissionSuc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mContext.finish();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    /**
     * Both conditions must hold: for example, targetSdkVersion 29 on an API 33 device gives false,
     * so the WRITE_EXTERNAL_STORAGE path is used.
     */
    public static boolean isStorageAndroidR() {
        return PluginApplication.mApplication.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && isAndroidR();
    }

    public static boolean checkStorage() {
        if (isStorageAndroidR()) {
            // The all-files switch is an app-op, not a runtime grant, so AppOpsManager is asked
            // rather than checkSelfPermission.
            AppOpsManager opsManager = (AppOpsManager) PluginApplication.mApplication.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // When not inside a binder call, getCallingUid returns this process's own uid.
                @SuppressLint({"NewApi", "LocalSuppress"})
                int opMode = opsManager.checkOp(AppOpsManager.permissionToOp(Manifest.permission.MANAGE_EXTERNAL_STORAGE),
                        Binder.getCallingUid(), PluginApplication.mApplication.getPackageName());
                // Only MODE_ALLOWED counts; default or ignored modes mean no access.
                return opMode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Any failure of the lookup counts as no access, which sends callers to the
                // settings page.
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PluginApplication.mApplication.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 23 there are no runtime permissions, so nothing is checked.
        return true;
    }

    public static void startRequestStorageActivity(Context context, OnRequestPermissionsResultCallback listener) {
        // Fast path: the listener is called on the caller's thread without opening a screen.
        if (RequestStorageFragment.checkStorage()) {
            try {
                listener.onPermissionSuc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IntentBean bean = new IntentBean();
            bean.fragmentCls = RequestStorageFragment.class.getName();
            bean.mIBinder = listener.asBinder();
            BaseFragment.startActivity(context, bean);
        }
    }
}
