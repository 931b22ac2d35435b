/*
 * Wraps an AlertDialog.Builder behind a chain of setters that take string resource ids. Callers
 * create one, set the message and the button, and then show builds and displays the dialog and
 * returns it.
 */
package info.dalrelix.music.playlist.playlist;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with one button that closes it.
 */
public class ErrorDialog {

    private final AlertDialog.Builder builder;

    private ErrorDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ErrorDialog create(Context context) {
        return new ErrorDialog(context);
    }

    public ErrorDialog setNegativeButton(int text) {
        // A null listener means tapping the button only dismisses the dialog.
        builder.setNegativeButton(text, null);
        return this;
    }

    public ErrorDialog setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
