/*
 * Bar for a list of tracks in one genre. It shows the genre passed to the constructor, a back
 * arrow whose click handler the caller sets, and a downloaded icon that it exposes through a
 * getter. It fades in and out over 300 ms through the shared factory.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;

public class TracksActionBar extends ActionBarView {

    private TextView  genreView;
    private ImageView downloadedIcon;

    public TracksActionBar(Context context, String genre) {
        super(context);
        setView(LayoutInflater.from(context)
                              .inflate(R.layout.actionbar_tracks, null)
        );

        // The back arrow is forced visible whatever the layout's default is.
        getView().findViewById(R.id.iv_back_arrow).setVisibility(View.VISIBLE);

        genreView = (TextView)getView().findViewById(R.id.tv_current_genre);
        downloadedIcon = (ImageView)getView().findViewById(R.id.img_downloaded);
        // The genre is set only here, and the class has no setter for it.
        genreView.setText(genre);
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


    public void setBackClickListener(View.OnClickListener listener) {
        getView().findViewById(R.id.iv_back_arrow)
                 .setOnClickListener(listener);
    }

    /**
     * Returns the icon looked up once at construction, for callers to configure.
     */
    public ImageView getDownloadedIcon() {
        return downloadedIcon;
    }
}
