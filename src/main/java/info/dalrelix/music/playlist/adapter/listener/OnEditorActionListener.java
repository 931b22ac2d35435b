/*
 * Editor-action callback that passes along the EditText the action belongs to and returns a
 * boolean result.
 */
package info.dalrelix.music.playlist.adapter.listener;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public interface OnEditorActionListener {

    boolean onEditorAction(TextView view, int actionId, KeyEvent event, EditText editText);
}
