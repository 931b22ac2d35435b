/*
 * Receives each page of category videos that TracksFragment.loadTracks requests and writes it
 * straight into the fragment's package-visible fields: the track list, the next page token, and
 * the endReached and loadingMore flags that the scroll listener reads. Both outcomes clear
 * loadingMore and the adapter's add button state, so after a failed page the user can retry by
 * scrolling to the end again.
 */
package info.dalrelix.music.playlist.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.network.responses.SearchResult;

class TracksCallback implements RequestListener<SearchResult> {

    final TracksFragment fragment;

    TracksCallback(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        MainActivity.currentApiKey = null;

        fragment.setProgressVisible(false);
        fragment.loadingMore = false;
        fragment.tracksAdapter.setAddButtonState(false, 0);
    }

    @Override
    public void onRequestSuccess(SearchResult searchResult) {
        fragment.setProgressVisible(false);
        fragment.tracksAdapter.setAddButtonState(false, 0);
        // A null page, or one with no items, sets endReached, which stops scroll-triggered loads.
        // A page with items keeps paging enabled even if its token is null.
        if(null == searchResult || searchResult.getItems() == null || searchResult.getItems().size() == 0) {
            fragment.endReached = true;
        }
        if (searchResult != null) {
            // Stored even when null; the next paged request sends it as pageToken.
            fragment.nextPageToken = searchResult.getNextPageToken();
            if (searchResult.getItems() != null) {
                fragment.tracks.addAll(searchResult.getItems());
            }
        }
        fragment.tracksAdapter.notifyDataSetChanged();
        fragment.loadingMore = false;
    }
}
