/*
 * Hides or shows the soft keyboard through InputMethodManager and shows short toasts, with three
 * fixed messages given by string resource id. hideKeyboard and both showToast overloads do nothing
 * when given a null context, and hideKeyboard also does nothing for a null view.
 */
package info.dalrelix.music.playlist.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import info.dalrelix.music.playlist.R;

/**
 * Keyboard and toast helpers.
 */
public class UiUtils {

    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Waits for the view to be laid out before asking for the keyboard.
     */
    public static void showKeyboardDelayed(final Context context, final View view) {
        // Runs 200 ms later on the main thread. Unlike the other helpers it has no null checks, so
        // both context and view must be non-null.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the request as not coming directly from the user.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A private overload that takes a string resource id. The three public toast helpers below go
     * through it.
     */
    private static void showToast(Context context, int message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showNoInternetToast(Context context) {
        showToast(context, R.string.error_internet_not_available);
    }

    public static void showTrackAddedToast(Context context) {
        showToast(context, R.string.track_added);
    }

    public static void showTrackRemovedToast(Context context) {
        showToast(context, R.string.track_removed);
    }
}
