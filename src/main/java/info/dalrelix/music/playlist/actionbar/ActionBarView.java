/*
 * Base class for a bar that holds its inflated view. Subclasses set the view in their constructor
 * and may override the two animator factories. The default null from those factories makes the
 * switcher swap the bar without animation.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

public abstract class ActionBarView {


    private View    view;

    private Context context;

    public ActionBarView(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;

    }

    public View getView() {
        return view;
    }

    public AnimatorSet createShowAnimator(AnimationListener listener) {
        return null;
    }

    public AnimatorSet createHideAnimator(AnimationListener listener) {
        return null;
    }

}
