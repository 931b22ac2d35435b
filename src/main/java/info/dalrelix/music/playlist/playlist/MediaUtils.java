package info.dalrelix.music.playlist.playlist;

public class MediaUtils {
	public static String streamMapKey = "url_encoded_fmt_stream_map";
	private static String streamMapPrefix = "url_encoded_fmt_stream_map=";
	private static String fallbackHostPrefix = "fallback_host=";
	private static String typePrefix = "type=";
	private static String qualityPrefix = "quality=";
	private static String urlPrefix = "url=";
	private static String separator = "&";

	public static final String[] containerTypes = new String[] { "mp4", "x-flv", "3gpp" };

	public static final String[] qualityLabels = new String[] { "hd1080", "hd720", "medium", "small" };

	/**
	 * Matches case-sensitive upper-case substrings in this order, so "mp3" falls through. Anything
	 * unmatched, including an empty format, gives ".mp4".
	 */
	public static String extensionFor(String format) {
		if (format.contains("MP3"))
			return ".mp3";
		else if (format.contains("MP4"))
			return ".mp4";
		else if (format.contains("WEBM"))
			return ".webm";
		else if (format.contains("FLV"))
			return ".flv";
		else if (format.contains("3GP"))
			return ".3gp";
		return ".mp4";
	}
}
