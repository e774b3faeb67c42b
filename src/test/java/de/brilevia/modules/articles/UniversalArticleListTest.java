/*
 * Follows the universal product group path in the catalog pager: it picks a group from the
 * selector list, checks the first page of the article grid, forces a layout at the grid's end to
 * get more rows, and then filters by a supplier. rows reads the grid adapter's items, and filter
 * finds a section's list in the accordion.
 */
package de.brilevia.modules.articles;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

import de.brilevia.object.Article;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;

public class UniversalArticleListTest extends CatalogPagerTestCase {
    List<Article> rows() {
        return ((ArticleListAdapter) ((GridView) page().getView().findViewById(R.id.gridView)).getAdapter()).getItems();
    }

    /** The filter list of an accordion section (headers and contents alternate). */
    ListView filter(int section) {
        ViewGroup accordion = page().getView().findViewById(R.id.accordion);
        // Headers sit at even children and their contents at odd ones, so section 1 maps to child
        // 3.
        return accordion.getChildAt(section * 2 + 1).findViewById(R.id.list);
    }

    @Test
    public void universalGroupPagesAndItsFiltersNarrowIt() {
        signIn("all", "all");
        start(ProductGroupSelectorModule.class, ProductGroupSelectorModule.getUniversalArgs());
        tap((ListView) page().getView().findViewById(R.id.list), "Engine oil");
        assertEquals(20, rows().size());

        GridView grid = page().getView().findViewById(R.id.gridView);
        // Selecting the last item and forcing a 480 by 800 layout lets the grid reach its end;
        // after idling the list has grown from 20 to 22 rows.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        idle();
        assertEquals(22, rows().size());

        tap(filter(1), "Castrol");
        assertEquals(6, rows().size());
        // Every remaining row must carry the chosen supplier name in EinspBez.
        for (Article article : rows()) assertEquals("Castrol", article.EinspBez);
    }
}
