package de.brilevia.modules.basket.repository.data;

import android.net.Uri;

/**
 * A web page on which an order is finished: opened in an external browser when External, else in
 * the app's WebViewer, posting Data to Url.
 */
public class WebOrder {
    public boolean External;
    public Uri Url;
    public byte[] Data;
}
