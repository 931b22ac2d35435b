/*
 * Service side of the same Binder protocol. A service subclasses it and implements the three
 * calls, and onTransact decodes each incoming Parcel by its code and dispatches to them.
 * asInterface returns the object itself when the binder lives in the caller's process, and
 * otherwise wraps it in the proxy, so callers use the interface the same way on both paths.
 */
package info.dalrelix.music.playlist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceInterfaceStub extends Binder implements ServiceInterface {

    public ServiceInterfaceStub() {
        // Registering under this token is what lets queryLocalInterface in asInterface return this
        // object to callers in the same process.
        this.attachInterface(this, "info.dalrelix.music.playlist.IServiceInterface");
    }

    public static ServiceInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("info.dalrelix.music.playlist.IServiceInterface");
        if (iin != null && iin instanceof ServiceInterface) {
            return (ServiceInterface) iin;
        }
        return new ServiceInterfaceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString("info.dalrelix.music.playlist.IServiceInterface");
            return true;
        }
        case 1: {
            data.enforceInterface("info.dalrelix.music.playlist.IServiceInterface");
            // Java evaluates arguments left to right, so the three reads match the proxy's write
            // order: id, title, description.
            this.addTrack(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }
        case 2: {
            data.enforceInterface("info.dalrelix.music.playlist.IServiceInterface");
            this.playTrack(data.readString());
            reply.writeNoException();
            return true;
        }
        case 3: {
            data.enforceInterface("info.dalrelix.music.playlist.IServiceInterface");
            this.clearQueue();
            reply.writeNoException();
            return true;
        }
        }
        // Codes other than the three above fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
