/*
 * Follows the vehicle-type links that VehicleLinksTestCase shows into their modules and checks
 * what each screen gets from the server. The top generic articles and the graphical part search
 * lead to article lists, and a chosen repair time lands in the basket. Data links open the web
 * viewer with the type number in the URL, and the details screen lists the type's data. The
 * helpers start a module from arguments and read the rows it shows (repairTimes), open a catalog
 * screen from a bundle (open), and collect the generic article numbers of an article list's first
 * page (genArts).
 */
package de.brilevia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import de.brilevia.app.TecCatState;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.ui.DatActivity;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.BasketRepairTime;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.repairTimes.ui.RepairTimesActivity;
import de.brilevia.modules.serviceData.ServiceDataModule;
import de.brilevia.modules.vehicleDetail.ui.VehicleDetailActivity;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.view.articleList.ArticleListController;

public class VehicleModulesTest extends VehicleLinksTestCase {

    /**
     * The list's GenArts, read back from its intent bundle, are the full ordered top list. The
     * articles on the first page only need to be among them, not cover all of them.
     */
    @Test
    public void topTenGenericArticlesOpenTheirArticleList() throws Exception {
        showLinks();
        CatalogActivity list = follow("Top 10 generic articles");
        assertEquals("Top 10 generic articles - 320d (177 PS)", list.getIntent().getStringExtra("title"));
        // The generic articles with the most passenger-car articles, most first.
        List<Long> top = TecCatState.fromBundle(list.getIntent().getExtras(), ArticleListController.ArticleListState.class, appContext).GenArts;
        assertEquals(Arrays.asList(100L, 101L, 200L, 201L, 300L, 400L, 500L), top);
        assertTrue(top.containsAll(genArts(list)));
    }

    /**
     * Tapping a section row starts a second article list, and its articles must belong to generic
     * articles 100 and 101 only.
     */
    @Test
    @Config(qualifiers = "large")
    public void datSectionsOpenTheArticleListOfTheirParts() throws Exception {
        showLinks();
        DatActivity dat = follow("DAT graphical part search");
        ListView sections = dat.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Front axle brake", "Engine lubrication", "Suspension"), rows(sections));
        tapRow(sections, "Front axle brake");
        assertTrue(Arrays.asList(100L, 101L).containsAll(genArts(started(dat))));
    }

    /**
     * Tapping one of the five rows adds exactly one basket entry. The entry is keyed with its
     * source and the vehicle's type number 10018 and title, and it carries the time 1.2 as a
     * number.
     */
    @Test
    public void chosenRepairTimesGoToTheRepairTimesBasket() throws Exception {
        showLinks();
        RepairTimesActivity times = follow("Repair times");
        assertEquals("Repair times - 320d (177 PS)", times.getIntent().getStringExtra("title"));
        ListView list = times.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        tapRow(list, "Brake discs, front axle: replace (1.2 h)");
        List<BasketRepairTime> basket = new ArrayList<>(BasketModule.get(appContext).getRepairTimesBasket().getItems());
        assertEquals(1, basket.size());
        assertEquals("AW-1002", basket.get(0).Id);
        assertEquals(RepairTimeSource.AwDoc, basket.get(0).Key.getSource());
        assertEquals(Integer.valueOf(10018), basket.get(0).Key.getTecDocId());
        assertEquals("320d (177 PS)", basket.get(0).Key.getTecDocTitle());
        assertEquals(1.2, basket.get(0).Time, 0);
    }

    @Test
    public void anArticlesRepairTimesAreThoseOfItsGenericArticleFromTheVehiclesSources() throws Exception {
        signIn("all", "all");
        // Only GenArtNr is set on the article; it selects the times that belong to that generic
        // article.
        Article article = new Article();
        article.GenArtNr = 100L;
        TMA_State tmaState = new TMA_State();
        tmaState.type = vehicle(10017, "320d");
        // The 320d has AwDoc times only, so AutoData's time of the brake pads is left out.
        assertEquals(Collections.singletonList("Brake pads, front axle: replace (0.8 h)"), repairTimes(RepairTimesModule.getArgs(ECatalogType.Pkw, 10017, article, "BO 803", tmaState)));
        // Without a vehicle every source counts.
        assertEquals(2, repairTimes(RepairTimesModule.getArgs(ECatalogType.Pkw, null, article, "BO 803", new TMA_State())).size());
        // A vehicle's times are those of the sources asked for.
        assertEquals(3, repairTimes(RepairTimesModule.getArgs(ECatalogType.Pkw, 10018, "320d (177 PS)", Collections.singletonList(2), new TMA_State())).size());
    }

