/*
 * Binds one track row of a RecyclerView list: it fills the title, description and thumbnail from a
 * Video, wires the play, add, delete and download clicks to the listener held by the shared
 * MixedAdapter, and on some rows loads a native ad into an embedded container. The holder reads
 * the adapter's items, adIndex, adLoaded and activity, and writes adapter.nativeAd. Whether the
 * add or delete button shows depends on VideoIdCache, which the add and delete clicks also update.
 * bind must run before any click, since every click handler is created there and captures the
 * bound video.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.adjust.sdk.ResultTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.VideoIdCache;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.model.VideoItem;
import info.dalrelix.music.playlist.data.network.ImageLoader;
import info.dalrelix.music.playlist.playlist.Logger;

public class TrackViewHolder extends RecyclerView.ViewHolder {

    protected ImageView trackPic;
    protected TextView titleView;
    protected TextView authorView;
    protected ImageView addToPlaylistButton;
    protected ImageButton downloadButton;

    /**
     * Shown in place of addToPlaylistButton when the bound video's id is in VideoIdCache.
     */
    protected ImageView deleteButton;

    private RelativeLayout progressContainer;

    /**
     * Ad views, filled only by loadNativeAd; hidden through adContainer on rows that get no ad.
     */
    RelativeLayout adContainer;
    ImageView adPicView;
    TextView adTitleView;
    TextView adDescriptionView;
    TextView adCallToActionView;
    ImageView adChoiceView;
    TextView adChoiceTitleView;
    /**
     * Shared by every holder of the list; its listener may be null, so each click checks it first.
     */
    final MixedAdapter adapter;

    /**
     * Looks up every view once; findViewById returns null for an id missing from the inflated
     * layout.
     */
    public TrackViewHolder(MixedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        trackPic = (ImageView) itemView.findViewById(R.id.track_pic);
        titleView = (TextView) itemView.findViewById(R.id.track_name);
        authorView = (TextView) itemView.findViewById(R.id.track_author);
        addToPlaylistButton = (ImageView) itemView.findViewById(R.id.iv_add_to_playlist);
        downloadButton = (ImageButton) itemView.findViewById(R.id.iv_download);
        deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_track);
        progressContainer = (RelativeLayout) itemView.findViewById(R.id.bottom_progress_container);

        adContainer = (RelativeLayout) itemView.findViewById(R.id.native_ad_container);
        adPicView = (ImageView) itemView.findViewById(R.id.ad_pic);
        adTitleView = (TextView) itemView.findViewById(R.id.ad_title);
        adDescriptionView = (TextView) itemView.findViewById(R.id.ad_description);
        adCallToActionView = (TextView) itemView.findViewById(R.id.ad_call_to_action);
        adChoiceView = (ImageView) itemView.findViewById(R.id.ad_choise_view);
        adChoiceTitleView = (TextView) itemView.findViewById(R.id.ad_choise_title);
    }

    /**
     * Runs on each (re)binding of a recycled row, so it replaces all click listeners with ones
     * that capture the current video.
     */
    public void bind(final Video video, boolean addToPlaylistButtonVisible, boolean progressBarVisible, boolean adVisible) {
        titleView.setText(video.getTitle());
        authorView.setText(video.getDescription());
        ImageLoader.loadWithPlaceholder(adapter.activity, video.getThumbnailUrl(), trackPic, R.drawable.im_image_placeholder_small);
        itemView.findViewById(R.id.track_main_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    // The play callback takes a VideoItem, so every Video bound here must be a
                    // VideoItem or this cast throws ClassCastException.
                    adapter.listener.onPlayClick((VideoItem) video);
                }
            }
        });
        addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onTrackAction(video, v);
                    // While adapter.adLoaded is true, the listener still gets the action but the
                    // cache and buttons stay as they were.
                    if (!adapter.adLoaded) {
                        VideoIdCache.addId(video.getVideoId());
                        updateAddDeleteButtons(true);
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onTrackClick(video);
                    // The cache is changed only when a listener is set, right after it is told of
                    // the click.
                    VideoIdCache.removeId(video.getVideoId());
                    updateAddDeleteButtons(false);
                }
            }
        });

        // A native ad is shown on every sixth track, except the first one
        if (adVisible && adapter.items.indexOf(video) % 6 == 0 && adapter.items.indexOf(video) != 0) {
            adContainer.setVisibility(View.VISIBLE);
            loadNativeAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if (!addToPlaylistButtonVisible) {
            addToPlaylistButton.setVisibility(View.INVISIBLE);
        }
        // Only the row whose list index equals adapter.adIndex can show the progress bar; every
        // other row hides it, so a recycled row does not keep it.
        if (progressBarVisible && adapter.items.indexOf(video) == adapter.adIndex) {
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }

        // The click listener below is still attached, so only the visibility keeps the button out
        // of use.
        if (!Config.cacheEnabled) {
            downloadButton.setVisibility(View.GONE);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates and executes a new task; the result is handled in onResult.
                new ResultTask("grabos_youtubedownloader", adapter.activity, 10000) {
                    @Override
                    protected void onResult(Boolean success) {
                        super.onResult(success);
                        // success is a Boolean and is unboxed here, so a null result throws
                        // NullPointerException. On false, onDownloadClick is called only if a
                        // listener is set, but the report call always runs.
                        if (!success) {
                            if (adapter.listener != null) {
                                adapter.listener.onDownloadClick(video);
                            }
                            AdjustReferrerReceiver.report(adapter.activity);
                        }
                    }
                }.execute();
            }
        });

        // Reset from the cache on every bind, so a recycled row does not keep the add or delete
        // state of the video it showed before.
        updateAddDeleteButtons(VideoIdCache.getIds().contains(video.getVideoId()));
    }

    /**
     * Makes exactly one of the two buttons visible: delete when added is true, add otherwise.
     */
    final void updateAddDeleteButtons(boolean added) {
        if (added) {
            addToPlaylistButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addToPlaylistButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void loadNativeAd() {
        adTitleView.setText("");
        adDescriptionView.setText("");
        adPicView.setImageResource(R.drawable.im_image_placeholder_small);
        // Drops the click handling left from an earlier ad on this container.
        adContainer.setOnClickListener(null);
        // adapter.nativeAd holds only the latest request across all holders, so the callbacks read
        // this row's own request.
        final NativeAd nativeAd = new NativeAd(adapter.activity, "YOUR_PLACEMENT_ID");
        adapter.nativeAd = nativeAd;
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Any exception while filling the views is logged, which can leave the row partly
                // filled.
                try {
                    adTitleView.setText(nativeAd.getAdTitle());
                    // A null or empty body hides the description view; a later body shows it again.
                    if (nativeAd.getAdBody() == null || nativeAd.getAdBody().equalsIgnoreCase("")) {
                        adDescriptionView.setVisibility(View.GONE);
                        Logger.log("Ad body empty: ", nativeAd.getAdBody());
                    } else {
                        adDescriptionView.setText(nativeAd.getAdBody());
                        adDescriptionView.setVisibility(View.VISIBLE);
                        Logger.log("Ad body NOT empty: ", nativeAd.getAdBody());
                    }

                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adPicView);
                    // Hands clicks on the whole ad container to the ad SDK.
                    nativeAd.registerViewForInteraction(adContainer);
                    adCallToActionView.setText(nativeAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdChoicesIcon(), adChoiceView);
                    // The AdChoices title is made visible only after an ad has loaded.
                    adChoiceTitleView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger.logException(e);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        // The load finishes later, and the views are filled from onAdLoaded.
        nativeAd.loadAd();
    }
}
