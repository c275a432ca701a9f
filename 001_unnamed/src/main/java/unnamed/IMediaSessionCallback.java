/*
 * Binder interface through which media session updates are delivered to a callback: playback
 * state, metadata, queue, extras, volume, flags, modes and events. Stub is the receiving side and
 * Stub.Proxy the sending side. The Proxy writes an interface token and each argument into a Parcel
 * and sends it under a fixed transaction code. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching method. Both sides must agree on every
 * code, the descriptor string and the field order, or calls reach the wrong method or misread
 * arguments.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.util.List;

/**
 * Every method declares RemoteException because a call through the Proxy goes through transact. A
 * local Stub reached via asInterface is called directly instead.
 */
public interface IMediaSessionCallback extends IInterface {
    void notifyCaptioningEnabled(boolean enabled) throws RemoteException;

    void notifyDestroyed() throws RemoteException;

    void notifyEvent(String event, Bundle extras) throws RemoteException;

    void notifyExtras(Bundle extras) throws RemoteException;

    void notifyFlags(int flags) throws RemoteException;

    void notifyMetadata(MediaMetadataCompat metadata) throws RemoteException;

    void notifyPlaybackState(PlaybackStateCompat state) throws RemoteException;

    void notifyQueue(List<MediaSessionCompat.QueueItem> queue) throws RemoteException;

    void notifyQueueTitle(CharSequence title) throws RemoteException;

    void notifyRepeatMode(int repeatMode) throws RemoteException;

    void notifyShuffleMode(boolean enabled) throws RemoteException;

    void notifyVolumeInfo(ParcelableVolumeInfo info) throws RemoteException;

    /**
     * Receivers subclass Stub and implement the notify methods, and onTransact turns each incoming
     * transaction into one of those calls.
     */
    abstract class Stub extends Binder implements IMediaSessionCallback {

        /**
         * Registers this object under the descriptor, so queryLocalInterface on it returns the
         * object itself and asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, "es");
        }

        /**
         * Returns null for a null binder, and the object itself when the binder has a local
         * interface of this type. Otherwise it wraps the binder in a new Proxy that marshals each
         * call through transact.
         */
        public static IMediaSessionCallback asInterface(IBinder binder) {
            IMediaSessionCallback callback;
            if (binder == null) {
                callback = null;
            } else {
                IInterface local = binder.queryLocalInterface("es");
                callback = local != null && local instanceof IMediaSessionCallback
                        ? (IMediaSessionCallback) local
                        : new Proxy(binder);
            }
            return callback;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code it handles, including the descriptor query. Any other code
         * goes to Binder's default handling, and that result is returned.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Each case first checks the token that the Proxy's writeInterfaceToken put at
                    // the front. A parcel carrying another descriptor is rejected with an
                    // exception before any argument is read.
                    data.enforceInterface("es");
                    // The string comes first, then an int presence marker. A nonzero marker means
                    // a Bundle follows and is built from the parcel, while zero gives null,
                    // matching the Proxy's write order.
                    this.notifyEvent(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 2:
                    data.enforceInterface("es");
                    this.notifyDestroyed();
                    break;
                case 3:
                    data.enforceInterface("es");
                    this.notifyPlaybackState(data.readInt() != 0 ? PlaybackStateCompat.CREATOR.createFromParcel(data) : null);
                    break;
                case 4:
                    data.enforceInterface("es");
                    this.notifyMetadata(data.readInt() != 0 ? MediaMetadataCompat.CREATOR.createFromParcel(data) : null);
                    break;
                case 5:
                    data.enforceInterface("es");
                    // No presence marker precedes the list, because writeTypedList records its own
                    // length. A null list written by the Proxy reads back as null.
                    this.notifyQueue(data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR));
                    break;
                case 6:
                    data.enforceInterface("es");
                    // Read with TextUtils' CharSequence creator, the counterpart of
                    // TextUtils.writeToParcel on the Proxy side, so a CharSequence and not only a
                    // String can cross.
                    this.notifyQueueTitle(data.readInt() != 0 ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data) : null);
                    break;
                case 7:
                    data.enforceInterface("es");
                    this.notifyExtras(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 8:
                    data.enforceInterface("es");
                    this.notifyVolumeInfo(data.readInt() != 0 ? ParcelableVolumeInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case 9:
                    data.enforceInterface("es");
                    // The int is handed over as written, with no range check.
                    this.notifyFlags(data.readInt());
                    break;
                case 10:
                    data.enforceInterface("es");
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    this.notifyCaptioningEnabled(data.readInt() != 0);
                    break;
                case 11:
                    data.enforceInterface("es");
                    this.notifyShuffleMode(data.readInt() != 0);
                    break;
                case 12:
                    data.enforceInterface("es");
                    this.notifyRepeatMode(data.readInt());
                    break;
                // This code is answered without a token check by writing only the descriptor
                // string into the reply.
                case 1598968902:
                    reply.writeString("es");
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        /**
         * Sending side, returned by asInterface when the binder has no matching local interface.
         * It keeps only the remote binder and returns it from asBinder.
         */
        static class Proxy implements IMediaSessionCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyCaptioningEnabled(boolean enabled) throws RemoteException {
                // Each method obtains a pooled Parcel and recycles it in finally, so the parcel
                // goes back to the pool even when transact throws.
                Parcel data = Parcel.obtain();

                try {
                    // The token must be written first, because onTransact calls enforceInterface
                    // before reading any argument.
                    data.writeInterfaceToken("es");
                    data.writeInt(enabled ? 1 : 0);
                    // Code 10 must stay paired with the captioning case in onTransact. The reply
                    // parcel is null with flags 1, so no result is read back.
                    this.remote.transact(10, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyDestroyed() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void notifyEvent(String event, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    data.writeString(event);
                    // Writes the 1/0 marker that the Stub checks before building a Bundle. For
                    // example, notifyEvent("x", null) sends the token, "x" and 0, and the Stub
                    // calls notifyEvent("x", null).
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void notifyExtras(Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(7, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyFlags(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    data.writeInt(flags);
                    this.remote.transact(9, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyMetadata(MediaMetadataCompat metadata) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    if (metadata != null) {
                        data.writeInt(1);
                        metadata.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyPlaybackState(PlaybackStateCompat state) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    if (state != null) {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 3 selects the playback-state case. If two codes were swapped, the
                    // parcel would be decoded as the wrong type.
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyQueue(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    // No marker is written here, since the typed list carries its own length for
                    // createTypedArrayList on the Stub side.
                    data.writeTypedList(queue);
                    this.remote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyQueueTitle(CharSequence title) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    if (title != null) {
                        data.writeInt(1);
                        // Pairs with TextUtils.CHAR_SEQUENCE_CREATOR, which the Stub uses after
                        // seeing the 1 marker.
                        TextUtils.writeToParcel(title, data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyRepeatMode(int repeatMode) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    data.writeInt(repeatMode);
                    this.remote.transact(12, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyShuffleMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(11, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyVolumeInfo(ParcelableVolumeInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("es");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 8 matches the volume case, which reads the same marker and then a
                    // ParcelableVolumeInfo.
                    this.remote.transact(8, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
