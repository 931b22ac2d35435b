/*
 * Shows the stored playlists in a dialog where the user can pick one, add one by typing a name
 * into an edit row, or delete one from a popup menu. The dialog keeps its own playlists list for
 * the adapter, plus activePlaylist, and writes changes through PlaylistStore. Adding puts an
 * unsaved placeholder at index 0 and disables the add button until the name is confirmed or the
 * dialog closes. setListener must be called before any selection, and creating a playlist also
 * needs setActivePlaylist to have been given a saved playlist.
 */
package info.dalrelix.music.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.adapter.PlaylistAdapter;
import info.dalrelix.music.playlist.adapter.listener.OnEditTextListener;
import info.dalrelix.music.playlist.adapter.listener.OnEditorActionListener;
import info.dalrelix.music.playlist.adapter.listener.OnPlaylistClickListener;
import info.dalrelix.music.playlist.adapter.listener.OnViewItemClickListener;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    Context context;
    OnPlaylistSelectedListener listener;
    Playlist activePlaylist;
    View addButton;

    List<Playlist> playlists = new ArrayList<>();
    PlaylistAdapter adapter;

    public PlaylistDialog(Context c) {
        super(c, R.style.Theme_PlaylistDialog);
        this.context = c;
        // Window features must be requested before content is set, which happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setActivePlaylist(Playlist playlist) {
        activePlaylist = playlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playlist_fragment);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is a third of the screen tall; for example, 1920 pixels gives 640.
        params.height = metrics.heightPixels / 3;
        getWindow().setAttributes(params);

        // setupAdapter hands this list to the adapter, so the list has to be loaded first.
        playlists = PlaylistStore.getAll();

        setupAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.rv_playlists_in_dialog);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Outside touches do not close the dialog; it closes through the close button, back, or a
        // selection.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnDismissListener(this);

        setupButtons();
    }

    private void setupAdapter() {
        adapter = new PlaylistAdapter(getContext(), playlists);
        adapter.setHasNewPlaylist(false);

        adapter.setMoreClickListener(new OnViewItemClickListener() {
            @Override
            public void onClick(View view, Playlist playlist) {
                showPlaylistMenu(view, playlist);
            }
        });

        adapter.setItemClickListener(new OnPlaylistClickListener() {
            @Override
            public void onPlaylistClick(Playlist playlist) {
                // The listener hears of the choice before the store is updated. activePlaylist is
                // null when none was set, and then nothing is deactivated.
                listener.onPlaylistSelected(playlist);
                if (activePlaylist != null) {
                    PlaylistStore.deactivate(activePlaylist);
                }
                PlaylistStore.activate(playlist);
                activePlaylist = playlist;
                dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first because an edit row may still have focus when back cancels
        // the dialog.
        adapter.hideKeyboard();
        super.onBackPressed();
    }

    private void setupButtons() {
        findViewById(R.id.iv_playlist_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.hideKeyboard();
                dismiss();
            }
        });

        addButton = findViewById(R.id.iv_playlist_dialog_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so only one placeholder row exists at a time. It is enabled again on
                // any editor action and on dismiss or cancel.
                addButton.setClickable(false);
                adapter.setHasNewPlaylist(true);
                // The placeholder is never saved; on done, a new Playlist built from the typed
                // text replaces it.
                playlists.add(0, new Playlist());
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
                adapter.setEditTextBinder(new OnEditTextListener() {
                    @Override
                    public void onTextReady(EditText playlistTitle) {
                        UiUtils.showKeyboardDelayed(getContext(), playlistTitle);
                    }
                });
                adapter.setEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event, EditText editText) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Playlist playlist = new Playlist(v.getText().toString(), "0", true);
                            // Saved before activate, which looks the playlist up by id and so
                            // needs the stored row.
                            PlaylistStore.save(playlist, false);
                            Log.d("deactivate playlist", activePlaylist.getName());
                            PlaylistStore.deactivate(activePlaylist);
                            PlaylistStore.activate(playlist);
                            Log.d("activate playlist", playlist.getName());
                            activePlaylist = playlist;
                            listener.onPlaylistSelected(playlist);
                            // Cleared before dismiss, because onDismiss removes index 0 whenever
                            // the adapter reports a new-playlist row, and that row would now be
                            // the saved playlist.
                            adapter.setHasNewPlaylist(false);
                            // The placeholder at index 0 is swapped for the saved playlist at the
                            // same index, with a notify call for each change.
                            playlists.remove(playlists.get(0));
                            adapter.notifyItemRemoved(0);
                            playlists.add(0, playlist);
                            adapter.notifyItemInserted(0);
                            recyclerView.scrollToPosition(0);
                            UiUtils.hideKeyboard(getContext(), editText);
                            addButton.setClickable(true);
                            dismiss();
                            return true;
                        }
                        addButton.setClickable(true);
                        // Other actions are not consumed, so the editor handles them as usual.
                        return false;
                    }
                });
            }
        });
    }

    final void showPlaylistMenu(final View v, final Playlist playlist) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_delete, popup.getMenu());
        // No item id is checked, so any click in this menu deletes.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The active playlist can be deleted only when it is the last one. For example,
                // with a single active playlist left, it is deleted and addDefaultPlaylist creates
                // and selects a replacement.
                if (PlaylistStore.isActive(playlist) && playlists.size() > 1) {
                    Toast.makeText(context, context.getString(R.string.error_remove_active_playlist), Toast.LENGTH_SHORT).show();
                } else {
                    PlaylistStore.delete(playlist);
                    // The index is read before removal so the adapter is given the right position.
                    int position = playlists.indexOf(playlist);
                    playlists.remove(playlist);
                    adapter.notifyItemRemoved(position);
                    // Item rows are deleted after the playlist row, using the id the object still
                    // holds.
                    PlaylistStore.clearItems(playlist);

                    if (playlists.isEmpty()) {
                        addDefaultPlaylist();
                    }
                }
                return true;
            }
        });
        popup.show();

    }

    final void addDefaultPlaylist() {
        // Creates a playlist named from my_playlist, saves it, makes it the dialog's active
        // playlist and reports it to the listener before closing.
        Playlist playlist = new Playlist(context.getString(R.string.my_playlist), "0", true);
        PlaylistStore.save(playlist, false);
        activePlaylist = playlist;
        playlists.add(0, playlist);
        adapter.notifyItemInserted(0);
        listener.onPlaylistSelected(playlist);
        dismiss();
    }

    public void setListener(OnPlaylistSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Removes an unsaved placeholder left at index 0 and re-enables the add button, so a later
        // add starts without a stray edit row.
        if (adapter.isNewPlaylistShown()) {
            adapter.setHasNewPlaylist(false);
            playlists.remove(playlists.get(0));
            adapter.notifyItemRemoved(0);
            adapter.hideKeyboard();
            addButton.setClickable(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same cleanup as onDismiss, run when the dialog is cancelled.
        if (adapter.isNewPlaylistShown()) {
            adapter.setHasNewPlaylist(false);
            playlists.remove(playlists.get(0));
            adapter.notifyItemRemoved(0);
            adapter.hideKeyboard();
            addButton.setClickable(true);
        }
    }
}
