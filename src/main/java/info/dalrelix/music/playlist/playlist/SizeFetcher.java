package info.dalrelix.music.playlist.playlist;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Works through the adapter's queue from the front, making one HTTP request per model, until the
 * queue is empty or the thread is interrupted.
 */
public class SizeFetcher extends Thread {
	final QualityAdapter adapter;
	private SizeFetchListener listener;
	private volatile boolean finished;

	public SizeFetcher(QualityAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void run() {
		finished = false;

		do {
			try {
				// get(0) on an empty queue throws. The catch logs it, and the loop condition then
				// ends the thread.
				QualityModel model = adapter.getQueue().get(0);

				if (model != null && !isInterrupted()) {
					fetchSize(model);
				}

				// The head is removed even without a listener, so each model is fetched once.
				if (model != null) {
					if (!isInterrupted()) {
						if (adapter.getQueue().get(0) != null) {
							adapter.getQueue().get(0).setSize(model.getSize());
						}
						adapter.getQueue().remove(0);
						if (listener != null)
							listener.onSizeFetched(model);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}

		} while (adapter.getQueue().size() > 0 && !isInterrupted());

		finished = true;
	}

	final synchronized boolean isFinished() {
		return finished;
	}

	public void setListener(SizeFetchListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the Content-Length header is used and the body is not read. A missing length becomes
	 * "-1 B".
	 */
	private void fetchSize(QualityModel model) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			connection.getInputStream().close();
			int curSize = connection.getContentLength();
			connection.disconnect();
			model.setSize(NetworkUtils.formatBytes(curSize, true));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
