/*
 * Bar for the playlist screen. It inflates its layout and starts in normal mode, with the left and
 * right buttons shown and the delete-done button hidden. It fades in and out between alpha 0 and
 * 1. Callers attach click handlers and switch modes through setters. Each setter looks its child
 * view up by id on every call; only the title view is kept as a field.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;

public class PlaylistActionBar extends ActionBarView {

    private TextView titleView;

    public PlaylistActionBar(Context context) {
        super(context);
        // Inflating with a null parent leaves the view detached; the switcher adds it to its
        // container later.
        setView(LayoutInflater.from(context)
                              .inflate(R.layout.actionbar_playlist, null)
        );

        // These three calls fix the starting mode regardless of the visibility defaults in the
        // layout.
        getView().findViewById(R.id.iv_playlist_actionbar_left_btn).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_playlist_actionbar_right_btn).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_track_delete_done).setVisibility(View.GONE);

        titleView = (TextView)getView().findViewById(R.id.tv_playlist_title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public AnimatorSet createShowAnimator(AnimationListener listener) {
        return AnimationFactory.createFadeAnimator(getView(),
                                                   0.0f,
                                                   1.0f,
                                                   listener
        );
    }


    @Override
    public AnimatorSet createHideAnimator(AnimationListener listener) {
        return AnimationFactory.createFadeAnimator(getView(),
                                                   1.0f,
                                                   0.0f,
                                                   listener
        );
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.iv_playlist_actionbar_left_btn)
                 .setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.iv_playlist_actionbar_right_btn)
                 .setOnClickListener(listener);
    }

    /**
     * Relies on the layout containing a view with this id; findViewById would otherwise return
     * null and the call would throw.
     */
    public void setDownloadedClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.img_downloaded)
                 .setOnClickListener(listener);
    }

    public void setDeleteDoneClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.iv_track_delete_done)
                 .setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Selection mode swaps the right button for the delete-done button. True shows delete-done and
     * hides the right button; false does the reverse.
     */
    public void setSelectionMode(boolean isSelectionMode) {
        getView().findViewById(R.id.iv_playlist_actionbar_right_btn)
                 .setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.iv_track_delete_done)
                 .setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
    }

    public void setDownloadedVisible(boolean value) {
        getView().findViewById(R.id.img_downloaded)
                 .setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
