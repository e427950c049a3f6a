/*
 * Binder interface in the standard AIDL layout that delivers the outcome of a permission request,
 * success or failure, across processes. The receiver extends Stub, which turns incoming
 * transactions into method calls after checking the interface token, and Proxy marshals each call
 * into a transaction on the remote binder. A single static default, held by Proxy, serves calls
 * the remote does not handle, and asInterface chooses between the local object and a new Proxy.
 */
package com.norvarix.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnRequestPermissionsResultCallback extends IInterface {
    void onPermissionFail() throws RemoteException;

    void onPermissionSuc() throws RemoteException;

    public static abstract class Stub extends Binder implements OnRequestPermissionsResultCallback {
        /**
         * Written by Proxy and checked by enforceInterface before each dispatch; a mismatch makes
         * it throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.norvarix.plugin.aidl.OnRequestPermissionsResultCallback";


        public static OnRequestPermissionsResultCallback getDefaultImpl() {
            return OnRequestPermissionsResultCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter: once a default exists every call throws IllegalStateException, even
         * with null; before that, null returns false and sets nothing.
         */
        public static boolean setDefaultImpl(OnRequestPermissionsResultCallback impl) {
            if (OnRequestPermissionsResultCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                OnRequestPermissionsResultCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * attachInterface registers this object under DESCRIPTOR so queryLocalInterface finds it
         * in-process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a same-process Stub is returned as is, and any other binder gets
         * a new Proxy on each call.
         */
        public static OnRequestPermissionsResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof OnRequestPermissionsResultCallback) ? (OnRequestPermissionsResultCallback) iin : new Proxy(obj);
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
                case TRANSACTION_onPermissionFail:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPermissionFail();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPermissionSuc:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPermissionSuc();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        public static class Proxy implements OnRequestPermissionsResultCallback {
            /**
             * Shared by all proxies of this interface and read only on the fallback path.
             */
            public static OnRequestPermissionsResultCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.norvarix.plugin.aidl.OnRequestPermissionsResultCallback";
            }


            @Override
            public void onPermissionFail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A false result means the code was not handled remotely, and the default runs
                    // here if present; otherwise readException rethrows what the remote Stub
                    // reported.
                    boolean _status = this.mRemote.transact(TRANSACTION_onPermissionFail, _data, _reply, 0);
                    if (!_status && OnRequestPermissionsResultCallback.Stub.getDefaultImpl() != null) {
                        OnRequestPermissionsResultCallback.Stub.getDefaultImpl().onPermissionFail();
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Both parcels return to the pool whether or not transact threw.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onPermissionSuc() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_onPermissionSuc, _data, _reply, 0);
                    if (!_status && OnRequestPermissionsResultCallback.Stub.getDefaultImpl() != null) {
                        OnRequestPermissionsResultCallback.Stub.getDefaultImpl().onPermissionSuc();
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
         * Fail is +0 and success +1, the reverse of the order in OnCheckPermissionResultListener;
         * both ends must agree on these values.
         */
        public static final int TRANSACTION_onPermissionFail = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onPermissionSuc = IBinder.FIRST_CALL_TRANSACTION + 1;
    }


    /**
     * Implicitly public and static as an interface member; ignores both callbacks and has no
     * binder.
     */
    class NoOpCallbackImpl implements OnRequestPermissionsResultCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPermissionFail() throws RemoteException {
        }

        @Override
        public void onPermissionSuc() throws RemoteException {
        }
    }
}
