/*
 * Base for fragments that push or pop screens through MainActivity's per-tab back stacks.
 */
package info.dalrelix.music.playlist.base;

import android.support.v4.app.Fragment;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.navigation.NavigationBuilder;

/**
 * Hands navigation to the host activity.
 */
public class BaseFragment extends Fragment {

    public void navigate(NavigationBuilder navigation) {
        // When the host is not MainActivity, or the fragment is detached and getActivity is null,
        // the request is dropped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigate(navigation);
        }
    }
}