    /**
     * Each pair is a link text and the module path the expected URL is built from: server URL,
     * then "modules/", the path, and type number 10018. Every case follows its link from the same
     * host.
     */
    @Test
    @Config(qualifiers = "large")
    public void thirdPartyDataOpensTheWebViewerOnTheVehiclesLink() throws Exception {
        showLinks();
        String[][] cases = {{"Service data", "HaynesProServiceData"}, {"AutoData", "AutoData"},
                {"HaynesPro - Inspection data", "HaynesProInspection"}, {"HaynesPro - Technical data", "HaynesProTechnical"}};
        for (String[] c : cases) {
            WebViewer viewer = follow(c[0]);
            assertEquals(server.url() + "modules/" + c[1] + "/10018", viewer.getIntent().getStringExtra(WebViewer.URL_KEY));
        }
    }

    /**
     * Builds the article list directly for generic articles 100 and 400. The visible fastTD
     * buttons are then collected from views that the adapter creates fresh, not from the grid's
     * children.
     */
    @Test
    public void haynesProProfitOpensFromTheArticleListsGenericArticle() throws Exception {
        signIn("all", "all");
        CatalogActivity list = open(ArticleListController.createFragmentWrapperBundle(appContext, "Brakes", ECatalogType.Pkw,
                TecCatModule.Catalog, vehicle(10018, "320d (177 PS)"), Arrays.asList(100L, 400L), new TMA_State()));
        GridView grid = list.findViewById(R.id.gridView);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View fastTD = grid.getAdapter().getView(i, null, grid).findViewById(R.id.fastTD);
            if (fastTD != null && fastTD.getVisibility() == View.VISIBLE) buttons.add(fastTD);
        }
        // Only the brake pads have HaynesPro repair steps.
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        idle();
        WebViewer viewer = started(list);
        // The URL carries the type number and only the one generic article whose button was
        // clicked.
        assertEquals(server.url() + "modules/HaynesProProfit/10018?genArts=100", viewer.getIntent().getStringExtra(WebViewer.URL_KEY));
    }

    /**
     * Type 10017 lacks this data, so start must show an alert instead of a page. The loop drains
     * every intent started from the host and fails on any web viewer.
     */
    @Test
    public void aVehicleWithoutTheDataGetsAnErrorAndNoPage() throws Exception {
        signIn("all", "all");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        appContext.getModule(ServiceDataModule.class).start(appContext, from, ServiceDataModule.getArgs(10017, "320d", new TMA_State(), null));
        idle();
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; )
            assertNotEquals(WebViewer.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The rows must match in this exact order, one label and value per row.
     */
    @Test
    public void vehicleDetailsShowTheTypesData() throws Exception {
        showLinks();
        VehicleDetailActivity details = follow("Vehicle details");
        assertEquals("320d (177 PS)", details.getIntent().getStringExtra("title"));
        assertEquals(Arrays.asList("Manufacturer: BMW", "Model: 3 Saloon (E90)", "Type: 320d (177 PS)", "Fuel: Diesel", "Built: 2007 - 2011",
                "Engine code: N47 D20 C", "Power: 130 kW / 177 PS", "Capacity: 1995 ccm", "Body: Saloon"), rows((ListView) details.findViewById(R.id.listView)));
    }

    /**
     * Starts the module from a plain host activity and returns the rows of the screen it starts;
     * started() fails if nothing was started.
     */
    List<String> repairTimes(Object args) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RepairTimesModule.get(appContext).start(appContext, from, args);
        return rows((ListView) started(from).findViewById(R.id.listView));
    }

    /**
     * Puts the bundle on an intent to CatalogActivity, as the list would be started, and idles
     * until the list has loaded.
     */
    CatalogActivity open(android.os.Bundle args) {
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class, new Intent(appContext.getContext(), CatalogActivity.class).putExtras(args)).setup().get();
        idle();
        return activity;
    }

    /** The generic articles of the article list's first page. */
    static Set<Long> genArts(CatalogActivity list) {
        GridView grid = list.findViewById(R.id.gridView);
        Set<Long> genArts = new TreeSet<>();
        // The instanceof check skips grid items that are not articles, so only article rows add
        // their generic article.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) instanceof Article) genArts.add(((Article) grid.getAdapter().getItem(i)).GenArtNr);
        // An empty page fails here, so the callers' containsAll checks cannot pass on an empty
        // set.
        assertFalse(genArts.isEmpty());
        return genArts;
    }
}
