/*
 * Declares a binder interface with a single one-way `onResult(int, Bundle)` call. It also provides
 * the usual Stub/Proxy pair under the descriptor "android.support.v4.os.IResultReceiver". A
 * receiver subclasses Stub to accept calls, and callers obtain one through `asInterface`.
 * `asInterface` returns the local object when caller and receiver share a process, and otherwise
 * wraps the binder in Proxy2. Proxy2 writes the result code and an optional Bundle into a Parcel.
 * Stub's `onTransact` reads them back in the same order.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiver extends IInterface {
    public void onResult(final int resultCode, final Bundle resultData) throws RemoteException;
    
    public abstract static class Stub extends Binder implements ResultReceiver
    {
        /**
         * Attaching itself under the descriptor is what lets `queryLocalInterface` in
         * `asInterface` find this object in-process and skip the Parcel round trip.
         */
        public Stub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }
        
        /**
         * Returns null for a null binder, the receiver itself when the binder is local and
         * implements ResultReceiver, and otherwise a new Proxy2 around the remote binder.
         */
        public static ResultReceiver asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (queryLocalInterface != null && queryLocalInterface instanceof ResultReceiver) {
                return (ResultReceiver)queryLocalInterface;
            }
            return new Proxy2(binder);
        }
        
        public static ResultReceiver getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            // The large code answers a descriptor query by writing the descriptor into the reply;
            // any other unknown code goes to Binder's default handling.
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case 1598968902: {
                    parcel2.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case 1: {
                    parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                    // Reads the result code first, then an int flag where nonzero means a Bundle
                    // follows; this must match the write order in `Proxy2.onResult`.
                    this.onResult(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                    return true;
                }
            }
        }
        
        public static class Proxy2 implements ResultReceiver
        {
            /**
             * Fallback receiver that `getDefaultImpl` returns; `onResult` calls it when `transact`
             * reports failure.
             */
            public static ResultReceiver sDefaultImpl;
            public IBinder mRemote;
            
            public Proxy2(final IBinder mRemote) {
                this.mRemote = mRemote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            @Override
            public void onResult(final int n, final Bundle bundle) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    obtain.writeInt(n);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    // The call passes no reply parcel and flag 1 (IBinder.FLAG_ONEWAY), so the
                    // caller does not wait for the receiver.
                    if (!this.mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(n, bundle);
                    }
                }
                finally {
                    // Returning the parcel in `finally` keeps it from leaking when `writeToParcel`
                    // or `transact` throws.
                    obtain.recycle();
                }
            }
        }
    }
}
