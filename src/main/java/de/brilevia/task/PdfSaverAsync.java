package de.brilevia.task;

import android.content.Context;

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

    public void execute(String url) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
