/*
 * Extends ViewPager with a flag. When the flag is false, the pager neither handles nor intercepts
 * touches, so the user cannot swipe between pages, while code can still change pages.
 */
package info.dalrelix.music.playlist.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class LockableViewPager extends ViewPager {

    private boolean enabled = true;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableViewPager(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isViewPagerEnabled() {
        return enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the flag off, the event is reported as unhandled and ViewPager's own touch handling
        // never runs.
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the touches to child views, so taps inside a page still reach
        // them.
        return enabled && super.onInterceptTouchEvent(event);
    }
}
