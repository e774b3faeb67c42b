/*
 * Wraps one prepared web service request as a loader that takes no input. Each run sends the same
 * request object through WebServiceV4 and returns its parsed result.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;

/**
 * Sends one request of the web service in the background.
 */
public class RequestDataLoader<T> extends AsyncDataLoader<Void, T> {
    final WebServiceV4Request<T> request;

    public RequestDataLoader(WebServiceV4Request<T> request) {
        this.request = request;
    }

    @Override
    protected T run(Handler handler, Void input) throws Exception {
        return WebServiceV4.getInstance().getResponseData(request);
    }
}
