/*
 * Client side of a Binder protocol. Each call writes the interface token and then its arguments
 * into a Parcel, and sends them with transact under a fixed code: 1 for add, 2 for play, 3 for
 * clear. The stub's onTransact matches on the same codes. Each call then rethrows any exception
 * the service side wrote into the reply.
 */
package info.dalrelix.music.playlist;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceInterfaceProxy implements ServiceInterface {

    private IBinder                              remote;

    ServiceInterfaceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void addTrack(String id, String title, String description) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the string the stub passes to enforceInterface, or the
            // receiving side rejects the call.
            data.writeInterfaceToken("info.dalrelix.music.playlist.IServiceInterface");
            data.writeString(id);
            data.writeString(title);
            data.writeString(description);
            // Flags 0 makes this a blocking two-way call, and the stub reads the strings back in
            // the same order: id, title, description.
            remote.transact(1, data, reply, 0);
            reply.readException();
        }
        finally {
            // Both parcels go back to the pool in finally, even when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    public void playTrack(String id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("info.dalrelix.music.playlist.IServiceInterface");
            data.writeString(id);
            remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void clearQueue() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("info.dalrelix.music.playlist.IServiceInterface");
            remote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
