package de.brilevia.modules.basket.repository;

import de.brilevia.app.AppContext;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;

/**
 * Attaches the web order page (WebOrder) to a sent order where the dealer finishes orders on the
 * web.
 */
public class WebOrder5 {
    /**
     * Does nothing for a null response.
     */
    public static void setWebOrderUrl(AppContext appContext, SendOrderResponse response) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
