/*
 * Empty callback type taken by ShareHelper.shareContent; shareVideo passes null.
 */
package info.dalrelix.music.playlist.data;

public interface ShareCallback {

}
