package info.dalrelix.music.playlist.navigation;

/**
 * The main screen's tabs, by pager page.
 */
public enum Tab {
    /**
     * Indexes must stay distinct and match the pager's page order, or fromIndex finds the wrong
     * tab.
     */
    DISCOVER(0), PLAYLIST(1);

    private final int index;

    Tab(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Unknown indexes give DISCOVER.
     */
    public static Tab fromIndex(int index) {
        for (Tab tab : values()) {
            if (tab.index == index) {
                return tab;
            }
        }
        return DISCOVER;
    }
}
