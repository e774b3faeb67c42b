/*
 * Walks the product group selector in the catalogue pager. Picking a group opens its article list
 * as the next page, and the tree type adds one page per level. The universal and tools catalogues
 * open the universal list, and pages come back after the activity is recreated. The helpers read
 * from whatever page is current: groups and names from its list, articleRows from the adapter of
 * its article grid. back sends the back key to the activity, which the tests expect to move the
 * pager to the previous page.
 */
package de.brilevia.modules.productGroupSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articles.universalArticleList.UniversalArticleList;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen.ProductGroupScreenType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.view.articleList.ArticleListController;

public class ProductGroupSelectorTest extends CatalogPagerTestCase {
    @Before
    public void signInAll() {
        signIn("all", "all");
    }

    ListView groups() {
        return page().getView().findViewById(R.id.list);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // Each item of the group list's adapter is a group name.
        for (int i = 0; i < groups().getAdapter().getCount(); i++) names.add((String) groups().getAdapter().getItem(i));
        return names;
    }

    int articleRows() {
        GridView grid = page().getView().findViewById(R.id.gridView);
        // Counts the adapter's items rather than views, so rows off screen count as well.
        return ((ArticleListAdapter) grid.getAdapter()).getItems().size();
    }

    void back() {
        // Sends the key straight to the activity's onKeyDown and idles, so the pager has moved
        // before the next check.
        activity.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void vehicleGroupOpensItsArticleListAsNextPage() {
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getArgs(ECatalogType.Pkw, vehicle(), null));
        // The fast-click type (the default) offers all end groups at once.
        assertEquals(Arrays.asList("Brake pads", "Brake discs", "Oil filter", "Air filter", "Spark plugs", "Shock absorbers", "Wiper blades"), names());
        tap(groups(), "Brake discs");
        // The article list opens as page 1, titled with the group.
        assertEquals(1, pager().getCurrentItem());
        assertTrue(page() instanceof ArticleListController.ArticleList);
        assertEquals("Brake discs", pager().getAdapter().getPageTitle(1));
        assertEquals(5, articleRows());
        back();
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void treeTypeStepsThroughTheGroupsOnePagePerStep() {
        // Switches the truck catalogue to the tree type before the selector starts.
        appContext.getConfig().getAppConfig().setProductGroupScreenType(ECatalogType.Nkw, ProductGroupScreenType.Tree, appContext.getContext());
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getArgs(ECatalogType.Nkw, vehicle(), null));
        assertEquals(Arrays.asList("Brake system", "Oil filter"), names());
        tap(groups(), "Brake system");
        assertEquals("Brake system", pager().getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Brake linings", "Compressed air"), names());
        tap(groups(), "Compressed air");
        // An end group opens its article list as page 2, after the subgroup page.
        assertEquals(2, pager().getCurrentItem());
        assertEquals(2, articleRows());
        back();
        back();
        assertEquals(0, pager().getCurrentItem());
        // A group chosen on an earlier page replaces the pages after it.
        tap(groups(), "Oil filter");
        // Only the first page and the oil filter's article list remain.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(4, articleRows());
    }

    @Test
    public void universalAndToolsCataloguesOpenTheUniversalList() {
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getUniversalArgs());
        assertEquals("Universal parts", pager().getAdapter().getPageTitle(0));
        assertEquals(Arrays.asList("Engine oil", "Brake cleaner", "Lighting"), names());
        tap(groups(), "Lighting");
        assertTrue(page() instanceof UniversalArticleList.Fragment);
        assertEquals(3, articleRows());

        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getToolsArgs());
        assertEquals(Arrays.asList("Torque wrenches", "Socket sets"), names());
    }

    /**
     * Not a test itself; it runs once with the default phone qualifiers and once with "large".
     */
    void pagesSurviveARotation() {
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getArgs(ECatalogType.Pkw, vehicle(), null));
        tap(groups(), "Brake discs");
        // Recreating the activity rebuilds the pager; the page count, current page and article
        // list must come back.
        activity.recreate();
        idle();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(5, articleRows());
    }

    @Test
    public void pagesSurviveARotationOnPhone() {
        pagesSurviveARotation();
    }

    @Test
    @Config(qualifiers = "large")
    public void pagesSurviveARotationOnTablet() {
        pagesSurviveARotation();
    }
}
