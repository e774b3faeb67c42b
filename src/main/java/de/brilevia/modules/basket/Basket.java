/*
 * Keeps the basket positions in a list guarded by the Basket's own lock. Every changing method
 * edits the list inside a synchronized block and calls changed only after leaving it. changed
 * reposts itself to the main looper when called from another thread, so listeners run on the main
 * thread. Positions are matched by an ArrayKey of EinspNr, EArtNr, KArtNr and the location id.
 */
package de.brilevia.modules.basket;

import android.os.Handler;
import android.os.Looper;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.tools.ArrayKey;

import java.util.ArrayList;
import java.util.List;

/** The parts basket of the user; listeners hear of every change (on the main thread). */
public class Basket {

    /**
     * Each listener is added at most once. changed iterates over a copy, so a listener may remove
     * itself while being called.
     */
    final List<F.Action<Void>> onBasketChanged = new ArrayList<>();
    final List<BasketArticle> items = new ArrayList<>();

    public void addOnBasketChangedListener(F.Action<Void> listener) {
        if (!onBasketChanged.contains(listener))
            onBasketChanged.add(listener);
    }

    public void removeOnBasketChangedListener(F.Action<Void> listener) {
        onBasketChanged.remove(listener);
    }

    /** Number of positions; negative while unknown. */
    public synchronized int getItemCount() {
        return items.size();
    }

    /** A copy of the positions. */
    public synchronized ArrayList<BasketArticle> getItems() {
        return new ArrayList<>(items);
    }

    public void add(Article article, ErpData erpData, Integer quantity) {
        add(article, erpData, quantity, null);
    }

    /** Adds the article for the given stock location; the same article at the same location adds to its quantity. */
    public void add(Article article, ErpData erpData, Integer quantity, Location location) {
        // A multi-instance basket orders per stock location: without one the ERP's first location is taken.
        if (location == null && erpData != null && erpData.Item != null && !F.isNullOrEmpty(erpData.Item.Locations)
                && TeccatApp.getAppContext().getConfig().hasMultiInstanceBasket())
            location = erpData.Item.Locations.get(0);
        String locationId = location != null ? location.Id : null;
        // The same article at two locations gives two positions. With no location the id is null,
        // and all such adds share one position.
        ArrayKey key = ArrayKey.create(article.EinspNr, article.EArtNr, article.KArtNr, locationId);
        int count = F.defaultIfNull(quantity, 1);
        synchronized (this) {
            BasketArticle item = find(key);
            if (item != null) {
                // An existing position only gains the count; the ERP data and location name stay
                // those of the first add.
                item.quantity += count;
            } else {
                item = new BasketArticle(key, article, erpData, count, locationId, location != null ? F.defaultIfNull(location.Name, location.Title) : null);
                // QuantityDivision is set only when ERP data was given.
                if (erpData != null)
                    item.QuantityDivision = erpData.getQuantityDivision();
                items.add(item);
            }
        }
        changed();
    }

    /** Takes the quantity of the given position. */
    public void update(BasketArticle article) {
        synchronized (this) {
            BasketArticle item = find(article.Key);
            if (item == null)
                return;
            // Only the quantity is taken over. A position not in the basket is ignored, but
            // changed is still called below.
            item.quantity = article.quantity;
        }
        changed();
    }

    public void remove(BasketArticle article) {
        synchronized (this) {
            if (find(article.Key) == null)
                return;
            // find runs twice, once to check and once to get the object to remove; both runs are
            // under the same lock, so they agree.
            items.remove(find(article.Key));
        }
        changed();
    }

    public void clear() {
        synchronized (this) {
            items.clear();
        }
        changed();
    }

    public void clearItems(List<BasketArticle> ordered) {
        synchronized (this) {
            for (BasketArticle item : ordered)
                items.remove(find(item.Key));
        }
        changed();
    }

    BasketArticle find(ArrayKey key) {
        for (BasketArticle item : items)
            if (item.Key.equals(key))
                return item;
        return null;
    }

    void changed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A call from a background thread is reposted to the main looper, so listeners always
            // run there, after the lock is released.
            new Handler(Looper.getMainLooper()).post(this::changed);
            return;
        }
        for (F.Action<Void> listener : new ArrayList<>(onBasketChanged))
            listener.perform(null);
    }
}
