/*
 * Callback for a tapped quality entry and its list position.
 */
package info.dalrelix.music.playlist.playlist;

public interface QualityClickListener {

    public void onClick(QualityModel item, int position);

}
