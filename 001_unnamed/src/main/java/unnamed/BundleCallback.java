/*
 * Defines a one-method Binder interface in the usual AIDL shape, carrying an int code and a Bundle
 * that may be null across processes. Stub.asInterface turns an IBinder into a BundleCallback: the
 * local object when it is in the same process, otherwise a Proxy that writes each call into a
 * Parcel. The receiving Stub reads that Parcel in onTransact and calls its own dispatch, which
 * subclasses implement. Both sides must agree on the descriptor "ey" and on transaction code 1.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BundleCallback extends IInterface {
    void dispatch(int i, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements BundleCallback {

        static class Proxy implements BundleCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void dispatch(int what, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The write order must match the reads in onTransact: descriptor token, then
                    // the int, then a 1/0 presence flag, with the Bundle written only when the
                    // flag is 1.
                    _data.writeInterfaceToken("ey");
                    _data.writeInt(what);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply
                    // parcel is passed; the finally block recycles the parcel even if transact
                    // throws.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "ey");
        }

        public static BundleCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("ey");
            // No local object, or a local object that is not a BundleCallback, falls back to a
            // Proxy.
            if (iin == null || !(iin instanceof BundleCallback)) {
                return new Proxy(obj);
            }
            return (BundleCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("ey");
                    dispatch(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                // This value matches IBinder.INTERFACE_TRANSACTION, which answers with the
                // descriptor.
                case 1598968902:
                    reply.writeString("ey");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
