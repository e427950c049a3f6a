/*
 * Extends the AIDL Stub, making it a Binder that can cross processes; both permission results are
 * ignored unless overridden.
 */
package com.norvarix.plugin.core.listener;

import android.os.RemoteException;

import com.norvarix.plugin.aidl.OnCheckPermissionResultListener;

public class SimpleOnCheckPermissionResultListener extends OnCheckPermissionResultListener.Stub{

    @Override
    public void onCheckPermissionSuccess() throws RemoteException {

    }

    @Override
    public void onCheckPermissionFail() throws RemoteException {

    }
}
