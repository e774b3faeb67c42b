/*
 * Gives each tracked user action its own typed method, which packs the event name and arguments
 * into a list and passes them to the abstract track method that a subclass implements. Each public
 * method uses its own name as the event name and keeps its parameters in declared order. All but
 * deleteBasketPositions and sendOrder put a TMA_State first.
 */
package de.brilevia.app.tma;

import de.brilevia.data.TMA_State;

import java.util.Arrays;
import java.util.List;

/** Analytics events of the app; each one is handed to track(name, values). */
public abstract class TMA_Events {

    /** Sends one analytics event. */
    protected abstract void track(String name, List<Object> values);

    /**
     * Package-private, so only this package can emit arbitrary names. Arrays.asList wraps the
     * varargs array as a fixed-size list: event("x", state, 3, "q") reaches track as ("x", [state,
     * 3, "q"]), and track must not add or remove items.
     */
    void event(String name, Object... values) {
        track(name, Arrays.asList(values));
    }

    public void vehicleSelected(TMA_State state) { event("vehicleSelected", state); }

    public void vehicleCarKeywordSearchCall(TMA_State state, int count, String query) { event("vehicleCarKeywordSearchCall", state, count, query); }

    public void vehicleClassicSearch(TMA_State state, int count) { event("vehicleClassicSearch", state, count); }

    public void carGraphicSearch(TMA_State state, int count) { event("carGraphicSearch", state, count); }

    public void vehicleDetailsFormCall(TMA_State state) { event("vehicleDetailsFormCall", state); }

    /**
     * carId is boxed, so a null id passes through into the list.
     */
    public void eurotax_GPI_ModuleCall(TMA_State state, Long carId) { event("eurotax_GPI_ModuleCall", state, carId); }

    public void addArticleToBasket(TMA_State state) { event("addArticleToBasket", state); }

    public void addAlternativeToBasket(TMA_State state) { event("addAlternativeToBasket", state); }

    public void articleErpInfoFormCall(TMA_State state) { event("articleErpInfoFormCall", state); }

    public void articleDetailsAccessoryFormCall(TMA_State state) { event("articleDetailsAccessoryFormCall", state); }

    public void articleDetailsPartsListFormCall(TMA_State state) { event("articleDetailsPartsListFormCall", state); }

    public void articleDetailsRepairTimesFormCall(TMA_State state) { event("articleDetailsRepairTimesFormCall", state); }

    public void articleImageCall(TMA_State state) { event("articleImageCall", state); }

    public void articlePdfCall(TMA_State state) { event("articlePdfCall", state); }

    public void deleteBasketPositions(Object article, Object erpData) { event("deleteBasketPositions", article, erpData); }

    public void articleListFilter(TMA_State state, int articleCount, String criteriaKeyword, String genArtKeyword, String supplierKeyword) { event("articleListFilter", state, articleCount, criteriaKeyword, genArtKeyword, supplierKeyword); }

    public void universalArticleListFilter(TMA_State state, int articleCount, String criteriaKeyword, String genArtKeyword, String supplierKeyword) { event("universalArticleListFilter", state, articleCount, criteriaKeyword, genArtKeyword, supplierKeyword); }

    /**
     * items stays one list element rather than being spread, so track gets four values.
     */
    public void sendOrder(List<?> items, String comment, String shippingMode, String orderId) { event("sendOrder", items, comment, shippingMode, orderId); }
}
