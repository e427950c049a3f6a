/*
 * Binder stub with empty permission-request handlers; override onPermissionSuc or onPermissionFail
 * as needed.
 */
package app.ui.listener;

import app.aidl.OnRequestPermissionsResultCallback;

public class PermissionResultAdapter extends OnRequestPermissionsResultCallback.Stub {
    @Override
    public void onPermissionSuc() {

    }

    @Override
    public void onPermissionFail() {

    }
}
