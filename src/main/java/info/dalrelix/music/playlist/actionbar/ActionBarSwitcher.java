/*
 * Swaps one action bar view for another inside a single container. When the bars supply animators,
 * the old bar fades out while the new one fades in. showBar is the entry point, and passing null
 * removes the current bar. setContainer must be called first, because every change is skipped
 * while the container is null. currentBar is the shared state: it becomes the new bar only when
 * that bar's show animation ends, or at once when the bar has no animator.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;

public class ActionBarSwitcher {

    /**
     * This view is cast to ViewGroup on every add and remove, so it must be a ViewGroup.
     */
    View             container;

    ActionBarView    currentBar;

    public void setContainer(View container) {
        this.container = container;
    }

    public void showBar(final ActionBarView bar) {

        if (bar == null) {
            removeBar();
        } else {

            if (container != null) {
                if (container.getVisibility() != View.VISIBLE)
                    container.setVisibility(View.VISIBLE);
                // Showing the bar that is already current does nothing. While a show animation
                // runs, currentBar still holds the previous bar, so a repeat call for the new bar
                // runs the whole swap again.
                if (currentBar != bar) {
                    if (currentBar != null) {
                        AnimatorSet hideAnim = currentBar.createHideAnimator(new AnimationListener() {

                                                                                 @Override
                                                                                 public void onStart() {

                                                                                 }

                                                                                 @Override
                                                                                 public void onEnd() {
                                                                                     ((ViewGroup)container).removeView(currentBar.getView());
                                                                                 }
                                                                             }
                        );
                        if (hideAnim != null) {
                            hideAnim.start();
                        } else {
                            ((ViewGroup)container).removeView(currentBar.getView());
                        }
                    }
                    // A bar already inside this container is detached first, since addView rejects
                    // a view that still has a parent.
                    if (bar.getView()
                           .getParent() != null) {
                        ((ViewGroup)container).removeView(bar.getView());
                    }
                    ((ViewGroup)container).addView(bar.getView());
                    AnimatorSet showAnim = bar.createShowAnimator(new AnimationListener() {

                                                                      @Override
                                                                      public void onStart() {

                                                                      }

                                                                      @Override
                                                                      public void onEnd() {
                                                                          currentBar = bar;
                                                                      }
                                                                  }
                    );
                    // With no animator the bar becomes current immediately instead of after a
                    // fade.
                    if (showAnim != null) {
                        showAnim.start();
                    } else {
                        currentBar = bar;
                    }
                }
            }
        }
    }

    /**
     * currentBar is cleared here, so a later showBar with that same bar adds it again.
     */
    public void removeBar() {
        // Removal is immediate, with no hide animation, and does nothing while no bar is current.
        if (container != null && currentBar != null) {
            ((ViewGroup)container).removeView(currentBar.getView());
            currentBar = null;
        }
    }

}
