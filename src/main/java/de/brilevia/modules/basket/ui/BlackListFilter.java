package de.brilevia.modules.basket.ui;

import android.app.AlertDialog;
import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.BasketArticle;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles the dealer does not allow to order: those whose ERP availability is on the
 * ClientConfig's order availability blacklist. Before an order the basket goes through the
 * filter; blacklisted positions are shown in a dialog and removed from the basket.
 */
public class BlackListFilter {

    public static class Dialog {
        /**
         * Returns true when items are blacklisted and the dialog is shown; onFiltered gets the
         * remaining items once the user has confirmed. Returns false when nothing is filtered.
         */
        public static boolean show(final AppContext appContext, Context context, List<BasketArticle> items, final F.Action<List<BasketArticle>> onFiltered) {
            List<Integer> blackList = appContext.getConfig().getClientConfig().getOrderAvailabilityBlackList();
            final List<BasketArticle> blocked = new ArrayList<>();
            final List<BasketArticle> remaining = new ArrayList<>();
            StringBuilder text = new StringBuilder(context.getString(R.string.textBlackListFilter));
            if (items != null)
                for (BasketArticle item : items) {
                    ErpData data = item.article.getErpData(item.quantity);
                    if (data != null && data.Availability != null && blackList.contains(data.Availability.getCode())) {
                        blocked.add(item);
                        text.append("\n").append(F.defaultIfNull(item.article.KArtNr, item.article.EArtNr)).append(" ").append(F.defaultIfNull(item.article.ArtBez, ""));
                    } else {
                        remaining.add(item);
                    }
                }
            if (blocked.isEmpty())
                return false;
            new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        BasketModule.get(appContext).getBasket().clearItems(blocked);
                        onFiltered.perform(remaining);
                    })
                    .setNegativeButton(R.string.textCancel, null)
                    .show();
            return true;
        }
    }
}
