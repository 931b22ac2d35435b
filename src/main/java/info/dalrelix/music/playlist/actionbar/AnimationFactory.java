/*
 * Builds a 300 ms alpha fade for a view and forwards the platform animator callbacks to the
 * two-method AnimationListener that the bars use.
 */
package info.dalrelix.music.playlist.actionbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationFactory {

    public static AnimatorSet createFadeAnimator(View view, float startValue, float endValue, final AnimationListener listener) {
        // A null view yields null, which the switcher treats as no animation and applies the
        // change at once.
        if (view == null) {
            return null;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Animates the view's alpha property from startValue to endValue, for example 0 to 1 for a
        // show and 1 to 0 for a hide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startValue, endValue);

        // With a single animator, playSequentially only wraps it, and setDuration on the set then
        // gives it the 300 ms length.
        animatorSet.playSequentially(animator);

        animatorSet.setDuration(300);

        animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (listener != null) {
                                            listener.onStart();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (listener != null) {
                                            listener.onEnd();
                                        }
                                    }

                                    // Nothing is forwarded here; a cancelled animator still
                                    // reports onAnimationEnd, so the listener's onEnd runs anyway.
                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }
                                }
        );

        return animatorSet;
    }

}
