package info.dalrelix.music.playlist.playlist;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import info.dalrelix.music.playlist.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a video's get_video_info record from the site on a background thread. A 2xx answer is
 * reported as handler.onSuccess(statusCode, body); any other status as handler.onFailure(error,
 * body), and a request that fails outright as handler.onFailure(error, null). The handler is
 * called on the main thread, as an async HTTP client calls its handlers, so it may touch views.
 */
public class VideoInfoLoader {
    /**
     * Applied to connect and to read separately, so each phase may take up to 15 s.
     */
    private static final int TIMEOUT_MS = 15000;

    public void loadVideoInfo(final String videoId, final AsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int statusCode = 0;
                String body = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    // The id goes into the query exactly as given, without URL encoding.
                    URL url = new URL(Config.siteBaseUrl + "/get_video_info?video_id=" + videoId);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Throws when the connection fails or times out; the catch below reports that
                    // as a failure with no body.
                    statusCode = connection.getResponseCode();
                    // Only 2xx counts as success; for example both 304 and 404 go to onFailure.
                    boolean ok = statusCode >= 200 && statusCode < 300;
                    // getInputStream throws for error statuses, so the error stream is read
                    // instead; it may be null, giving a null body.
                    body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    if (!ok) {
                        error = new IOException("get_video_info answered HTTP " + statusCode);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                    error = e;
                    // A read that fails part way must not hand a partial body to onFailure.
                    body = null;
                } finally {
                    if (connection != null) {
                        // Runs on success and failure alike.
                        connection.disconnect();
                    }
                }
                // Copied into finals so the posted Runnable can capture them.
                final int code = statusCode;
                final String text = body;
                final Throwable failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            handler.onSuccess(code, text);
                        } else {
                            handler.onFailure(failure, text);
                        }
                    }
                });
            }
        }, "VideoInfoLoader").start();
    }

    /**
     * The whole stream as UTF-8 text, closed afterwards; null for no stream.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Read in 8 KB chunks; the output grows as needed, so a body of any length is read whole.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
