package de.brilevia.modules.basket.ui;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.object.BasketArticle;

import java.util.List;

/**
 * Articles the dealer does not allow to order. Before an order the basket goes through the
 * filter; blacklisted positions are shown in a dialog and removed from the basket.
 */
public class BlackListFilter {

    public static class Dialog {
        /**
         * Returns true when items are blacklisted and the dialog is shown; onFiltered gets the
         * remaining items once the user has confirmed. Returns false when nothing is filtered.
         */
        public static boolean show(AppContext appContext, Context context, List<BasketArticle> items, F.Action<List<BasketArticle>> onFiltered) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }
}
