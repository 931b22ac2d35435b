/*
 * Receives the category list that VideoCategoriesFragment.loadCategories requests. Success hides
 * the progress view, records today's day of year under PREFS_LAST_RECORDED_DAY (which
 * refreshIfNewDay later compares to drop stale categories) and appends the categories to the
 * fragment's list. Failure clears the static key on MainActivity and hides the progress view.
 */
package info.dalrelix.music.playlist.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.utils.Prefs;

import java.util.Arrays;
import java.util.Calendar;

class VideoCategoriesCallback implements RequestListener<VideoCategory[]> {

    final VideoCategoriesFragment fragment;

    VideoCategoriesCallback(VideoCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        MainActivity.currentApiKey = null;
        fragment.setProgressVisible(false);
        Logger.log("Request result: ", "FAILED");
    }

    @Override
    public void onRequestSuccess(VideoCategory[] response) {
        fragment.setProgressVisible(false);
        Logger.log("Request result: ", "SUCCESS");
        Calendar instance = Calendar.getInstance();
        int day = instance.get(Calendar.DAY_OF_YEAR);
        Prefs.setContext(fragment.getContext());
        Prefs.putInt("PREFS_LAST_RECORDED_DAY", day);
        fragment.categories.addAll(Arrays.asList(response));
        // Inserting from position 0 matches the list, because loadCategories is only called while
        // categories is empty.
        fragment.adapter.notifyItemRangeInserted(0, response.length);
    }
}
