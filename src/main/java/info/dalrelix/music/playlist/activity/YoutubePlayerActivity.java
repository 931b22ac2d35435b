/*
 * Plays a single YouTube video id in a full-screen activity. start launches it with the id as an
 * extra, and onCreate records the launch time and initializes the player view with the API key.
 * onBackPressed uses that launch time to decide whether to leave, and before leaving saves the
 * player's c() value and the video id to Prefs for the next initialization with the same id. Share
 * results are forwarded to a ShareHelper that is created lazily and detached on destroy.
 */
package info.dalrelix.music.playlist.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.ShareHelper;
import info.dalrelix.music.playlist.data.VideoIdCache;
import info.dalrelix.music.playlist.utils.Prefs;

import java.util.Calendar;

public class YoutubePlayerActivity extends YouTubeBaseActivity {

    String videoId;
    YouTubePlayer player;

    private YouTubePlayerView playerView;
    private ShareHelper shareHelper;
    private EventBus eventBus;

    /**
     * A null context makes this a no-op; the id travels under the "ARG_STRING" extra, which
     * onCreate reads back.
     */
    public static void start(Activity context, String videoId) {
        if (context != null) {
            Intent intent = new Intent(context, YoutubePlayerActivity.class);
            intent.putExtra("ARG_STRING", videoId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoId = getIntent().getStringExtra("ARG_STRING");
        // This must be stored before any back press can arrive, because onBackPressed compares
        // against it.
        Prefs.putLong("PREFS_TIME_START_PLAYER_ACTIVITY", Calendar.getInstance().getTimeInMillis());
        eventBus = EventBus.getDefault();

        VideoIdCache.getInstance().loadIds();

        playerView = (YouTubePlayerView) findViewById(R.id.player);

        final String youtubeApiKey = MainActivity.getApiKey(this);

        playerView.initialize(youtubeApiKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // player stays null until this succeeds, which is why onBackPressed checks it. The
                // saved int is passed to a(...) only when the saved video id equals this one,
                // otherwise 0 is passed. Nothing is loaded when the player was restored.
                player = youTubePlayer;
                player.a(false);
                player.b(false);
                // resume from the position saved when this video's player was last closed
                if (!wasRestored)
                    player.a(videoId, Prefs.getString("PREFS_LAST_PLAYER_VIDEO").equals(videoId) ? Prefs.getInt("PREFS_LAST_PLAYER_POSITION") : 0);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

    }

    /**
     * Created on first use, so whichever of onDestroy or onActivityResult runs first creates it.
     */
    private ShareHelper getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        return shareHelper;
    }

    @Override
    public void onDestroy() {
        getShareHelper().detach();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        getShareHelper().handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Both times are truncated to whole seconds before subtracting, so the real delay varies. A
     * start at 10900 ms and a press at 12000 ms give 12 - 10 = 2, so the activity leaves. A start
     * at 10000 ms and a press at 11900 ms give 1, so the press is silently dropped.
     */
    @Override
    public void onBackPressed() {
        // back presses within the first second after the player started are ignored
        if (Calendar.getInstance().getTimeInMillis() / 1000 - Prefs.getLong("PREFS_TIME_START_PLAYER_ACTIVITY") / 1000 > 1) {
            if (player != null) {
                // Saved only when the player has initialized; otherwise the previously saved pair
                // stays as it was.
                Prefs.putInt("PREFS_LAST_PLAYER_POSITION", player.c());
                Prefs.putString("PREFS_LAST_PLAYER_VIDEO", videoId);
            }
            super.onBackPressed();
        }
    }
}
