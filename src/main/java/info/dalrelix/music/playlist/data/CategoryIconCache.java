/*
 * Builds and holds a static map from localized category names to their drawables. getInstance
 * stores the application context in a static field, and loadIcons reads that context to fill the
 * map. getIcons then returns the map, so the calls must come in that order, and getIcons returns
 * null until loadIcons has run. Keys are the resource strings as resolved at load time, so lookups
 * must use the same localized text.
 */
package info.dalrelix.music.playlist.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import info.dalrelix.music.playlist.R;

import java.util.HashMap;

public class CategoryIconCache {

    private CategoryIconCache() {
    }

    private static CategoryIconCache instance;
    /**
     * Static, so getIcons works without an instance; it stays null until the first loadIcons.
     */
    private static HashMap<String, Drawable> icons;
    private static Context context;

    /**
     * The stored application context is replaced on every call, even when the instance already
     * exists. loadIcons uses the most recent one.
     */
    public static CategoryIconCache getInstance(Context con) {
        if (instance == null) {
            instance = new CategoryIconCache();
        }
        // Keeping the application context rather than the caller's keeps this static field from
        // holding on to an Activity.
        context = con.getApplicationContext();
        return instance;
    }

    public void loadIcons() {
        // Each call builds a fresh map; a caller still holding the previous map keeps its old
        // contents. If two category strings resolve to the same text, the later put overwrites the
        // earlier icon.
        icons = new HashMap<>();
        icons.put(context.getString(R.string.cat_film_and_animation), context.getResources().getDrawable(R.drawable.img_film_and_animation));
        icons.put(context.getString(R.string.cat_autos_vehicles), context.getResources().getDrawable(R.drawable.img_autos_and_vehicles));
        icons.put(context.getString(R.string.cat_music), context.getResources().getDrawable(R.drawable.img_music));
        icons.put(context.getString(R.string.cat_pets_animals), context.getResources().getDrawable(R.drawable.img_pets_and_animals));
        icons.put(context.getString(R.string.cat_sports), context.getResources().getDrawable(R.drawable.img_sports));
        icons.put(context.getString(R.string.cat_short_movies), context.getResources().getDrawable(R.drawable.img_short_movies));
        icons.put(context.getString(R.string.cat_travel_and_events), context.getResources().getDrawable(R.drawable.img_travel_events));
        icons.put(context.getString(R.string.cat_gaming), context.getResources().getDrawable(R.drawable.img_gaming));
        icons.put(context.getString(R.string.cat_people_and_blogs), context.getResources().getDrawable(R.drawable.img_people_blogs));
        icons.put(context.getString(R.string.cat_comedy), context.getResources().getDrawable(R.drawable.img_comedy));
        icons.put(context.getString(R.string.cat_entertainment), context.getResources().getDrawable(R.drawable.img_entertainment));
        icons.put(context.getString(R.string.cat_news_and_politics), context.getResources().getDrawable(R.drawable.img_news));
        icons.put(context.getString(R.string.cat_howto_and_style), context.getResources().getDrawable(R.drawable.img_howto));
        icons.put(context.getString(R.string.cat_education), context.getResources().getDrawable(R.drawable.img_education));
        icons.put(context.getString(R.string.cat_science_and_technology), context.getResources().getDrawable(R.drawable.img_science));
        icons.put(context.getString(R.string.cat_nonprofits_and_activism), context.getResources().getDrawable(R.drawable.img_nonprofits));
    }

    public static HashMap<String, Drawable> getIcons() {
        return icons;
    }
}
