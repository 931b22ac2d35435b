/*
 * Holds the views of one quality row, each found by id once in the constructor so that binding
 * does not search the layout again. It also keeps a reference to the adapter that owns the row.
 */
package info.dalrelix.music.playlist.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;

public class QualityViewHolder extends RecyclerView.ViewHolder {

    TextView formatView;
    TextView sizeView;
    final WebView webView;
    final ImageView qualityIcon;
    /**
     * Set once at construction and never changed.
     */
    final QualityAdapter adapter;
    ProgressBar progressBar;


    public QualityViewHolder(final QualityAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        formatView = (TextView) itemView.findViewById(R.id.url);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        qualityIcon = (ImageView) itemView.findViewById(R.id.qual_ic);
        webView = (WebView)itemView.findViewById(R.id.webview);
    }
}
