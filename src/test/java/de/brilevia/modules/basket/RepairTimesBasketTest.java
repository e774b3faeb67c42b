/*
 * Checks the repair-times basket page against items put directly into the basket module. It covers
 * rows grouped by source and vehicle, times priced at the hourly rate, per-vehicle and grand
 * totals, and the deletion of vehicles, items and includes. Each test first runs fill, which signs
 * in, sets the rate to 80 and adds three items. Rows are read by asking the grid's adapter for
 * fresh row views, so the helpers see every row whether or not it is on screen. The view row
 * returns has click and delete buttons that act on the shared basket.
 */
package de.brilevia.modules.basket;

import static de.brilevia.modules.basket.BasketTest.open;
import static de.brilevia.modules.basket.BasketTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.modules.basket.repairTimes.RepairTimeInclude;
import de.brilevia.modules.basket.repairTimes.RepairTimeKey;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.basket.ui.BasketPage;
import de.brilevia.teccat.core.R;

/** A tall phone, so that every basket row is laid out. */
@Config(qualifiers = "w360dp-h1400dp-normal-port")
public class RepairTimesBasketTest extends AppTestCase {

    @Test
    public void repairTimesShowByVehicleWithTheHourlyRateAndTheirTotals() {
        BasketPage page = basket();
        // At 80 per hour, 1.5 h gives €120.00 and 0.5 h gives €40.00, so the BMW group totals 2 h
        // and €160.00. The Golf's 0.75 h gives €60.00, and the grand total is 2.75 h and €220.00.
        // The include's 0.3 h is in none of these figures.
        assertEquals(Arrays.asList(
                "AW_DOC", "BMW 320d",
                "Replace brake pads", "0110", "1.5 h", "€120.00",
                "Replace brake discs", "0210", "0.5 h", "€40.00",
                "2 h", "€160.00",
                "AUTODATA", "VW Golf", "Oil change", "A1", "0.75 h", "€60.00", "0.75 h", "€60.00",
                "Grand total", "2.75 h", "€220.00"), rows(grid(page)));
        assertTrue(texts(page.findViewById(R.id.totalsContainer)).containsAll(Arrays.asList("Repair times", "€220.00", "Total")));
    }

    @Test
    public void aVehicleAnItemAndAnIncludeCanBeDeleted() {
        BasketPage page = basket();
        GridView grid = grid(page);
        // Clicking the item row expands it, so its include shows as a row of its own.
        row(grid, "Replace brake pads").performClick();
        idle();
        assertTrue(rows(grid).containsAll(Arrays.asList("Included: 0111", "Remove wheel")));
        row(grid, "Remove wheel").findViewById(R.id.delete).performClick();
        idle();
        // The first item in the basket is the brake pads, the only item that had an include.
        assertTrue(BasketModule.get(appContext).getRepairTimesBasket().getItems().iterator().next().Includes.isEmpty());

        row(grid, "Replace brake discs").findViewById(R.id.delete).performClick();
        idle();
        // With the discs gone, the BMW group is 1.5 h and €120.00, and the grand total falls to
        // 1.5 + 0.75 = 2.25 h, €180.00.
        assertTrue(rows(grid).containsAll(Arrays.asList("1.5 h", "€120.00", "Grand total", "2.25 h", "€180.00")));

        row(grid, "VW Golf").findViewById(R.id.delete).performClick();
        idle();
        // With one vehicle left, the list ends at that vehicle's own total and has no grand total
        // row.
        assertEquals(Arrays.asList("AW_DOC", "BMW 320d", "Replace brake pads", "0110", "1.5 h", "€120.00", "1.5 h", "€120.00"), rows(grid));
    }

    @Test
    public void aCalculationStoppedByAPriceChangeRunsAgainOnReturn() {
        fill();
        ActivityController<BasketPage> screen = Robolectric.buildActivity(BasketPage.class).setup();
        idle();
        BasketPage page = screen.get();
        List<Runnable> held = new ArrayList<>();
        // Runnables handed to AsyncTask are collected rather than run, so the work started by the
        // delete cannot finish before the price change and the pause/resume.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        row(grid(page), "Replace brake discs").findViewById(R.id.delete).performClick();
        appContext.getConfig().getAppConfig().setRepairTimesPrice(100, page);
        screen.pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs the held work only now, after the rate is 100 and the normal executor is back.
        held.forEach(Runnable::run);
        idle();
        // The totals use the new rate: 1.5 h × 100 = €150.00 and 2.25 h × 100 = €225.00.
        assertTrue(rows(grid(page)).containsAll(Arrays.asList("1.5 h", "€150.00", "Grand total", "2.25 h", "€225.00")));
    }

    BasketPage basket() {
        fill();
        return open();
    }

    void fill() {
        signIn("meyer", "meyer");
        // This is the hourly rate behind every price the tests expect, e.g. 1.5 h × 80 = €120.00.
        appContext.getConfig().getAppConfig().setRepairTimesPrice(80, RuntimeEnvironment.getApplication());
        RepairTimesBasket basket = BasketModule.get(appContext).getRepairTimesBasket();
        basket.add(item(RepairTimeSource.AwDoc, 10018, "BMW 320d", "0110", "Replace brake pads", 1.5, include("0111", "Remove wheel", 0.3)));
        basket.add(item(RepairTimeSource.AwDoc, 10018, "BMW 320d", "0210", "Replace brake discs", 0.5));
        basket.add(item(RepairTimeSource.Autodata, 20001, "VW Golf", "A1", "Oil change", 0.75));
    }

    static BasketRepairTime item(RepairTimeSource source, int type, String vehicle, String id, String title, double time, RepairTimeInclude... includes) {
        BasketRepairTime item = new BasketRepairTime();
        // Both BMW items are built with the same source, type and vehicle, and the page shows them
        // under one vehicle heading.
        item.Key = new RepairTimeKey(source, type, vehicle, null);
        item.Id = id;
        item.Title = title;
        // The id doubles as subtitle, which is why "0110" and "A1" appear in the rows.
        item.Subtitle = id;
        item.Time = time;
        // Copied into an ArrayList because Arrays.asList alone is fixed-size, and deleting an
        // include removes from this list.
        item.Includes = new ArrayList<>(Arrays.asList(includes));
        return item;
    }

    static RepairTimeInclude include(String id, String title, double time) {
        RepairTimeInclude include = new RepairTimeInclude();
        include.Id = id;
        include.Title = title;
        include.Time = time;
        return include;
    }

    static GridView grid(BasketPage page) {
        return page.findViewById(R.id.repairTimesContainer).findViewById(R.id.gridView);
    }

    /** The texts of every row, as the adapter builds them. */
    static List<String> rows(GridView grid) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            result.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        return result;
    }

    /** The row showing the text, built by the adapter and wired as in the grid. */
    static View row(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The row is built fresh by the adapter, so clicks on it act through the listeners the
            // adapter wires in.
            View row = grid.getAdapter().getView(i, null, grid);
            if (texts(row).contains(text)) return row;
        }
        // Fails the test, naming the text that no row showed.
        throw new AssertionError(text);
    }
}
