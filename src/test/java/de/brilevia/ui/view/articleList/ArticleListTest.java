/*
 * Tests of the article list controller. open either taps a product group on the first page of the
 * product group selector module, or adds an ArticleList fragment from a launch bundle as the next
 * page, and in both cases returns the current page's controller through the inherited activity
 * field. The tests cover row texts and layout, the basket and ERP buttons, opening the detail,
 * paging with a failed page and a retry, each filter section, the extended assortment, preloaded
 * offer, generic article and synonym lists, rotation, and the tablet fast click strip. Every test
 * signs in with all rights first, and ArticleDirectSearchTest reuses names and tick from here.
 */
package de.brilevia.ui.view.articleList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.app.tma.TM_AnalyticsEvents;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.fragment.BaseFragment;

public class ArticleListTest extends CatalogPagerTestCase {
    @Before
    public void signInAll() {
        signIn("all", "all");
    }

    /** The product group's list, as the product group screen opens it. */
    ArticleListController open(ECatalogType catalogType, String group) throws Exception {
        // The selector opens for the fixed vehicle, and tapping the group's row opens its list as
        // the next pager page.
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getArgs(catalogType, vehicle(), null));
        tap((ListView) page().getView().findViewById(R.id.list), group);
        return controller();
    }

    /** Opens a list from its launch bundle as the next page. */
    ArticleListController open(Bundle args) throws Exception {
        // The selector is started only to get a running CatalogActivity; startNewFragment then
        // adds the list built from args.
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getArgs(ECatalogType.Pkw, vehicle(), null));
        BaseFragment.startNewFragment(activity.get(), args, ArticleListController.ArticleList.class);
        idle();
        return controller();
    }

    static List<Article> rows(ArticleListController list) {
        return ((ArticleListAdapter) list.viewer.gridView.getAdapter()).getItems();
    }

    static List<String> suppliers(ArticleListController list) {
        List<String> result = new ArrayList<>();
        // Each supplier name is kept once, in the order the rows first show it.
        for (Article article : rows(list)) if (!result.contains(article.EinspBez)) result.add(article.EinspBez);
        return result;
    }

    static List<String> names(List<?> items) {
        List<String> result = new ArrayList<>();
        // ArticleListFilter.field reads Bez from any item type, so one helper names manufacturers,
        // locations, groups and criteria; the cast throws ClassCastException if the value is not a
        // String.
        for (Object item : items) result.add((String) ArticleListFilter.field(item, "Bez"));
        return result;
    }

    static void tick(ArticleListFilter<?> filter, String text) {
        // Every filter section keeps its rows in a ListView with id list inside its container; the
        // tests tick a row by its label and tick it again to drop it, as with the extended
        // assortment.
        tap((ListView) filter.getContainer().findViewById(R.id.list), text);
    }

    static void scrollToEnd(ArticleListController list) {
        GridView grid = list.viewer.gridView;
        // Selecting the last item and laying the grid out at a fixed 480 by 800 puts the end of
        // the grid on screen, the scroll position the paging test depends on.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        idle();
    }

    @Test
    public void productGroupShowsItsArticlesAndFilters() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        assertEquals(20, rows(list).size());
        // Row 1 is the second article, built without a convert view; its texts are compared
        // exactly as bound.
        View row = list.viewer.gridView.getAdapter().getView(1, null, list.viewer.gridView);
        assertEquals("1001", ((TextView) row.findViewById(R.id.catalog_item_title)).getText().toString());
        assertEquals("BO 803 Front axle", ((TextView) row.findViewById(R.id.catalog_item_subtitle)).getText().toString());
        assertEquals("Brake pad set - Bosch", ((TextView) row.findViewById(R.id.catalog_item_desc)).getText().toString());
        // Attributes are joined with "; ", and each value keeps its decimals and unit.
        assertEquals("Width: 131.0 mm; Height: 52.9 mm; Thickness: 17.5 mm; Wear warning contact: prepared",
                ((TextView) row.findViewById(R.id.attributes)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iconAccessoryParts).getVisibility());
        assertEquals(Arrays.asList("Bosch", "ATE", "Brembo", "Textar"), names(list.filters.manufacturerFilter.getItems()));
        assertEquals(Arrays.asList("Hamburg", "Munich", "Berlin"), names(list.filters.locationFilter.getItems()));
        assertEquals(4, list.filters.criteriaFilter.adapter.getGroupCount());
    }

    @Test
    public void aRowLeavesItsTextTheWidthBesideTheImage() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        View row = list.viewer.gridView.getAdapter().getView(1, null, list.viewer.gridView);
        // Measured at a width of 480 with unbounded height; the subtitle has to get more than half
        // of that, 240, beside the image.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(row.findViewById(R.id.catalog_item_subtitle).getMeasuredWidth() > 240);
    }

    @Test
    public void rowOpensTheDetailAndItsErpBlockBuysAndInforms() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        GridView grid = list.viewer.gridView;
        View row = grid.getAdapter().getView(1, null, grid);
        idle();
        row.findViewById(R.id.btnAddToBasket).performClick();
        // The basket click is checked in the text of the events recorded by TM_AnalyticsEvents.
        assertTrue(((TM_AnalyticsEvents) appContext.getEvents()).getRecorded().toString().contains("addArticleToBasket"));
        row.findViewById(R.id.erpPrices).performClick();
        // The ERP prices block starts the ErpInformation activity.
        assertEquals(ErpInformation.Activity.class.getName(), shadowOf(activity.get()).getNextStartedActivity().getComponent().getClassName());

        // Clicking the row opens the article detail as page 2, after the selector at 0 and the
        // list at 1.
        grid.performItemClick(row, 1, 1);
        idle();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(page() instanceof ArticleDetailScreen.Fragment);
    }

    @Test
    public void pagesOnScrollAndRetriesAFailedPage() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        // Without the articles data the next page request fails; the same element is put back
        // before the retry.
        JsonElement articles = server.data.remove("articles");
        scrollToEnd(list);
        assertEquals(20, rows(list).size());
        assertEquals(View.VISIBLE, list.viewer.error.getVisibility());
        // PageIndex stays at 0 after the failure, so the retry asks for the same page again.
        assertEquals(0, list.state.Request.PageIndex);

        server.data.add("articles", articles);
        list.viewer.getContainer().findViewById(R.id.retry).performClick();
        idle();
        // The retry adds the last 3 articles, 23 in all, and hides the error view.
        assertEquals(23, rows(list).size());
        assertEquals(View.GONE, list.viewer.error.getVisibility());
        // The last page is loaded: nothing more is asked for.
        assertFalse(list.loadNextPage());
    }

    @Test
    public void eachFilterNarrowsTheRequest() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        tick(list.filters.manufacturerFilter, "Bosch");
        assertEquals(1, list.state.Request.SelectedEinspeiser.size());
        assertEquals(Arrays.asList("Bosch"), suppliers(list));
        // Bosch alone leaves 7 rows.
        assertEquals(7, rows(list).size());

        tick(list.filters.locationFilter, "Hamburg");
        // The second location replaces the first, so only Munich stays selected and 4 rows remain.
        tick(list.filters.locationFilter, "Munich");
        assertEquals(Arrays.asList("Munich"), names(list.state.Request.SelectedLocations));
        assertEquals(4, rows(list).size());

        ExpandableListView criteria = (ExpandableListView) list.filters.criteriaFilter.getContainer().findViewById(R.id.groupList);
        // Group 2 of the criteria is Thickness, and its first child, 17.5, leaves a single row.
        criteria.expandGroup(2);
        criteria.performItemClick(null, criteria.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        idle();
        assertEquals("Thickness", list.state.Request.SelectedCriteria.get(0).GroupBez);
        assertEquals("17.5", list.state.Request.SelectedCriteria.get(0).Value);
        assertEquals(1, rows(list).size());

        // A clear button drops its section's selection.
        list.filters.headerViews.get(ArticleListFilters.FilterSection.Criteria).findViewById(R.id.clearFilters).performClick();
        idle();
        assertEquals(0, list.state.Request.SelectedCriteria.size());
        // Without the criterion the list goes back to the 4 Bosch rows at Munich.
        assertEquals(4, rows(list).size());
    }

    @Test
    public void extendedAssortmentWidensTheListAndItsUntickDropsNonTopSelections() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        tick(list.filters.aliefFilter, "Extended assortment");
        assertTrue(list.state.Request.ExtendedAssortment);
        // With the extended assortment the article count rises to 28.
        assertEquals(28, list.state.Result.ArticleCount);

        tick(list.filters.manufacturerFilter, "Bosch");
        tick(list.filters.manufacturerFilter, "Brembo");
        assertEquals(2, list.state.Request.SelectedEinspeiser.size());
        // Unticking the assortment keeps the Bosch selection and drops Brembo.
        tick(list.filters.aliefFilter, "Extended assortment");
        assertFalse(list.state.Request.ExtendedAssortment);
        assertEquals(Arrays.asList("Bosch"), names(list.state.Request.SelectedEinspeiser));
    }

    @Test
    public void preloadedGenArtAndSynonymListsPageAndFilter() throws Exception {
        // An offer of five articles is loaded first and handed to the list as a preloaded article
        // list.
        List<Article> offer = loadOffer("1");
        assertEquals(5, offer.size());
        ArticleListController list = open(ArticleListController.createFragmentWrapperBundle(appContext, "Offer", ECatalogType.Pkw, offer, vehicle(), new TMA_State()));
        // The product group filter is built from those preloaded articles.
        assertEquals(Arrays.asList("Brake pad set", "Brake disc"), names(list.filters.productGroupFilter.getItems()));
        tick(list.filters.productGroupFilter, "Brake disc");
        assertEquals(2, rows(list).size());

        // Each open adds a new list: generic article 200 gives 4 rows, then the synonym search for
        // disc gives 5.
        list = open(ArticleListController.createFragmentWrapperBundle(appContext, "Filters", ECatalogType.Pkw, TecCatModule.Catalog, vehicle(), Arrays.asList(200L), new TMA_State()));
        assertEquals(4, rows(list).size());
        list = open(ArticleListController.createFragmentWrapperBundle(appContext, "disc", ECatalogType.Pkw, TecCatModule.Catalog, vehicle(), "disc", new TMA_State()));
        assertEquals(5, rows(list).size());
    }

    List<Article> loadOffer(String id) {
        // Single-element lists carry the result and the exception out of the loader callback.
        final List<List<Article>> result = new ArrayList<>();
        final List<Exception> error = new ArrayList<>();
        appContext.getArticleFromOfferDataLoader(id).load(null, r -> {
            result.add(r.Data);
            error.add(r.Exception);
        });
        idle();
        // An exception passed to the callback fails the test; if the callback never ran, get(0)
        // throws IndexOutOfBoundsException.
        if (error.get(0) != null) throw new AssertionError(error.get(0));
        return result.get(0);
    }

    @Test
    public void listAndItsLoadedPagesSurviveARotationWithoutReload() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        tick(list.filters.manufacturerFilter, "ATE");
        // Without the articles data any reload would fail, so the 7 rows seen after recreate are
        // the ones the list kept.
        server.data.remove("articles");
        activity.recreate();
        idle();
        // recreate replaces the fragments, so the controller is read again through page(), which
        // finds the restored fragment.
        list = controller();
        assertEquals(7, rows(list).size());
        assertEquals(Arrays.asList("ATE"), names(list.state.Request.SelectedEinspeiser));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletFastClickStripStartsTheListOfAnotherGroup() throws Exception {
        ArticleListController list = open(ECatalogType.Pkw, "Brake pads");
        tick(list.filters.manufacturerFilter, "Bosch");
        // The strip is the first child of the fast click container; on a large screen it holds 7
        // entries.
        ViewGroup strip = (ViewGroup) ((ViewGroup) list.fastClickController.getContainer()).getChildAt(0);
        assertEquals(View.VISIBLE, list.fastClickController.getContainer().getVisibility());
        assertEquals(7, strip.getChildCount());
        // Clicking entry 2 switches the list to the Oil filter group and sets the manufacturer
        // selection to null rather than to an empty list.
        strip.getChildAt(2).performClick();
        idle();
        assertEquals("Oil filter", list.state.TreeNode.Name);
        assertNull(list.state.Request.SelectedEinspeiser);
        assertEquals(4, rows(list).size());
    }
}
