/*
 * Holds one page of videos together with the token for the next page. Both fields stay null until
 * set, and getItems returns the stored list itself.
 */
package info.dalrelix.music.playlist.data.network.responses;

import info.dalrelix.music.playlist.data.model.Video;

import java.util.ArrayList;

public class SearchResult {

    private ArrayList<Video> items;
    private String nextPageToken;

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
    
    public void setItems(ArrayList<Video> items) {
        this.items = items;
    }

    public ArrayList<Video> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

}
