package com.norvarix.plugin.interfaces.archive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback of an archive action (upload, download, use). Callers subclass Stub through
 * SimpleOnArchiveActionListener and call it in process.
 */
public interface OnArcListener extends IInterface {
    void uploadSuccess() throws RemoteException;

    void startGame() throws RemoteException;

    void onDownloadSuc() throws RemoteException;

    void onFail() throws RemoteException;

    public static abstract class Stub extends Binder implements OnArcListener {
        private static final String DESCRIPTOR = "com.norvarix.plugin.interfaces.archive.OnArcListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_uploadSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.uploadSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startGame:
                    data.enforceInterface(DESCRIPTOR);
                    this.startGame();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadSuc:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadSuc();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFail();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Codes follow the declaration order of the methods.
         */
        static final int TRANSACTION_uploadSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startGame = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloadSuc = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 3;
    }
}
