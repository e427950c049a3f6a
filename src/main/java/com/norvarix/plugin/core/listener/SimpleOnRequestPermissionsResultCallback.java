/*
 * Binder-backed permission result callback whose success and failure methods do nothing unless a
 * subclass overrides them.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.aidl.OnRequestPermissionsResultCallback;

public class SimpleOnRequestPermissionsResultCallback extends OnRequestPermissionsResultCallback.Stub {

    @Override
    public void onPermissionFail(){

    }

    @Override
    public void onPermissionSuc() {

    }
}
