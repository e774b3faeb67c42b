/*
 * Robolectric tests of the Eurotax flow reached from a vehicle's links. openCar follows the
 * Eurotax link, checks the two cars in the category dialog, picks one and returns the started
 * EurotaxMainActivity. From there the tests walk a main picture group into a EurotaxSubActivity
 * and on to a CatalogActivity article list, use the options drawer to search and switch cars, and
 * relaunch the main activity with its car infos in the intent. showLinks, links, host, rows,
 * tapRow and started come from VehicleLinksTestCase, while page here returns the visible pager
 * child.
 */
package de.brilevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import de.brilevia.app.TecCatState;
import de.brilevia.modules.VehicleLinksTestCase;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.NavigationDrawerFragment;
import de.brilevia.ui.view.articleList.ArticleListController;

/**
 * Every test runs with the large screen qualifier, so the views they look up by id come from the
 * layouts resolved for that configuration.
 */
@Config(qualifiers = "large")
public class EurotaxTest extends VehicleLinksTestCase {

    /** Follows the vehicle's Eurotax link and picks the car of the category dialog. */
    EurotaxMainActivity openCar(int index) throws Exception {
        showLinks();
        tap(links, "Eurotax");
        // The latest alert dialog is the car choice the link opened; its rows are compared in
        // order.
        ListView cars = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(Arrays.asList("320d Saloon 130 kW", "320d Saloon M Sport 130 kW"), rows(cars));
        // The index picks the car: the first test passes 1 and gets the M Sport title; the drawer
        // test starts from 0 and switches to row 1 later.
        cars.performItemClick(null, index, index);
        idle();
        return started(host);
    }

    @Test
    public void aMainPicturesGroupLeadsThroughItsSubPictureToThePartsArticles() throws Exception {
        EurotaxMainActivity main = openCar(1);
        assertEquals("Eurotax BMW - 320d Saloon M Sport 130 kW", main.getIntent().getStringExtra("title"));
        ViewPager pager = main.findViewById(R.id.pager);
        // Each car has three pages, and the pager is expected to open on Mechanics.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Mechanics", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        ListView groups = (ListView) page(pager);
        assertEquals(Arrays.asList("Brakes", "Engine service"), rows(groups));

        // The group has two parts: the dialog offers both.
        tapRow(groups, "Engine service");
        // The part dialog keeps its own list under id listView; its items are Mmt entries whose
        // LinkDesc joins picture and part, as in "Filters: Oil filter".
        ListView parts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Filters: Oil filter", ((Mmt) parts.getAdapter().getItem(0)).LinkDesc);
        // Position 1, the second part, is picked here, which is why the sub picture below opens
        // with row 1 checked.
        parts.performItemClick(null, 1, 1);
        idle();

        EurotaxSubActivity sub = started(main);
        View picture = page(sub.findViewById(R.id.pager));
        assertEquals("Filters", ((TextView) picture.findViewById(R.id.title)).getText().toString());
        ListView subParts = picture.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Oil filter", "Air filter"), rows(subParts));
        assertEquals(1, subParts.getCheckedItemPosition());

        // Tapping a part launches an article list whose saved ArticleListState carries generic
        // article 200 in GenArts.
        tapRow(subParts, "Oil filter");
        CatalogActivity list = started(sub);
        assertEquals(Collections.singletonList(200L),
                TecCatState.fromBundle(list.getIntent().getExtras(), ArticleListController.ArticleListState.class, appContext).GenArts);
    }

    @Test
    public void theOptionsDrawerSearchesPartsAndSwitchesTheCar() throws Exception {
        EurotaxMainActivity main = openCar(0);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_eurotax));
        NavigationDrawerFragment drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen());
        View options = main.findViewById(R.id.frameContainer);
        ListView cars = options.findViewById(R.id.listView);
        // Car 0 was opened, so the drawer's car list starts with its first row checked.
        assertEquals(0, cars.getCheckedItemPosition());

        // A single hit opens its sub picture at once, with the main picture on its page.
        ((EditText) options.findViewById(R.id.eurotax_search)).setText("wiper");
        options.findViewById(R.id.eurotax_search_button).performClick();
        idle();
        // The search closes the drawer and moves the pager to the page of the hit's main picture,
        // Body.
        assertFalse(drawer.isDrawerOpen());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("Body", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        EurotaxSubActivity sub = started(main);
        assertEquals("Wipers", ((TextView) page(sub.findViewById(R.id.pager)).findViewById(R.id.title)).getText().toString());

        // Reopens the drawer; tapping the other car changes the intent's title, moves the check to
        // row 1 and closes the drawer again.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_eurotax));
        tapRow(cars, "320d Saloon M Sport 130 kW");
        assertEquals("Eurotax BMW - 320d Saloon M Sport 130 kW", main.getIntent().getStringExtra("title"));
        assertEquals(1, cars.getCheckedItemPosition());
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void carInfosGivenWithTheIntentShowTheCarAtOnce() throws Exception {
        EurotaxMainActivity main = openCar(1);
        // Copies the first activity's intent and adds its loaded car list under CAR_INFOS_KEY, so
        // the new instance receives the cars from the intent.
        Intent intent = new Intent(main.getIntent()).putParcelableArrayListExtra(EurotaxMainActivity.CAR_INFOS_KEY, main.state.carInfos);
        EurotaxMainActivity again = Robolectric.buildActivity(EurotaxMainActivity.class, intent).setup().get();
        idle();
        assertEquals(3, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        // The car list of the new instance keeps row 1 checked, the car the copied intent was
        // opened with.
        ListView cars = again.findViewById(R.id.frameContainer).findViewById(R.id.listView);
        assertEquals(Arrays.asList("320d Saloon 130 kW", "320d Saloon M Sport 130 kW"), rows(cars));
        assertEquals(1, cars.getCheckedItemPosition());
    }

    /** The page the pager shows. */
    static View page(ViewPager pager) {
        // The first VISIBLE child of the pager counts as the shown page; if none is visible the
        // test fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }
}
