package com.norvarix.plugin.interfaces.archive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result callback of an archive action (upload, download, use). Callers subclass Stub through
 * SimpleOnArchiveActionListener and call it in process only, so it has no transactions.
 */
public interface OnArcListener extends IInterface {
    void uploadSuccess() throws RemoteException;

    void startGame() throws RemoteException;

    void onDownloadSuc() throws RemoteException;

    void onFail() throws RemoteException;

    public static abstract class Stub extends Binder implements OnArcListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
