package info.dalrelix.music.playlist.navigation;

import android.support.v4.app.Fragment;

/**
 * Describes one navigation: show a fragment in a tab's page, or go back to that tab's first screen.
 */
public class NavigationBuilder {

    /**
     * With no setTab call the navigation targets DISCOVER.
     */
    private Tab tab = Tab.DISCOVER;
    private Fragment fragment;
    /**
     * Set only by back(); build and buildBack leave it unchanged.
     */
    private boolean back;

    public NavigationBuilder setTab(Tab tab) {
        this.tab = tab;
        return this;
    }

    public NavigationBuilder setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public NavigationBuilder back() {
        this.back = true;
        return this;
    }

    /**
     * Changes nothing; the builder is its own result, so later setters still affect it.
     */
    public NavigationBuilder build() {
        return this;
    }

    public NavigationBuilder buildBack() {
        return this;
    }

    public Tab getTab() {
        return tab;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isBack() {
        return back;
    }
}
