/*
 * Keeps a video's links in an ArrayList in the order add receives them. size, get and iteration
 * all read that list in the same order.
 */
package info.dalrelix.music.playlist.playlist.youtubetools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The links found for one video, in stream map order.
 */
public class LinkList implements Iterable<Link> {
    private final List<Link> links = new ArrayList<Link>();

    public void add(Link link) {
        links.add(link);
    }

    public int size() {
        return links.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to size() - 1.
     */
    public Link get(int index) {
        return links.get(index);
    }

    @Override
    public Iterator<Link> iterator() {
        return links.iterator();
    }
}
