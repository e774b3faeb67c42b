/*
 * Downloads a PDF from a URL on a background thread, saves it in the app's external cache and
 * opens it in a PDF viewer. The background step returns either the saved File or an Integer error
 * code, and onPostExecute tells them apart by type. A code goes to onError; a file is opened and
 * then reported with onResponse. setCallback must be called before execute, since both paths call
 * the callback.
 */
package de.brilevia.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import de.brilevia.dataservice.http.EReqMethodType;
import de.brilevia.dataservice.http.OkHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Downloads a PDF in the background and opens it; reports the end or an HTTP error code. */
public class PdfSaverAsync {

    public interface PdfCallback {
        void onResponse();

        void onError(int errorcode);
    }

    final Context context;
    PdfCallback callback;

    public PdfSaverAsync(Context context) {
        this.context = context;
    }

    public void setCallback(PdfCallback callback) {
        this.callback = callback;
    }

    /** The file goes to the external cache under its name in the url; 0 is the code of a failed connection. */
    public void execute(final String url) {
        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it, so the
        // callback is invoked on the main thread.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    OkHttp.Response response = OkHttp.getInstance().getResponse(url, null, EReqMethodType.GET);
                    // A status of 400 or more is passed to onError as is, and no file is written.
                    if (response.Code >= 400)
                        return response.Code;
                    // The file name is the last path segment of the URL, so .../docs/manual.pdf is
                    // saved as manual.pdf. An existing file with that name is overwritten.
                    File file = new File(context.getExternalCacheDir(), Uri.parse(url).getLastPathSegment());
                    try (InputStream in = response.Stream; OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                    return file;
                } catch (IOException ex) {
                    // Any IOException, whether from the connection or the copy, maps to code 0.
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Integer) {
                    callback.onError((Integer) result);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile((File) result), "application/pdf");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                callback.onResponse();
            }
        }.execute();
    }
}
