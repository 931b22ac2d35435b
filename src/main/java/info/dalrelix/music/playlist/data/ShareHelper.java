/*
 * Builds share text from a VideoItem using strings from the held Activity and passes it to the
 * share methods. It also forwards activity results to a callback manager when one is set.
 */
package info.dalrelix.music.playlist.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.model.VideoItem;

public class ShareHelper {

    private Activity activity;
    protected CallbackManager callbackManager;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * After detach the share methods must not be called, because they read strings through
     * activity.
     */
    public void detach() {
        activity = null;
    }

    public void shareVideo(VideoItem item) {
        // Title and description are joined with " - " and placed into share_pattern; for example,
        // title "Song" and description "Live" give "Song - Live".
        shareContent(String.format(activity.getString(R.string.share_pattern), item.getTitle() + " - " + item.getDescription()), activity.getString(R.string.share_content), item.getImageUri(), null);
    }

    public void shareSimple(VideoItem item) {
        shareText(item.getTitle(), item.getDescription());
    }

    public void shareText(String text, String quote) {
    }

    public void shareContent(String text, String quote, Uri imageUri, ShareCallback shareCallback) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is protected and is not assigned in this class, so results are forwarded
        // only after something else sets it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
