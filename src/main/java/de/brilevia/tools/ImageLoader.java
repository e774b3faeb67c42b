package de.brilevia.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ImageDescriptor;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images in image views: drawable resources at once, urls after a download off the main
 * thread. A view that is given a newer image meanwhile (recycled rows) keeps the newer one.
 */
public class ImageLoader {

    static final Map<ImageView, Object> requested = new WeakHashMap<>();

    /** A null descriptor clears the view. */
    public static void load(ImageDescriptor image, ImageView imageView) {
        if (image == null) {
            requested.remove(imageView);
            imageView.setImageDrawable(null);
        } else if (image.Url == null) {
            requested.remove(imageView);
            imageView.setImageResource(image.DrawableRes);
        } else {
            load(image.Url, imageView, image.DrawableRes);
        }
    }

    /** Shows the placeholder until the image from url (with the app's image headers) arrives. */
    public static void load(String url, ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        download(url, imageView, TeccatApp.getImageDownloadHeaders(), null);
    }

    /** An image of another server (no app headers); errorRes when it cannot be loaded. */
    public static void loadExternal(String url, ImageView imageView, Integer placeholderRes, Integer errorRes) {
        if (placeholderRes != null)
            imageView.setImageResource(placeholderRes);
        else
            imageView.setImageDrawable(null);
        download(url, imageView, null, errorRes);
    }

    static void download(final String url, final ImageView imageView, final Map<String, String> headers, final Integer errorRes) {
        final Object request = new Object();
        requested.put(imageView, request);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return de.brilevia.imageloader.ImageLoader.download(url, headers);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (requested.get(imageView) != request)
                    return;
                requested.remove(imageView);
                if (bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else if (errorRes != null)
                    imageView.setImageResource(errorRes);
            }
        }.execute();
    }
}
