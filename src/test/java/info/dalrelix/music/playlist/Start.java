package info.dalrelix.music.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.dalrelix.music.playlist.activity.MainActivity;

/**
 * The start: MainActivity under Robolectric against the stand-in server. Prints what the screen
 * shows once the Discover tab has loaded. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // launch sets up the server and binds the spice service first.
        final MainActivity activity = Host.launch().get();
        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_video_categories);
        // Rows appear only after the server answers, so one idle is not enough.
        Host.waitUntil("the Discover tab", () -> categories.getChildCount() > 0);
        StringBuilder out = new StringBuilder("\n== Action bar ==\n");
        describe(activity.findViewById(R.id.action_bar_container), out);
        out.append("== Tabs ==\n");
        describe(activity.findViewById(R.id.tabs), out);
        out.append("== Discover: categories ==\n");
        // Every row, bound as the list binds it, also those below the screen's edge.
        RecyclerView.Adapter adapter = categories.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(categories, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.append("  ").append(((TextView) row.itemView.findViewById(R.id.tv_category_title)).getText()).append('\n');
        }
        System.out.println(out);
    }

    /**
     * One line for each shown text, input and image button.
     */
    static void describe(View view, StringBuilder out) {
        // A hidden group hides everything in it, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof EditText) {
            out.append("  [input: ").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("  (").append(view.getContentDescription()).append(")\n");
        }
    }
}
