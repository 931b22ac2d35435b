/*
 * The calls a fragment makes on the main screen: loading state, the action bar, the tab pager and
 * tab strip, a progress dialog, the shared spice manager and the current tab.
 */
package info.dalrelix.music.playlist.interfaces;

import com.octo.android.robospice.SpiceManager;

import info.dalrelix.music.playlist.actionbar.ActionBarView;
import info.dalrelix.music.playlist.views.LockableViewPager;

/**
 * What the fragments ask of the main screen.
 */
public interface IMainController {

    void setLoading(boolean loading);

    void setActionBarView(ActionBarView bar);

    /**
     * Fragments can stop page swiping through setEnableViewPager on the pager returned here.
     */
    LockableViewPager getViewPager();

    void setTabsVisible(boolean visible);

    void showProgressDialog(String message, boolean show);

    SpiceManager getSpiceManager();

    int getCurrentTab();
}
