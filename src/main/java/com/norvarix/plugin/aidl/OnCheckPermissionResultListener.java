/*
 * Binder interface in the standard AIDL layout through which another process reports a permission
 * check as success or failure. Stub is the receiving side: onTransact checks the interface token
 * and dispatches each transaction code to the matching method. Proxy is the sending side: each
 * call writes the token, transacts, and falls back to a process-wide default implementation when
 * the remote does not handle the code. asInterface picks the local object when the binder lives in
 * this process and a Proxy otherwise.
 */
package com.norvarix.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCheckPermissionResultListener extends IInterface {
    void onCheckPermissionFail() throws RemoteException;

    void onCheckPermissionSuccess() throws RemoteException;

    public static abstract class Stub extends Binder implements OnCheckPermissionResultListener {
        /**
         * The token checked on every call; it must equal what Proxy writes, or enforceInterface
         * throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.norvarix.plugin.aidl.OnCheckPermissionResultListener";


        public static OnCheckPermissionResultListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any further call throws; before that, null returns false and
         * leaves nothing set.
         */
        public static boolean setDefaultImpl(OnCheckPermissionResultListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface returns this Stub when obj was created in the same process, so calls
         * skip parceling; otherwise a Proxy wraps the remote binder.
         */
        public static OnCheckPermissionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof OnCheckPermissionResultListener) ? (OnCheckPermissionResultListener) iin : new Proxy(obj);
            }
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
                case TRANSACTION_onCheckPermissionSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCheckPermissionSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCheckPermissionFail:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCheckPermissionFail();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * sDefaultImpl is shared by every proxy of this interface and is used only when transact
         * returns false.
         */
        public static class Proxy implements OnCheckPermissionResultListener {
            public static OnCheckPermissionResultListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.norvarix.plugin.aidl.OnCheckPermissionResultListener";
            }


            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only with a default set, does the default run locally. Otherwise
                    // readException rethrows any exception the remote reported.
                    boolean _status = this.mRemote.transact(TRANSACTION_onCheckPermissionSuccess, _data, _reply, 0);
                    if (!_status && OnCheckPermissionResultListener.Stub.getDefaultImpl() != null) {
                        OnCheckPermissionResultListener.Stub.getDefaultImpl().onCheckPermissionSuccess();
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Parcels come from a pool and are returned here even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onCheckPermissionFail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.norvarix.plugin.aidl.OnCheckPermissionResultListener");
                    boolean _status = this.mRemote.transact(TRANSACTION_onCheckPermissionFail, _data, _reply, 0);
                    if (!_status && OnCheckPermissionResultListener.Stub.getDefaultImpl() != null) {
                        OnCheckPermissionResultListener.Stub.getDefaultImpl().onCheckPermissionFail();
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must match between Proxy and Stub on both
         * processes.
         */
        public static final int TRANSACTION_onCheckPermissionSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onCheckPermissionFail = IBinder.FIRST_CALL_TRANSACTION + 1;
    }


    /**
     * Nested in an interface, so implicitly public and static; asBinder returns null and both
     * callbacks do nothing.
     */
    class NoOpListenerImpl implements OnCheckPermissionResultListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCheckPermissionFail() throws RemoteException {
        }

        @Override
        public void onCheckPermissionSuccess() throws RemoteException {
        }
    }
}
