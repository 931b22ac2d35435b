/*
 * An empty final class that declares no members and has no behaviour.
 */
package info.dalrelix.music.playlist;

public final class Constants {
}
