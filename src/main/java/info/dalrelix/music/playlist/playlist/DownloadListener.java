/*
 * Callbacks through which a running download reports its progress, an error with its file tag, and
 * completion.
 */
package info.dalrelix.music.playlist.playlist;

/**
 * super-simple callback interface
 */
public interface DownloadListener {
	/**
	 * DownloadTask passes byte counts in the last two arguments.
	 */
	public void onProgress(String fileName, int progress, int downloadedMb, int totalMb);

	public void onError(String message, String fileTag);

	public void onComplete(String fileName, String fileTag);
}
