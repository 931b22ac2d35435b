/*
 * Connectivity checks through ConnectivityManager, where no active network counts as offline and
 * not on Wi-Fi, plus a formatter that turns byte counts into readable sizes.
 */
package info.dalrelix.music.playlist.playlist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conMgr.getActiveNetworkInfo();
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = NetworkUtils.getActiveNetwork(context);
		return (info != null && info.isConnected());
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = NetworkUtils.getActiveNetwork(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static String formatBytes(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		// Values below one unit print as plain bytes, negatives such as -1 included, so 999 with
		// SI units gives "999 B".
		if (bytes < unit)
			return bytes + " B";
		// exp picks the power of the unit. For example, 1,500,000 with SI units gives exp 2,
		// prefix M and "1.5 MB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// Binary units add "i" to the prefix, as in KiB, and the prefixes reach as far as exa.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
