/*
 * Loads a bitmap for a URL. It looks in an optional memory cache first, and otherwise downloads
 * with an HTTP GET with optional headers and decodes with the given options. Decoded bitmaps are
 * cached under their URL, so later runs for the same URL skip the download.
 */
package de.brilevia.repository.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import de.brilevia.data.cache.MemoryCache;
import de.brilevia.dataservice.http.EReqMethodType;
import de.brilevia.dataservice.http.OkHttp;
import de.brilevia.repository.AsyncDataLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Downloads an image by URL (with the given headers) through a memory cache; null when there is none. */
public class BitmapDataLoader extends AsyncDataLoader<String, Bitmap> {
    final BitmapFactory.Options options;
    final MemoryCache<String, Bitmap> cache;
    final Map<String, String> headers;

    public BitmapDataLoader(BitmapFactory.Options options, MemoryCache<String, Bitmap> cache, Map<String, String> headers) {
        this.options = options;
        this.cache = cache;
        this.headers = headers;
    }

    @Override
    protected Bitmap run(Handler handler, String url) throws Exception {
        // A null or empty URL returns null without touching the cache or the network.
        if (url == null || url.isEmpty()) return null;
        Bitmap bitmap = cache != null ? cache.get(url) : null;
        if (bitmap != null) return bitmap;
        // Headers are flattened into alternating names and values, for example {Accept: image/png}
        // becomes [Accept, image/png], and passed to getResponse as one array.
        List<String> pairs = new ArrayList<>();
        if (headers != null)
            for (Map.Entry<String, String> header : headers.entrySet()) {
                pairs.add(header.getKey());
                pairs.add(header.getValue());
            }
        OkHttp.Response response = OkHttp.getInstance().getResponse(url, null, EReqMethodType.GET, pairs.toArray(new String[0]));
        // try-with-resources closes the response stream even when the status is an error and
        // nothing is decoded.
        try (InputStream stream = response.Stream) {
            // Status 400 and above yields null. decodeStream also returns null for data it cannot
            // decode.
            bitmap = response.Code < 400 ? BitmapFactory.decodeStream(stream, null, options) : null;
        }
        // Only non-null bitmaps are cached, so a failed load is tried again on the next run.
        if (bitmap != null && cache != null) cache.put(url, bitmap);
        return bitmap;
    }
}
