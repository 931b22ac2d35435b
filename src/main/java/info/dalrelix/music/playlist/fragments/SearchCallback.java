/*
 * Receives the results of a search request and writes them straight into the SearchFragment's
 * state: the loading flags, the next page token, the tracks list and the adapter. The clearResults
 * flag, set before the request runs, decides whether the page replaces the shown results or is
 * appended to them.
 */
package info.dalrelix.music.playlist.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.network.responses.SearchResult;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.utils.UiUtils;

public class SearchCallback implements RequestListener<SearchResult> {

    boolean clearResults;
    final SearchFragment fragment;


    public SearchCallback(SearchFragment fragment){
        this.fragment = fragment;
    }

    public void setClearResults(boolean clearResults){
        this.clearResults = clearResults;
    }


    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Logger.log("Request_Result: ", "failed");

        MainActivity.currentRequest = null;

        fragment.fetching = false;
        fragment.setLoading(false);
        fragment.adapter.setAddButtonState(false, 0);
    }

    @Override
    public void onRequestSuccess(SearchResult result) {

        fragment.setLoading(false);
        fragment.adapter.setAddButtonState(false, 0);
        Logger.log("Request_Result: ", "success");



        // A null or empty page marks the end and shows a toast with the query, but the steps below
        // still run. An empty first page with clearResults set therefore empties the list.
        if(result.getItems()==null || result.getItems().size()==0){
            // nothing more to load
            fragment.endReached = true;

            String msg = String.format(fragment.getContext().getString(R.string.no_search_result), fragment.getSearchQuery());

            Logger.log("My last query: ", fragment.lastQuery);

            UiUtils.showToast(fragment.getContext(), msg);
        }


        // refresh the token
        fragment.nextPageToken = result.getNextPageToken();

        if (clearResults) {
            fragment.tracks.clear();
        }

        if (result.getItems() != null) {
            fragment.tracks.addAll(result.getItems());
        }

        fragment.adapter.notifyDataSetChanged();


        // Fetching is cleared only after the list and adapter have been updated.
        fragment.fetching = false;
    }


}
