/*
 * Asks for the camera runtime permission through a blank fragment screen and reports the outcome
 * to a callback that may live in another process. startRequestCameraActivity answers at once when
 * the permission is already held. Otherwise it packs the callback's binder into an IntentBean and
 * launches this fragment. setIntentBean rebuilds the callback from that binder, and initData
 * checks again and prompts. Each result handler then rechecks the permission itself before
 * reporting success or failure and finishing the host activity.
 */
package com.norvarix.plugin.feature.fragment.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarix.plugin.aidl.OnRequestPermissionsResultCallback;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.base.IntentBean;
import com.norvarix.plugin.feature.fragment.base.BaseFragment;

public class RequestCameraFragment extends BaseFragment<View> implements OnRequestPermissionsResultCallback {
    /**
     * Results carrying any other request code are ignored by both handlers, so this must match the
     * code passed to requestPermissions; it differs from the storage fragment's 192.
     */
    protected static final int CAMERA_REQUEST_CODE = 193;
    /**
     * Built from the binder in the IntentBean; it stays null when no binder was passed, and then
     * the outcome only finishes the activity.
     */
    protected OnRequestPermissionsResultCallback mCallback;
    
    @Override
    public void setIntentBean(IntentBean intentBean) {
        super.setIntentBean(intentBean);
        if (intentBean.mIBinder != null) {
            // asInterface turns the raw binder into a callback whose calls reach the requester,
            // across processes if needed.
            mCallback = OnRequestPermissionsResultCallback.Stub.asInterface(intentBean.mIBinder);
        }
    }
    
    @Override
    public View createView(Activity context, LayoutInflater layoutInflater) {
        // An empty View is enough, since the screen exists only to host the permission prompt.
        return new View(context);
    }
    
    @Override
    public void initData() {
        super.initData();
        // The permission may have been granted since launch, so success is reported without
        // prompting when it is already held.
        if (checkCamera()) {
            onRequestStorageSuc();
        } else {
            mContext.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }
    
    /**
     * Every granted path goes through this hook, so an overriding subclass can act before
     * onPermissionSuc reports and finishes.
     */
    protected void onRequestStorageSuc() {
        onPermissionSuc();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grant is judged by checkCamera, not by resultCode or data.
        if (CAMERA_REQUEST_CODE == requestCode) {
            if (checkCamera()) {
                onRequestStorageSuc();
            } else {
                onPermissionFail();
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (CAMERA_REQUEST_CODE == requestCode) {
            // grantResults is not read, so an empty array from a cancelled prompt still ends in
            // onPermissionFail unless the system reports the permission as held.
            if (checkCamera()) {
                onRequestStorageSuc();
            } else {
                onPermissionFail();
            }
        }
    }
    
    @Override
    public void onPermissionFail() {
        if (mCallback != null) {
            // A remote call throws when the requester's process has gone; logging it lets the
            // activity still finish.
            try {
                mCallback.onPermissionFail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishing after the report closes the blank screen whichever way the request ended.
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
     * Checked against PluginApplication.mApplication, so static callers need no activity.
     */
    public static boolean checkCamera() {
        return PluginApplication.mApplication.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    
    public static void startRequestCameraActivity(Context context, OnRequestPermissionsResultCallback listener) {
        // Fast path: the listener is called on the caller's thread and no screen opens.
        if (RequestCameraFragment.checkCamera()) {
            try {
                listener.onPermissionSuc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IntentBean bean = new IntentBean();
            bean.fragmentCls = RequestCameraFragment.class.getName();
            // Only the binder travels in the IntentBean; setIntentBean turns it back into a
            // callback.
            bean.mIBinder = listener.asBinder();
            BaseFragment.startActivity(context, bean);
        }
    }
    
    
}
