/*
 * Downloads images on the shared AsyncTask thread pool and posts each decoded bitmap to the main
 * thread through a Handler on the main looper. loadImage first tags the view with its URL, and the
 * posted step sets the bitmap only while that tag is still equal to the URL.
 */
package de.brilevia.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Loads images from URLs into image views, sending the given HTTP headers. The default image is
 * shown while loading and when loading fails. A view that was bound to another URL meanwhile
 * keeps its newer image.
 */
public class GlideLoader {

    static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    final Context context;
    final Map<String, String> headers;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero until setDefaultImage is called; setImageResource with 0 leaves the view without an
     * image.
     */
    int defaultImage;

    public GlideLoader(Context context, Map<String, String> headers) {
        this.context = context;
        this.headers = headers;
    }

    public void setDefaultImage(int resId) {
        this.defaultImage = resId;
    }

    public void loadImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        imageView.setImageResource(defaultImage);
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = download(url);
            handler.post(() -> {
                // A failed download changes nothing, so the default image set at the start stays.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // decodeStream gives null for data that is not an image, which loadImage treats like a
            // failure.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after the stream is closed, also when decoding throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an HTTP error status, yields null.
            return null;
        }
    }
}
