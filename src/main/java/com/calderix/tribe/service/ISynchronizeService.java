/*
 * Defines a Binder interface with two calls, submit and remove, each taking one string and
 * answering a boolean. Stub, extended by the serving side, unpacks incoming transactions and calls
 * the subclass's methods; Proxy, handed out by asInterface when the binder lives in another
 * process, packs each call into a Parcel and sends it. Both sides must keep the same order:
 * interface token then string in the request, exception header then int result in the reply.
 */
package com.calderix.tribe.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISynchronizeService extends IInterface {
	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ISynchronizeService {
        /**
         * Written as the token of every call and checked by enforceInterface, so both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.calderix.tribe.service.ISynchronizeService";
        /**
         * Call codes start at FIRST_CALL_TRANSACTION; submit is +0 and remove +1, and both Stub
         * and Proxy rely on these values.
         */
        static final int TRANSACTION_submit = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_remove = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ISynchronizeService asInterface(IBinder obj) {
            if ((obj == null)) return null;
            
            // A binder from the same process gives back the Stub itself, so calls skip parceling;
            // otherwise a Proxy wraps the remote binder. A null binder gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISynchronizeService))) {
                return ((ISynchronizeService) iin);
            }
            
            return new ISynchronizeService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the platform's request for the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_submit: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.submit(_arg0);
                    reply.writeNoException();
                    // A boolean travels as an int: 1 for true, 0 for false; the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.remove(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

            }

            // Other codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements ISynchronizeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean submit(String task) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(task);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_submit, _data, _reply, 0);
                    // Rethrows an exception the serving side wrote in place of a result.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            @Override
            public boolean remove(String key)
                throws RemoteException {
            	Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_remove, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
        }
    }
    
    boolean submit(String task) throws RemoteException;
    
    boolean remove(String key)  throws RemoteException;
    
}
