package de.brilevia.ui;

import android.content.Context;

import java.util.Collection;

/** Shows the pictures of an article. */
public class GalleryActivity extends BaseActivity {

    public static void start(Context context, Collection<?> pictures, String title) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
