/*
 * Holds the inline "new playlist" input row. bind resets the image and the name field, focuses the
 * field and hands it to the adapter's editTextBinder. It also routes keyboard editor actions,
 * together with that field, to the adapter's editorActionListener.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;

public class NewPlaylistHolder extends RecyclerView.ViewHolder {

    protected ImageView image;
    protected EditText nameInput;

    final PlaylistAdapter adapter;

    public NewPlaylistHolder(PlaylistAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.iv_new_playlist_image);
        nameInput = (EditText) itemView.findViewById(R.id.et_future_playlist_name);

    }

    /**
     * Both adapter listeners are called without a null check, so both must be set on the adapter
     * before this row binds.
     */
    public void bind() {
        image.setImageResource(R.drawable.im_image_placeholder_small);
        // Clearing is needed because a reused holder would otherwise still show the name typed
        // earlier.
        nameInput.setText(null);
        nameInput.requestFocus();
        adapter.editTextBinder.onTextReady(nameInput);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener's return value tells the EditText whether the action was consumed.
                return adapter.editorActionListener.onEditorAction(v, actionId, event, nameInput);
            }
        });
    }

}
