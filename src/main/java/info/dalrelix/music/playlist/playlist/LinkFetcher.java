package info.dalrelix.music.playlist.playlist;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Resolves one MP3 row by fetching JSON from the model's url, then overwriting its url, size and
 * name and marking it resolved.
 */
class LinkFetcher extends Thread {
	private final QualityModel model;
	private RecordUpdateListener listener;
	private boolean finished;

	public LinkFetcher(QualityModel model) {
		this.model = model;
	}

	public LinkFetcher() {
		this.model = null;
	}

	@Override
	public void run() {
		finished = false;

		String json = null;

		// Repeats until fetchJson returns text that parsed as JSON, or until interrupted (the
		// adapter's reset). fetchJson pauses 2 s after a reply that is not JSON. Without a model
		// there is nothing to fetch.
		do {
			try {
				if (model != null && !isInterrupted()) {
					json = fetchJson(model);
					Log.d(QualityAdapter.logTag, "fetched JSON [" + json + "]");
					// "link", "length" and "title" must all be present, or getString throws. json
					// is already set at that point, so the loop ends without notifying the
					// listener.
					JSONObject parse = new JSONObject(json);
					model.setUrl(parse.getString("link"));
					model.setSize(parse.getString("length"));
					model.setName(parse.getString("title"));
					model.setResolved(true);
					// Called on this thread, so the listener must be set before start.
					listener.onUpdated(model);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}

		} while (json == null && model != null && !isInterrupted());

		finished = true;
	}

	public void setListener(RecordUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the body only if it parses as JSON. Returns null at once on a network error, or
	 * after a 2 s pause on a body that is not JSON. Lines are joined without newlines.
	 */
	private String fetchJson(QualityModel model) {
		String validJson = null;

		try {
			URL url = new URL(model.getUrl());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Linux; U; Android 2.3.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Referrer", String.valueOf(url));
			urlConnection.connect();

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			StringBuilder stringBuilder = new StringBuilder();

			String line;

			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}

			bufferedReader.close();
			urlConnection.disconnect();
			String jsonString = stringBuilder.toString();
			try {
				// only valid JSON is returned; otherwise wait before the next attempt
				new JSONObject(jsonString);
				validJson = jsonString;
			} catch (Exception e) {
				SystemClock.sleep(2000);
				validJson = null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return validJson;
	}
}
