/*
 * Declares the three calls a bound service answers across processes, each of which may throw
 * RemoteException.
 */
package info.dalrelix.music.playlist;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {

    public void addTrack(String id, String title, String description) throws RemoteException;

    public void playTrack(String id) throws RemoteException;

    public void clearQueue() throws RemoteException;
}
