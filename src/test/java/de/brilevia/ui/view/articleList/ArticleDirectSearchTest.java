/*
 * Tests the direct article search. open builds a CatalogActivity from the launch bundle that
 * ArticleDirectSearchController.createFragmentWrapperBundle returns for a text and a domain,
 * stores it in the inherited activity field and returns the page's controller. Each test signs in
 * with all rights first, then checks totals and paging, the product group, manufacturer, extended
 * assortment and search area filters, and queries typed into the filter panel. numbers lists the
 * EArtNr of each loaded row, while names and tick come from ArticleListTest.
 */
package de.brilevia.ui.view.articleList;

import static de.brilevia.ui.view.articleList.ArticleListTest.names;
import static de.brilevia.ui.view.articleList.ArticleListTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;

/** The article search of a number or text in a search domain, as the search screen and the article detail open it. */
public class ArticleDirectSearchTest extends CatalogPagerTestCase {
    @Before
    public void signInAll() {
        signIn("all", "all");
    }

    /** Opens the search as the article detail does: a catalog activity with the search's launch bundle. */
    ArticleDirectSearchController open(String search, ArticleDirectSearchDomain domain) throws Exception {
        // The same text goes into both string positions of the bundle, along with the fixed
        // vehicle and an empty TMA_State.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class).putExtras(ArticleDirectSearchController
                .createFragmentWrapperBundle(appContext, search, ECatalogType.Pkw, search, vehicle(), domain, new TMA_State()));
        activity = Robolectric.buildActivity(CatalogActivity.class, intent).setup();
        idle();
        return controller();
    }

    static List<String> numbers(ArticleDirectSearchController search) {
        List<String> result = new ArrayList<>();
        for (Article article : ((ArticleListAdapter) search.viewer.gridView.getAdapter()).getItems()) result.add(article.EArtNr);
        return result;
    }

    @Test
    public void textFindsArticlesThatPageAndThatProductGroupManufacturerAndExtendedAssortmentNarrow() throws Exception {
        ArticleDirectSearchController search = open("brake", ArticleDirectSearchDomain.Utility_Numbers);
        // MaxCount is the total of 34 hits, while only the first page of 20 is loaded; the next
        // page brings the remaining 14.
        assertEquals(34, search.state.Result.MaxCount);
        assertEquals(20, numbers(search).size());
        assertTrue(search.loadNextPage());
        idle();
        assertEquals(34, numbers(search).size());
        assertEquals(Arrays.asList("Brake pad set", "Brake disc", "Brake lining kit", "Brake cleaner"), names(search.filters.productGroupFilter.getItems()));

        // Ticking the extended assortment raises the total from 34 to 39.
        tick(search.filters.aliefFilter, "Extended assortment");
        assertEquals(39, search.state.Result.MaxCount);
        tick(search.filters.productGroupFilter, "Brake disc");
        assertEquals(5, numbers(search).size());
        tick(search.filters.manufacturerFilter, "Brembo");
        assertEquals(Arrays.asList("BR 1180", "BR 1193"), numbers(search));
        // Without the extended assortment only the top manufacturers stay selected.
        tick(search.filters.aliefFilter, "Extended assortment");
        // Unticking the assortment leaves no manufacturer selected, since Brembo is dropped, and
        // the list returns to the 5 brake discs.
        assertEquals(0, search.state.Request.SelectedEinspeiser.size());
        assertEquals(5, numbers(search).size());
    }

    @Test
    public void replacementSearchOfTheDetailOffersItsSearchAreasWhichNarrowIt() throws Exception {
        ArticleDirectSearchController search = open("1063", ArticleDirectSearchDomain.DealerPartNumbers_UtilityNumbers);
        assertEquals(Arrays.asList("BO 1063", "MO 1609"), numbers(search));
        // This domain combines two search areas, so both are offered, and ticking one keeps only
        // its hits.
        assertEquals(Arrays.asList("Dealer part numbers", "Article numbers"), names(search.filters.searchAreaFilter.getItems()));
        tick(search.filters.searchAreaFilter, "Article numbers");
        assertEquals(Arrays.asList("BO 1063"), numbers(search));
    }

    @Test
    public void referenceNumbersAreFoundInTheirOwnDomainWhoseSingleAreaIsNotOffered() throws Exception {
        ArticleDirectSearchController search = open("34 11 6 794 917", ArticleDirectSearchDomain.OE_Numbers);
        assertEquals(Arrays.asList("BO 803"), numbers(search));
        // The OE number domain has a single area, so the filter offers none.
        assertTrue(search.filters.searchAreaFilter.getItems().isEmpty());
        // Each open replaces the activity field, so this line and the next each run a fresh
        // search.
        assertEquals(Arrays.asList("BO 803"), numbers(open("4047025123456", ArticleDirectSearchDomain.Ean_Numbers)));
        // An OE number searched in the utility number domain finds nothing.
        assertEquals(Collections.emptyList(), numbers(open("34 11 6 794 917", ArticleDirectSearchDomain.Utility_Numbers)));
    }

    @Test
    public void searchAreasOfAQueryTypedInTheFilterPanelReachTheirList() throws Exception {
        ArticleDirectSearchController search = open("BO 855", ArticleDirectSearchDomain.Utility_Numbers);
        ListView areas = search.filters.searchAreaFilter.getContainer().findViewById(R.id.list);
        // For BO 855 the area list starts empty; the query bo fills it with two areas and filter
        // empties it again.
        assertEquals(0, areas.getCount());
        search.filters.searchViewController.setQuery("bo", true);
        idle();
        assertEquals(2, areas.getCount());
        search.filters.searchViewController.setQuery("filter", true);
        idle();
        assertEquals(0, areas.getCount());
    }

    @Test
    public void queryTypedInTheFilterPanelSearchesAnewWithoutTheSelections() throws Exception {
        ArticleDirectSearchController search = open("brake", ArticleDirectSearchDomain.Utility_Numbers);
        tick(search.filters.productGroupFilter, "Brake disc");
        search.filters.searchViewController.setQuery("BO 803", true);
        idle();
        assertEquals(Arrays.asList("BO 803"), numbers(search));
        // The new search leaves no product group in the request, although Brake disc was ticked
        // before.
        assertFalse(search.state.Request.SelectedGenArts.iterator().hasNext());
    }
}
