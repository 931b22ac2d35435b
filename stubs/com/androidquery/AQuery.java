// Stand-in for Android Query's AQuery: just the image loading the app uses, handed on to Picasso 2.5.2
// (Picasso.with(context).load(url).into(imageView)).
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class AQuery {

    private final Context context;
    private final View root;
    private View selected;

    public AQuery(Activity activity) {
        this(activity, null);
    }

    private AQuery(Context context, View root) {
        this.context = context;
        this.root = root;
        this.selected = root;
    }

    /** A new AQuery working on the given view. */
    public AQuery a(View root) {
        return new AQuery(context, root);
    }

    /** Selects the view the next call acts on. */
    public AQuery b(View view) {
        selected = view;
        return this;
    }

    /** Loads the image at url into the selected view, if it is an ImageView (main thread only). */
    public AQuery a(String url) {
        if (selected instanceof ImageView) {
            Picasso.with(context).load(url).into((ImageView) selected);
        }
        return this;
    }
}
