package de.brilevia.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads images (with the given request headers) off the main thread; the result arrives on
 * the main thread through the ImageLoaderCallback, after the load method has returned.
 */
public class ImageLoader {

    public interface ImageLoaderCallback {
        /** The downloaded bitmap (not called when the download failed). */
        void onResponseBitmap(Bitmap bitmap);

        /** The image view the bitmap was loaded into (null if none) and the bitmap (null on failure). */
        void onResponseLoad(ImageView imageView, Bitmap bitmap);
    }

    final Context context;
    final String name;
    final Map<String, String> headers;
    ImageLoaderCallback callback;

    public ImageLoader(Context context, String name, Map<String, String> headers) {
        this.context = context;
        this.name = name;
        this.headers = headers;
    }

    public void setCallback(ImageLoaderCallback callback) {
        this.callback = callback;
    }

    /** Downloads the image in full size. */
    public void getFullScreenImage(String url) {
        load(url, null);
    }

    /** Downloads the image and shows it in imageView (if given) when it arrives. */
    public void load(final String url, final ImageView imageView) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return download(url, headers);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (imageView != null && bitmap != null)
                    imageView.setImageBitmap(bitmap);
                if (callback != null) {
                    if (bitmap != null)
                        callback.onResponseBitmap(bitmap);
                    callback.onResponseLoad(imageView, bitmap);
                }
            }
        }.execute();
    }

    /** The decoded image, or null when the url is empty, the request fails or is no image. */
    public static Bitmap download(String url, Map<String, String> headers) {
        if (url == null || url.isEmpty())
            return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null)
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
