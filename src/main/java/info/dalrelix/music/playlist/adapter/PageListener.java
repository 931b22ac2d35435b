/*
 * Callback that reports each created pager page's position and the view id of its container.
 */
package info.dalrelix.music.playlist.adapter;

public interface PageListener {

    void onPageCreated(int position, int id);

}
