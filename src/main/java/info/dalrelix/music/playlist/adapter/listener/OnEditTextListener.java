/*
 * Callback that passes an EditText to its receiver once the text is ready.
 */
package info.dalrelix.music.playlist.adapter.listener;

import android.widget.EditText;

public interface OnEditTextListener {

    void onTextReady(EditText editText);
}
