package info.dalrelix.music.playlist.playlist;

import info.dalrelix.music.playlist.playlist.youtubetools.Link;
import info.dalrelix.music.playlist.playlist.youtubetools.LinkList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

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

	// The resolution shown for each entry of qualityLabels, in the same order.
	private static final String[] resolutionLabels = new String[] { "1080p", "720p", "360p", "240p" };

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

	/**
	 * Reads the links out of a watch page. The stream map is the URL-encoded value after
	 * "url_encoded_fmt_stream_map=" up to the next "&". Its entries are separated by "," and their
	 * fields by "&"; each field value is URL-encoded once more. Only entries with a url and a
	 * container listed in containerTypes are kept (webm is dropped). A page without a stream map
	 * gives an empty list.
	 */
	public static LinkList parseLinks(String page, String name) {
		LinkList links = new LinkList();
		int start = page == null ? -1 : page.indexOf(streamMapPrefix);
		if (start < 0) {
			return links;
		}
		start += streamMapPrefix.length();
		int end = page.indexOf(separator, start);
		String streamMap = decode(page.substring(start, end < 0 ? page.length() : end));
		for (String entry : streamMap.split(",")) {
			Link link = parseEntry(entry);
			if (link != null) {
				link.name = name;
				links.add(link);
			}
		}
		return links;
	}

	/**
	 * One stream map entry as a link, or null when it has no url or its container is not one of
	 * containerTypes. format is the container of the type ("video/mp4; codecs=..." gives "mp4"),
	 * quality the quality field (null when absent), and title the resolution for a quality in
	 * qualityLabels ("hd720" gives "720p"); any other quality is used as the title as it is.
	 */
	private static Link parseEntry(String entry) {
		Link link = new Link();
		String type = null;
		for (String field : entry.split(separator)) {
			if (field.startsWith(typePrefix)) {
				type = decode(field.substring(typePrefix.length()));
			} else if (field.startsWith(qualityPrefix)) {
				link.quality = decode(field.substring(qualityPrefix.length()));
			} else if (field.startsWith(urlPrefix)) {
				link.url = decode(field.substring(urlPrefix.length()));
			}
		}
		if (type == null || !type.startsWith("video/") || link.url == null) {
			return null;
		}
		int semicolon = type.indexOf(';');
		link.format = type.substring("video/".length(), semicolon < 0 ? type.length() : semicolon).trim();
		if (!Arrays.asList(containerTypes).contains(link.format)) {
			return null;
		}
		if (link.quality != null) {
			int index = Arrays.asList(qualityLabels).indexOf(link.quality);
			link.title = index < 0 ? link.quality : resolutionLabels[index];
		}
		return link;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
