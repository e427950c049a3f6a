/*
 * No-op base for the OnArcListener binder stub: each of its four overrides is empty, so subclasses
 * override only the callbacks they need.
 */
package com.norvarix.plugin.interfaces.archive;

import android.os.RemoteException;

public class SimpleOnArchiveActionListener extends OnArcListener.Stub{

    @Override
    public void uploadSuccess() throws RemoteException {

    }

    @Override
    public void startGame() throws RemoteException {

    }

    @Override
    public void onDownloadSuc() throws RemoteException {

    }

    @Override
    public void onFail() throws RemoteException {

    }
}
