/*
 * Shows playlists in a RecyclerView with two row types: type 1 is an inline new-playlist input and
 * type 2 is a playlist row. Holders read the listener fields here at click or bind time, so
 * listeners set later still reach playlist rows on the next click. The last bound input holder is
 * remembered so that hideKeyboard can target its field.
 */
package info.dalrelix.music.playlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.adapter.listener.OnEditTextListener;
import info.dalrelix.music.playlist.adapter.listener.OnEditorActionListener;
import info.dalrelix.music.playlist.adapter.listener.OnPlaylistClickListener;
import info.dalrelix.music.playlist.adapter.listener.OnViewItemClickListener;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.utils.UiUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnEditTextListener editTextBinder;
    OnViewItemClickListener moreClickListener;
    Context context;
    OnEditorActionListener editorActionListener;
    OnPlaylistClickListener itemClickListener;
    private List<Playlist> playlists;
    private boolean hasNewPlaylist;
    private LayoutInflater inflater;
    /**
     * Stays null until an input row has been bound, and each later input bind replaces it.
     */
    private NewPlaylistHolder newPlaylistHolder;

    public PlaylistAdapter(Context context, List<Playlist> list) {
        this.context = context;
        this.playlists = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnPlaylistClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only records the flag; the rows change on the next redraw.
     */
    public void setHasNewPlaylist(boolean has) {
        this.hasNewPlaylist = has;
    }

    public void setMoreClickListener(OnViewItemClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setEditorActionListener(OnEditorActionListener listener) {
        this.editorActionListener = listener;
    }

    public void setEditTextBinder(OnEditTextListener binder) {
        this.editTextBinder = binder;
    }

    public boolean isNewPlaylistShown() {
        return hasNewPlaylist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Any type other than 2 gets the input holder, which matches the 1 returned by
        // getItemViewType.
        return (type == 2) ?
                new PlaylistHolder(this, inflater.inflate(R.layout.item_playlist, viewGroup, false)) :
                new NewPlaylistHolder(this, inflater.inflate(R.layout.item_new_playlist, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The input row adds no extra position, and a null list gives zero rows.
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Positions map straight onto list indices. With the input shown, position 0 draws the
        // input and position 3 binds playlists.get(3).
        if (viewHolder.getItemViewType() == 2) {
            ((PlaylistHolder) viewHolder).bind(playlists.get(i));
        } else {
            newPlaylistHolder = (NewPlaylistHolder) viewHolder;
            newPlaylistHolder.bind();
        }
    }

    /**
     * Does nothing until an input row has been bound.
     */
    public void hideKeyboard() {
        if (newPlaylistHolder != null) {
            UiUtils.hideKeyboard(context, newPlaylistHolder.nameInput);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the first row is the "new playlist" input when it is shown
        if (hasNewPlaylist && position == 0) {
            // Row 0 is type 1 only while the flag is set; with the flag off, every row, row 0
            // included, is type 2.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
