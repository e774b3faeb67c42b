/*
 * Builds a vertical, scrollable column of image views at runtime, one for each picture string
 * passed through the intent. ImageLoader fills each view from its url.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

/** Shows the pictures of an article, one below the other. */
public class GalleryActivity extends BaseActivity {
    static final String PICTURES_KEY = "pictures";

    /**
     * Each picture becomes text through String.valueOf, so any object whose string form is a url
     * works; a null element becomes the text "null".
     */
    public static void start(Context context, Collection<?> pictures, String title) {
        ArrayList<String> urls = new ArrayList<>();
        for (Object picture : pictures)
            urls.add(String.valueOf(picture));
        context.startActivity(new Intent(context, GalleryActivity.class)
                .putStringArrayListExtra(PICTURES_KEY, urls)
                .putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String url : getIntent().getStringArrayListExtra(PICTURES_KEY)) {
            ImageView image = new ImageView(this);
            // Adjusting the view bounds lets each image keep its aspect ratio.
            image.setAdjustViewBounds(true);
            list.addView(image);
            // The not_found drawable shows until the download finishes; a failed download leaves
            // it in place.
            ImageLoader.load(url, image, R.drawable.not_found);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
