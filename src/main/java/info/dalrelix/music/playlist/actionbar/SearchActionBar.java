/*
 * Bar holding a search field and icons, inflated from its layout. The constructor caches every
 * child view, and callers get them through getters to attach their own behaviour. It fades like
 * the other bars, but only while searchEnabled is true; when it is false, both animator factories
 * return null and the switcher swaps the bar in and out instantly.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import info.dalrelix.music.playlist.R;

public class SearchActionBar extends ActionBarView {

    private EditText  searchEdit;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView clearIcon;
    private final ImageView settingsIcon;

    public ImageView getSettingsIcon() {
        return settingsIcon;
    }

    public ImageView getDownloadedIcon() {
        return downloadedIcon;
    }

    private final ImageView downloadedIcon;

    /**
     * Set to true in the constructor and never changed within this class.
     */
    private boolean  searchEnabled;

    public SearchActionBar(Context context) {
        super(context);
        setView(LayoutInflater.from(context)
                              .inflate(R.layout.actionbar_search, null)
        );
        searchEdit = (EditText)getView().findViewById(R.id.et_search_toolbar);
        leftIcon = (ImageView)getView().findViewById(R.id.img_left);
        rightIcon = (ImageView)getView().findViewById(R.id.img_right);
        clearIcon = (ImageView)getView().findViewById(R.id.img_clear);
        // The two final icon fields have to be assigned here in the constructor, alongside the
        // other cached views.
        downloadedIcon = (ImageView)getView().findViewById(R.id.img_downloaded);
        settingsIcon = (ImageView)getView().findViewById(R.id.iv_settings);
        searchEdit.setVisibility(View.VISIBLE);
        searchEnabled = true;
    }

    public ImageView getClearIcon() {
        return clearIcon;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    @Override
    public AnimatorSet createShowAnimator(AnimationListener listener) {
        // Returning null tells the switcher to add the view and mark it current at once.
        if (!searchEnabled) {
            return null;
        }
        return AnimationFactory.createFadeAnimator(getView(),
                                                   0.0f,
                                                   1.0f,
                                                   listener
        );
    }


    @Override
    public AnimatorSet createHideAnimator(AnimationListener listener) {
        // The same flag governs hiding, so the bar disappears without a fade when it is off.
        if (!searchEnabled) {
            return null;
        }
        return AnimationFactory.createFadeAnimator(getView(),
                                                   1.0f,
                                                   0.0f,
                                                   listener
        );
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }
}
