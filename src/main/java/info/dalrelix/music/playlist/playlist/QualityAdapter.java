/*
 * RecyclerView adapter for the rows that offer each download quality. Rows that are not MP3 go on
 * a stack-backed queue, and a single SizeFetcher thread fills in their sizes. An unresolved MP3
 * row loads its url in the row's WebView and starts a LinkFetcher. Both threads report through
 * listeners that post notifyItemChanged for the row's stored index to the activity's handler, so
 * the row rebinds on the UI thread. reset interrupts the link fetch, detaches both listeners and
 * swaps in an empty queue, but it does not interrupt the size fetcher.
 */
package info.dalrelix.music.playlist.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adjust.sdk.a_2;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class QualityAdapter extends RecyclerView.Adapter<QualityViewHolder> {
	/**
	 * Shared with LinkFetcher, which logs under this tag.
	 */
	static final String logTag = LinkFetcher.class.getCanonicalName();
	QualityClickListener callback;
	private List<QualityModel> items = new ArrayList<QualityModel>();
	/**
	 * Reached only through the synchronized getter and setter, because SizeFetcher reads the queue
	 * from its own thread.
	 */
	private Stack<QualityModel> queue;
	MainActivity activity;
	private LinkFetcher linkFetcher;
	private SizeFetcher sizeFetcher;

	public QualityAdapter(MainActivity activity) {
		this.activity = activity;
		setQueue(new Stack<QualityModel>());
	}

	public void reset() {
		if (linkFetcher != null) {
			// The listener is cleared before the interrupt, so a fetch still in progress cannot
			// refresh rows that no longer apply.
			linkFetcher.setListener(null);
			linkFetcher.interrupt();
		}
		if (sizeFetcher != null) {
			sizeFetcher.setListener(null);
		}
		if (getQueue() != null)
			getQueue().clear();
		// Once the stack is replaced, a running SizeFetcher sees size 0 in its loop check and
		// stops.
		setQueue(new Stack<QualityModel>());
	}

	private void enqueue(QualityModel model) {
		if (getQueue() == null)
			setQueue(new Stack<QualityModel>());

		boolean anyResolved = false;
		try {
			for (int i = 0; i < getQueue().size(); i++) {
				anyResolved = anyResolved || getQueue().get(i).isResolved();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		// Only rows whose size is still unknown are queued, and each at most once while it waits.
		// The contains check uses QualityModel's equals.
		if (model != null && model.isSizeUnknown() && !getQueue().contains(model)) {
			model.setResolved(false);
			getQueue().add(model);
		}
		// At most one SizeFetcher is started at a time. A new one starts only when none exists yet
		// or the last one has left its loop.
		if (sizeFetcher != null) {
			if (sizeFetcher.isFinished()) {
				sizeFetcher.setListener(null);
				startSizeFetch();
			}
		} else {
			startSizeFetch();
		}
	}

	private void startSizeFetch() {
		sizeFetcher = new SizeFetcher(this);
		sizeFetcher.setListener(new SizeFetchListener() {
			@Override
			public void onSizeFetched(final QualityModel fetched) {
				// This callback runs on the fetcher thread, so the row refresh is posted to the
				// activity's handler.
				if (QualityAdapter.this.activity != null) {
					QualityAdapter.this.activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							notifyItemChanged(fetched.getIndex());
						}
					});
				}
			}
		});
		sizeFetcher.start();
	}

	public void setCallback(QualityClickListener callback) {
		this.callback = callback;
	}

	public QualityViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.y_item_quality, parent, false);
		return new QualityViewHolder(this, view);
	}

	public void bindHolder(QualityViewHolder holder, int position) {
		// Exactly one of three click handlers is set, chosen by the format and, for MP3 rows, by
		// whether the row is resolved.
		final QualityModel model = items.get(position);
		final int pos = position;
		if (model != null) {

			if (!model.getFormat().equals("MP3")) {
				holder.qualityIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);

				try {
					// The index is stored on the model, so that fetch callbacks can refresh this
					// row later.
					model.setIndex(position);
					enqueue(model);
				} catch (Exception e) {
					Logger.logException(e);
				}
				holder.formatView.setText(model.getFormat());
				// The size stays blank until SizeFetcher fills it in and the row is rebound.
				if (model.getSize() == null) {
					holder.sizeView.setText("");
				} else {
					holder.sizeView.setText(String.format(activity.getString(R.string.size_text), model.getSize()));
				}

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (callback != null) {

							// The click reaches callback only from inside the overridden hook, and
							// only when its argument is false.
							new a_2("grabos_videodownloader", activity, 10000) {
								@Override
								protected void a(Boolean purchased) {
									super.a(purchased);
									if (!purchased)
										callback.onClick(model, pos);
								}
							}.execute();
						}
					}
				});
			} else {
				holder.formatView.setText(model.getFormat());
				// LinkFetcher marks the row resolved once its link is fetched; until then the row
				// shows a progress bar.
				if (!model.isResolved()) {
					holder.sizeView.setText("");
					holder.qualityIcon.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);

					WebSettings webSettings = holder.webView.getSettings();
					webSettings.setSaveFormData(false);
					webSettings.setSavePassword(false);

					webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setUseWideViewPort(true);
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
					webSettings.setJavaScriptEnabled(true);
					webSettings.setDomStorageEnabled(true);

					holder.webView.getSettings().setJavaScriptEnabled(true);
					holder.webView.setWebViewClient(new WebViewClient() {
						// Hides the WebView once the page finishes. runOnUiThread keeps the change
						// to the view on the UI thread.
						public void onPageFinished(WebView view, String url) {
							QualityAdapter.this.activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.webView.setVisibility(View.GONE);
								}
							});
						}
					});
					holder.webView.setWebChromeClient(new WebChromeClient());
					Map<String, String> extraHeaders = new HashMap<String, String>();
					// Both the header name and its value come from string resources.
					extraHeaders.put(activity.getResources().getString(R.string.user_agent_header),
							activity.getResources().getString(R.string.user_agent_string));
					holder.webView.loadUrl(model.getUrl(), extraHeaders);
					try {
						model.setIndex(position);
						// Every bind of an unresolved MP3 row starts a new LinkFetcher, which
						// interrupts and replaces the one before.
						startLinkFetch(model);
					} catch (Exception e) {
						Logger.logException(e);
					}
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (callback != null) {

								new a_2("grabos_musicdownloader", activity, 10000) {
									@Override
									protected void a(Boolean purchased) {
										super.a(purchased);
										if (!purchased) {

										}
									}
								}.execute();
							}
						}
					});
				} else {
					holder.qualityIcon.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.INVISIBLE);
					// For a resolved MP3 row the size field holds the length that LinkFetcher
					// stored, so it is shown as a duration.
					holder.sizeView.setText(String.format(activity.getString(R.string.duration_text), formatDuration(model.getSize())));

					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (callback != null) {

								new a_2("grabos_musicdownloader", activity, 10000) {
									@Override
									protected void a(Boolean purchased) {
										super.a(purchased);
										if (!purchased)
											callback.onClick(model, pos);
									}
								}.execute();
							}
						}
					});
				}

			}
		}
	}

	private String formatDuration(String duration) {
		String formattedDuration = "";
		// A null value or any value that is not an integer leaves the text empty.
		try {
			// The value is split from seconds: 3725 gives "1 h. 2 m. 5 s." and 125 gives "2 m. 5
			// s.".
			int sDuration = Integer.parseInt(duration);
			int minutes = sDuration / 60;
			int seconds = sDuration - minutes * 60;
			int hours = minutes / 60;
			minutes = minutes - hours * 60;
			if (hours != 0)
				formattedDuration = hours + " h. " + minutes + " m. " + seconds + " s.";
			else if (minutes != 0)
				formattedDuration = minutes + " m. " + seconds + " s.";
			else
				formattedDuration = seconds + " s.";
		} catch (Exception e) {

		}
		return formattedDuration;
	}

	@Override
	public void onBindViewHolder(QualityViewHolder holder, int position) {
		// Both overrides only delegate to the public bindHolder and createHolder.
		bindHolder(holder, position);
	}

	@Override
	public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	private void startLinkFetch(QualityModel model) {
		// Only one link fetch runs at a time. Interrupting the previous thread ends its retry
		// loop.
		if (linkFetcher != null)
			linkFetcher.interrupt();
		linkFetcher = new LinkFetcher(model);
		linkFetcher.setListener(new RecordUpdateListener() {
			@Override
			public void onUpdated(final QualityModel updated) {
				if (QualityAdapter.this.activity != null) {
					QualityAdapter.this.activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							notifyItemChanged(updated.getIndex());
						}
					});
				}
			}
		});
		linkFetcher.start();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItems(List<QualityModel> items) {
		// The list is used as given. notifyDataSetChanged rebinds the visible rows, which queues
		// their unknown sizes again.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Synchronized on the adapter, like setQueue, so both threads see the current stack.
	 * Operations on the stack itself rely on Stack's own synchronized methods.
	 */
	final synchronized Stack<QualityModel> getQueue() {
		return queue;
	}

	private synchronized void setQueue(Stack<QualityModel> queue) {
		this.queue = queue;
	}
}
