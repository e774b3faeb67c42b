package de.brilevia.modules.basket;

import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;

import java.util.ArrayList;
import java.util.List;

/** The parts basket of the user; listeners hear of every change. */
public class Basket {

    final List<F.Action<Void>> onBasketChanged = new ArrayList<>();
    /** Number of positions; negative while unknown. */
    int itemCount = -1;

    public void addOnBasketChangedListener(F.Action<Void> listener) {
        if (!onBasketChanged.contains(listener))
            onBasketChanged.add(listener);
    }

    public void removeOnBasketChangedListener(F.Action<Void> listener) {
        onBasketChanged.remove(listener);
    }

    /** Number of positions; negative while unknown. */
    public int getItemCount() {
        return itemCount;
    }

    public void add(Article article, ErpData erpData, Integer quantity) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Adds the article for the given stock location. */
    public void add(Article article, ErpData erpData, Integer quantity, Location location) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void clear() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void clearItems(List<BasketArticle> items) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
