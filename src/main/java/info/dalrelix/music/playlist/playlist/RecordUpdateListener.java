/*
 * Callback through which a LinkFetcher hands back a row after filling in its url, size and name
 * and marking it resolved.
 */
package info.dalrelix.music.playlist.playlist;

public interface RecordUpdateListener {
	public void onUpdated(QualityModel updated);
}
