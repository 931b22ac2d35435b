package info.dalrelix.music.playlist.playlist;

/**
 * Told which quality entry the user picked from the list.
 */
interface QualitySelectListener {

    public void onSelected(QualityModel model);
}
