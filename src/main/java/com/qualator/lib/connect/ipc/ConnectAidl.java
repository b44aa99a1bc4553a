/*
 * Binder interface, in the usual AIDL stub/proxy layout, that lets the main and connect processes
 * exchange Messengers and query link state. ConnectAidlStub is the service-side Binder, whose
 * onTransact unpacks transaction codes 1 to 4 and calls the matching method. asInterface returns
 * the local object when the Binder lives in the caller's process, and otherwise wraps it in
 * ConnectAidlProxy, which writes the interface token and arguments into a Parcel and reads the
 * reply. Codes and Parcel layouts must agree on both sides: 1 isConnect, 2 registerMessenger, 3
 * getRemoteMessenger, 4 isIMLogin.
 */
package com.qualator.lib.connect.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Main process and connect process communication aidl
 */
public interface ConnectAidl extends IInterface {

    /**
     * Lets the other side obtain a Messenger to send back through.
     */
    void registerMessenger(Messenger messenger) throws RemoteException;

    Messenger getRemoteMessenger() throws RemoteException;

    boolean isConnect() throws RemoteException;

    boolean isIMLogin() throws RemoteException;

    abstract class ConnectAidlStub extends Binder  implements ConnectAidl 
    {
        /**
         * Client-side wrapper around a cross-process IBinder; each method is one synchronous
         * transact call.
         */
        private static class ConnectAidlProxy implements ConnectAidl {
            private IBinder remote;

            ConnectAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isConnect() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    
                    // When transact reports the code unhandled and a default implementation is
                    // set, the call is delegated to it instead of reading the reply.
                    if (!this.remote.transact(1, obtain, parcel, 0))
                    {
                        if(getDefault() != null) 
                        {
                            return getDefault().isConnect();
                        }
                    }
                    // readException rethrows any exception the remote side wrote; the int that
                    // follows is nonzero for true.
                    parcel.readException();
                    if (parcel.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }
            public void registerMessenger(Messenger messenger) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 or 0 marks whether a Messenger follows, matching how case 2 in
                    // onTransact reads it.
                    if (messenger != null) {
                        obtain.writeInt(1);
                        messenger.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(2, obtain, parcel, 0) 
                    && ConnectAidlStub.getDefault() != null) {
                        ConnectAidlStub.getDefault().registerMessenger(messenger);
                        return;
                    }
                    parcel.readException();
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }

            public Messenger getRemoteMessenger() throws RemoteException {
                Messenger messenger = null;
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(3, obtain, parcel, 0) 
                    && ConnectAidlStub.getDefault() != null) {
                        return ConnectAidlStub.getDefault().getRemoteMessenger();
                    }
                    parcel.readException();
                    // Mirrors case 3 in onTransact: a nonzero flag means a Messenger follows in
                    // the reply.
                    if (parcel.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(parcel);
                    }
                    return messenger;
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }
            public boolean isIMLogin() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(4, _data, _reply, 0) 
                    && ConnectAidlStub.getDefault() != null) {
                        return ConnectAidlStub.getDefault().isIMLogin();
                    }
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Fallback the proxy uses when transact returns false; null unless assigned.
             */
            public static ConnectAidl defaultImpl;
        }

        public ConnectAidlStub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it and
            // in-process callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }
        public static ConnectAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Binder from another process has no local interface, so calls go through the proxy.
            if (iin == null || !(iin instanceof ConnectAidl)) {
                return new ConnectAidlProxy(obj);
            }
            return (ConnectAidl) iin;
        }
        /**
         * Each case checks the interface token first (enforceInterface throws SecurityException on
         * a mismatch), then writes the no-exception header before the result, matching the proxy's
         * readException-then-readInt order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isConnect = isConnect();
                    reply.writeNoException();
                    reply.writeInt(isConnect ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    registerMessenger(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    Messenger remoteMessenger = getRemoteMessenger();
                    reply.writeNoException();
                    if (remoteMessenger != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // Messenger as a return value.
                        remoteMessenger.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isIMLogin = isIMLogin();
                    reply.writeNoException();
                    reply.writeInt(isIMLogin ? 1 : 0);
                    return true;
                // Interface-descriptor query; answered with DESCRIPTOR without enforcing a token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling, which reports them
                    // unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static ConnectAidl getDefault() {
            return ConnectAidlProxy.defaultImpl;
        }
        /**
         * Written by the proxy and checked by the stub, so both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.qualator.lib.connect.ipc.ConnectAIDL";

    }
}
