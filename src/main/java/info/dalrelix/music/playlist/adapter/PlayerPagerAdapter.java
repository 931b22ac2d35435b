/*
 * Supplies pager pages that are empty full-size FrameLayouts. Each frame gets an id from its
 * position, and the listener is told that id so it can fill the container. The frame itself serves
 * as the page key, and the page count comes from two Config flags.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import info.dalrelix.music.playlist.Config;

public class PlayerPagerAdapter extends PagerAdapter {

    private PageListener listener;

    public PlayerPagerAdapter() {

    }

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Three pages only when logging is on and caching is off; every other combination gives
        // two.
        return Config.loggingEnabled && !Config.cacheEnabled ? 3 : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the frame view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout adParent = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // each page container gets its own view id derived from its position
        adParent.setId(position + 256);


        // The listener runs before the frame is attached to the container; with the 256 offset,
        // page 2 reports id 258.
        if (listener != null) {
            listener.onPageCreated(position, adParent.getId());
        }

        adParent.setLayoutParams(params);
        container.addView(adParent);
        return adParent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the frame returned by instantiateItem, so the cast holds.
        FrameLayout view = (FrameLayout) object;
        container.removeView(view);
    }

}
