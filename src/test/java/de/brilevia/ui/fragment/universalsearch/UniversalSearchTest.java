/*
 * Tests the universal parts search opened for a text. UniversalSearch.start runs from a host
 * activity, and the recorded intent builds the CatalogActivity, whose page controller is the
 * search. The test checks paging from 20 to 22 rows, narrowing by manufacturer and a criterion,
 * and a new query from the filter panel that replaces the results and their product groups. rows
 * counts the grid adapter's items and names takes each criterion's Bez.
 */
package de.brilevia.ui.fragment.universalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.view.articleList.ArticleListFilter;

/** The universal parts of a search text with their product group, manufacturer and criteria filters. */
public class UniversalSearchTest extends CatalogPagerTestCase {

    static int rows(UniversalSearch search) {
        return ((ArticleListAdapter) search.viewer.getGridView().getAdapter()).getItems().size();
    }

    static List<String> names(List<SelectedCriterion> items) {
        List<String> result = new ArrayList<>();
        for (SelectedCriterion item : items) result.add(item.Bez);
        return result;
    }

    @Test
    public void queryListsUniversalPartsThatTheFiltersNarrowAndANewQueryReplaces() throws Exception {
        signIn("all", "all");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The search is started directly instead of through start(), so the inherited activity
        // field is assigned by hand for controller() to work.
        UniversalSearch.start(appContext, host, "oil");
        activity = Robolectric.buildActivity(CatalogActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle();
        UniversalSearch search = controller();
        assertEquals(20, rows(search));
        // Here loadNextPage returns true, and the next page adds the last 2 rows.
        assertTrue(search.loadNextPage());
        idle();
        assertEquals(22, rows(search));
        assertEquals(Arrays.asList("Engine oil"), names(search.filters.productGroupFilter.getItems()));

        ArticleListFilter<SelectedCriterion> manufacturers = search.filters.manufacturerFilter;
        tap((ListView) manufacturers.getContainer().findViewById(R.id.list), "Castrol");
        assertEquals(6, rows(search));
        ExpandableListView criteria = (ExpandableListView) search.filters.criteriaFilter.getContainer().findViewById(R.id.groupList);
        criteria.expandGroup(0);
        // performItemClick on an expandable list needs the flat position of child 0 of group 0,
        // which exists only after expandGroup.
        criteria.performItemClick(null, criteria.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        idle();
        assertEquals("5W-30", search.filters.getSelectedCriteria().get(0).Value);
        assertEquals(2, rows(search));

        // Submitting a new query runs a fresh search for bulb; its 3 rows and single product group
        // replace the oil results.
        search.filters.sensoryInSearchViewController.setQuery("bulb", true);
        idle();
        assertEquals(3, rows(search));
        assertEquals(Arrays.asList("Bulb"), names(search.filters.productGroupFilter.getItems()));
    }
}
