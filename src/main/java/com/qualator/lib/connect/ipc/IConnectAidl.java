/*
 * Defines the cross-process contract between the main process and the connection process, together
 * with its two binder sides. Stub receives transactions and dispatches them to the implementing
 * object, while Proxy marshals each call into a transaction on a remote IBinder. The two sides
 * stay in step through the shared DESCRIPTOR token and fixed transaction codes 1 to 4. They also
 * share a parcel layout: a boolean travels as an int, and a Messenger travels behind an int
 * presence flag.
 */
package com.qualator.lib.connect.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl 通道
 */

public interface IConnectAidl extends IInterface {
    /**
     * 获取 socket连接状态，判断是否已和服务器建立了 socket 连接
     */
    boolean isConnect() throws RemoteException;

    /**
     * 设置主进程的 Messenger，用来发送 主进程接收数据 和 接受ConnectService 进程发送数据
     */
    void setRemoteMessenger(Messenger messenger) throws RemoteException;

    /**
     * 获取 ConnectService 的 Messenger，用来发送 主进程接收数据 和 接受ConnectService 进程发送数据
     */
    Messenger getLocalMessenger() throws RemoteException;

    /**
     * 获取 IM 当前状态
     */
    boolean isIMLogin() throws RemoteException;

    abstract class Stub extends Binder implements IConnectAidl {
        /**
         * The proxy writes this string as its interface token and the stub checks it, so both
         * processes must use the same value; it differs from the interface's class name.
         */
        private static final String DESCRIPTOR = "com.qualator.lib.connect.ipc.ConnectAIDL";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder owned by this process gives the stub itself, so
         * calls skip parcelling. Any other binder is wrapped in a Proxy.
         */
        public static IConnectAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IConnectAidl)) {
                return (IConnectAidl) iInterface;
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 4 must match the ones the Proxy sends for isConnect, setRemoteMessenger,
            // getLocalMessenger and isIMLogin respectively.
            switch (code) {
                // Answers a caller asking which interface this binder implements by writing the
                // descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // enforceInterface throws a SecurityException when the caller's token is not
                    // this descriptor, so the method is never invoked for a mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isConnect();
                    reply.writeNoException();
                    // True is sent as 1 and false as 0; the proxy reads any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    Messenger messenger = null;
                    // The presence flag decides the value: 0 yields a null Messenger, while a
                    // nonzero flag means a parcelled Messenger follows.
                    if (data.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(data);
                    }
                    this.setRemoteMessenger(messenger);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    Messenger messenger1 = this.getLocalMessenger();
                    reply.writeNoException();
                    if (messenger1 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        messenger1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result1 = isIMLogin();
                    reply.writeNoException();
                    reply.writeInt(result1 ? 1 : 0);
                    return true;
                default:
                    // Codes not handled here are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each call blocks until the remote side replies, because transact is given flags 0 rather
         * than FLAG_ONEWAY.
         */
        private static class Proxy implements IConnectAidl {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isConnect() throws RemoteException {
                // Both parcels are taken from the pool and recycled in finally, even when transact
                // or readException throws.
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, parcel1, parcel2, 0);
                    // readException rethrows an exception recorded by the remote side, or consumes
                    // the marker that writeNoException wrote. The result is therefore read only
                    // after that marker, matching the stub's write order.
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public void setRemoteMessenger(Messenger messenger) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    // This mirrors the stub's case 2: passing null sends flag 0 and no Messenger.
                    if (messenger != null) {
                        parcel1.writeInt(1);
                        messenger.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    remote.transact(2, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public Messenger getLocalMessenger() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(3, parcel1, parcel2, 0);
                    parcel2.readException();
                    Messenger messenger;
                    // This mirrors the stub's case 3: flag 0 in the reply yields null.
                    if (parcel2.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(parcel2);
                    } else {
                        messenger = null;
                    }
                    return messenger;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public boolean isIMLogin() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(4, parcel1, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt() != 0;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }
}
