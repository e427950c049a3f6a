/*
 * Binder stub with empty permission-check handlers; subclass it to react to success or failure
 * only.
 */
package app.ui.listener;

import app.aidl.OnCheckPermissionResultListener;

import android.os.RemoteException;

public class PermissionCheckAdapter extends OnCheckPermissionResultListener.Stub {
    @Override
    public void onCheckPermissionFail() throws RemoteException {

    }

    @Override
    public void onCheckPermissionSuccess() throws RemoteException {

    }
}
