package info.dalrelix.music.playlist.data.holder;

/**
 * Event posted on the bus.
 */
public class TextHolder {

    private final String text;

    /**
     * SearchFragment posts a video id in this when a result row is tapped.
     */
    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
