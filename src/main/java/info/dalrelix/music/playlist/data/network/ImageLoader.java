/*
 * Thin wrappers around Picasso's shared instance that load a URL into an ImageView, with or
 * without a placeholder.
 */
package info.dalrelix.music.playlist.data.network;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads image URLs into views.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Picasso.with(context).load(url).into(view);
    }

    /**
     * A null or empty url shows the placeholder.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        // Empty values never reach Picasso: the placeholder is set directly and no request is
        // made.
        if (url == null || url.isEmpty()) {
            view.setImageResource(placeholder);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).into(view);
        }
    }
}
