/*
 * Walks the vehicle selection module through its steps, from manufacturer down to a type and on to
 * the product groups. On a phone each step is one group of an expandable list; on a large screen
 * each step is a pager page of tiles. Each test starts the module from a bare activity and taps by
 * visible text. It calls settle() after every tap, because filtering finishes on a background
 * executor and posts back to the main looper. Further tests cover the filter side menu, paging
 * with a retry row, the link menu of a type and an article's restriction to its vehicles.
 */
package de.brilevia.modules.vehicleSelectionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import de.brilevia.AppTestCase;
import de.brilevia.app.History;
import de.brilevia.app.tma.TM_AnalyticsEvents;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ui.TypeMenuViewer;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.SimpleAndroidAware;

public class VehicleSelectionTest extends AppTestCase {

    @Test
    public void phoneWizardGoesFromManufacturerToTheProductGroups() throws Exception {
        // The passenger car catalogue opens with its manufacturers as group 0, and each tap adds
        // the next step as a new group.
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        ExpandableListView list = activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList("BMW", "Volkswagen"), children(list, 0));
        tap(list, "BMW");
        assertEquals(Arrays.asList("3 Series", "5 Series", "X3"), children(list, 1));
        tap(list, "3 Series");
        tap(list, "3 Saloon (E90)");
        // Once the chassis is picked the list has four groups, the types in group 3 show their
        // first 20 rows, and page 0's title names the path so far.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals(20, children(list, 3).size());
        assertEquals("BMW - 3 Series - 3 Saloon (E90)", title(activity, 0));
        tap(list, "320d (177 PS)");
        // Tapping the type ends on the product groups of type 10018.
        assertProductGroupsOf(activity, 10018);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletPagesGoFromManufacturerToTheProductGroups() throws Exception {
        // The large qualifier selects the tablet layout. Page titles follow the tiles that were
        // tapped, and four pages exist once the chassis is picked.
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        assertEquals("Passenger cars", title(activity, 0));
        tapTile(activity, "BMW");
        assertEquals("BMW", title(activity, 1));
        tapTile(activity, "3 Series");
        tapTile(activity, "3 Saloon (E90)");
        assertEquals(4, pages(activity));
        tapTile(activity, "320d (177 PS)");
        assertProductGroupsOf(activity, 10018);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletChassisBarLeavesTheManufacturersBelowIt() throws Exception {
        View page = page(start(VehicleSelectionModule.getArgs(ECatalogType.Pkw)), 0).getView();
        // The chassis bar lies over the grid, so the grid's top padding must equal the bar's
        // measured height, which is first checked to be nonzero.
        int bar = page.findViewById(R.id.quickReturn).getHeight();
        assertTrue(bar > 0);
        assertEquals(bar, page.findViewById(R.id.gridView).getPaddingTop());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletTypePageLeftEmptyByTheYearSaysSoAndOffersAllYears() throws Exception {
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        tapTile(activity, "BMW");
        // Picking 2004 on page 1 filters the later steps by that year. The E60 types page is then
        // empty, its empty view starts below the bar, and All in the bar brings back 2 types.
        tapText(page(activity, 1).getView().findViewById(R.id.years_container), "2004");
        tapTile(activity, "5 Series");
        tapTile(activity, "5 Saloon (E60)");
        View types = page(activity, 3).getView();
        assertTrue(types.findViewById(R.id.emptyView).getTop() >= types.findViewById(R.id.quickReturn).getBottom());
        tapText(types.findViewById(R.id.quickReturn), "All");
        assertEquals(2, ((GridView) types.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void singleResultsArePickedAtOnceAndThePickedTypeGoesToTheHistory() throws Exception {
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        ExpandableListView list = activity.findViewById(R.id.listView);
        // The favourites switch of the filter menu shows all manufacturers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.side_menu_toggle).getVisibility());
        ListView menu = menu(activity);
        find(menu.getAdapter().getView(0, null, menu), Switch.class).get(0).performClick();
        settle();
        // Trace: the list grows from two manufacturers to four. One tap on Ford reaches group 3
        // and the product groups of 10045, and the car history holds the full name path.
        assertEquals(Arrays.asList("Audi", "BMW", "Ford", "Volkswagen"), children(list, 0));
        tap(list, "Ford");
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertProductGroupsOf(activity, 10045);
        assertEquals(Arrays.asList("Ford - Focus II (DA_) - 1.6 TDCi"), appContext.getHistory().getAllHistory(History.HistoryType.CAR));
    }

    @Test
    public void typesPageOnScrollWithARetryRowAfterAnError() throws Exception {
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        ExpandableListView list = activity.findViewById(R.id.listView);
        tap(list, "BMW");
        tap(list, "3 Series");
        tap(list, "3 Saloon (E90)");
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The first page holds 20 types of the E90.
        assertEquals(20, adapter.getChildrenCount(3));

        // Without its types the service answers the next page with an error.
        JsonElement types = server.data.remove("vehicleTypes");
        list.setSelection(list.getCount() - 1);
        settle();
        // The child after the 20 types, at index 20, is the row that shows the retry button.
        View retry = adapter.getChildView(3, 20, true, null, list).findViewById(R.id.vehicle_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // With the data restored, a retry loads the rest: 23 types, the last one at index 22 being
        // 335d.
        server.data.add("vehicleTypes", types);
        retry.performClick();
        settle();
        assertEquals(23, adapter.getChildrenCount(3));
        assertEquals("335d", title(adapter.getChildView(3, 22, true, null, list)));
    }

    @Test
    public void filtersOfferOnlyWhatTheOtherFilterLeaves() throws Exception {
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        ExpandableListView list = activity.findViewById(R.id.listView);
        tap(list, "BMW");
        tap(list, "3 Series");
        ListView menu = menu(activity);
        // Models: a chassis narrows the years and a year the chassis.
        tapText(menu, 0, "Saloon");
        assertEquals(Arrays.asList("3 Saloon (E90)", "3 Saloon (F30)"), children(list, 2));
        assertEquals("[All, 2019, 2018, 2017, 2016, 2015, 2014, 2013, 2012, 2011, 2010, 2009, 2008, 2007, 2006, 2005]", row(menu, 1).toString());
        tapText(menu, 0, "All");
        tapText(menu, 1, "2013");
        // With 2013 chosen, the chassis row offers only Convertible and Saloon besides All.
        assertEquals(Arrays.asList("All", "Convertible", "Saloon"), row(menu, 0));
        tapText(menu, 1, "All");

        // Types: a year narrows the fuels and a fuel the years.
        tap(list, "3 Saloon (E90)");
        // On the types step the years are the first entry and the fuels the second. 2005 leaves
        // only Petrol and five types, while Diesel drops 2005 from the years but keeps 2006.
        tapText(menu, 0, "2005");
        assertEquals(Arrays.asList("All", "Petrol"), row(menu, 1));
        assertEquals(Arrays.asList("318i", "320i", "325i", "330i", "330xi"), children(list, 3));
        tapText(menu, 0, "All");
        tapText(menu, 1, "Diesel");
        assertFalse(row(menu, 0).contains("2005"));
        assertTrue(row(menu, 0).contains("2006"));

        // A changed year on an earlier step drops the steps after it.
        list.expandGroup(2);
        settle();
        tapText(menu, 1, "2008");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void vehicleLinksFollowTheTypeData() throws Exception {
        signIn("all", "all");
        // The viewer is built outside any module, in a container of a bare activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CatalogType vehicle = new CatalogType();
        vehicle.TypeNr = 10018;
        vehicle.Name = "320d (177 PS)";
        Bundle bundle = TypeMenuViewer.getWrapperBundle(ECatalogType.Pkw, vehicle, new TMA_State(), null, null);
        TypeMenuViewer grid = new TypeMenuViewer(appContext, Controller.createContainer(activity), bundle, new SimpleAndroidAware());
        List<TypeMenuViewer.LinkType> links = new ArrayList<>();
        // refresh() hands the links to the callback. After settle() the five link types arrive in
        // this order and the vehicle's ExistsDataLoaded flag is set.
        grid.refresh(links::addAll);
        settle();
        assertEquals(Arrays.asList(TypeMenuViewer.LinkType.Top10GenArts, TypeMenuViewer.LinkType.RepairTimes, TypeMenuViewer.LinkType.ServiceData,
                TypeMenuViewer.LinkType.FastCalculator, TypeMenuViewer.LinkType.Details), links);
        assertTrue(vehicle.ExistsDataLoaded);

        // The popup of a type tile shows what that type's data allows.
        CatalogActivity catalog = open(VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        ExpandableListView list = catalog.findViewById(R.id.listView);
        tap(list, "BMW");
        tap(list, "3 Series");
        tap(list, "3 Saloon (E90)");
        // Child 16 of the types group has a menu button. Its popup hides service data for that
        // type while showing the other three items checked.
        list.getExpandableListAdapter().getChildView(3, 16, false, null, list).findViewById(R.id.vehicle_type_menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.action_top_gen_arts).isVisible());
        assertTrue(menu.findItem(R.id.action_repairtimes).isVisible());
        assertFalse(menu.findItem(R.id.action_servicedata).isVisible());
        assertTrue(menu.findItem(R.id.action_details).isVisible());
    }

    @Test
    public void theVehiclesOfAnArticleAreTheOnlyOnesOffered() throws Exception {
        // Only the two type numbers of the article's vehicles, 10018 and 10045, are passed to the
        // module.
        List<CatalogType> cars = new ArrayList<>();
        for (int typeNr : new int[]{10018, 10045}) {
            CatalogType car = new CatalogType();
            car.TypeNr = typeNr;
            cars.add(car);
        }
        CatalogActivity activity = start(VehicleSelectionModule.getArgs(ECatalogType.Pkw, cars, new Article(), false, "1001", "BO 803"));
        ExpandableListView list = activity.findViewById(R.id.listView);
        // Only the manufacturers of those vehicles remain. BMW offers just the E90 chassis in
        // group 1 and ends on the product groups of type 10018.
        assertEquals(Arrays.asList("BMW", "Ford"), children(list, 0));
        tap(list, "BMW");
        assertEquals(Arrays.asList("3 Saloon (E90)"), children(list, 1));
        assertProductGroupsOf(activity, 10018);
    }

    CatalogActivity start(Object args) throws Exception {
        // Signs in with the full-rights login before opening the module.
        signIn("all", "all");
        return open(args);
    }

    /** Starts the module as the home tiles and the drawer do, from an activity. */
    CatalogActivity open(Object args) throws Exception {
        // A bare activity plays the home screen, and the CatalogActivity is built from the start
        // that the module queued.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VehicleSelectionModule.getInstance(appContext).start(appContext, home, args);
        CatalogActivity activity = nextActivity();
        settle();
        return activity;
    }

    /** Filtering (F.filterAsync) runs on its own executor: the looper runs again until that is done too. */
    static void settle() throws Exception {
        // F's static executor is read by reflection, because settle() needs its active count.
        Field field = F.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor filters = (ThreadPoolExecutor) field.get(null);
        // Runs the looper and waits 10 ms so that background filters can post back. A round counts
        // as quiet when no filter runs and the main looper is idle; a busy round resets the count,
        // so three quiet rounds in a row are needed. Example: a filter that posts its result after
        // the second quiet round sets the count back to 0.
        for (int quiet = 0; quiet < 3; ) {
            idle();
            Thread.sleep(10);
            quiet = filters.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    void assertProductGroupsOf(CatalogActivity activity, int typeNr) throws Exception {
        settle();
        // The last pager page must be the product group selector. Its arguments are scanned for a
        // CatalogType with the expected number, and the recorded analytics must mention
        // vehicleSelected.
        Bundle args = page(activity, pages(activity) - 1).getArguments();
        assertTrue(args.getString("fragmentClassKey"), args.getString("fragmentClassKey").contains("productGroupSelector"));
        boolean found = false;
        for (String key : args.keySet())
            found |= args.get(key) instanceof CatalogType && ((CatalogType) args.get(key)).getTypeNr() == typeNr;
        assertTrue(found);
        assertTrue(((TM_AnalyticsEvents) appContext.getEvents()).getRecorded().toString().contains("vehicleSelected"));
    }

    static ViewPager pager(CatalogActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    static int pages(CatalogActivity activity) {
        return pager(activity).getAdapter().getCount();
    }

    static Fragment page(CatalogActivity activity, int index) {
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(index);
    }

    static String title(CatalogActivity activity, int index) {
        return String.valueOf(pager(activity).getAdapter().getPageTitle(index));
    }

    static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.title)).getText().toString();
    }

    /** The phone's filter side menu. */
    static ListView menu(Activity activity) {
        // The menu is the first ListView under the second child of the toggle's parent.
        return find(((ViewGroup) activity.findViewById(R.id.side_menu_toggle).getParent()).getChildAt(1), ListView.class).get(0);
    }

    static List<String> children(ExpandableListView list, int group) {
        List<String> texts = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Each child row is built from the adapter and its R.id.title text is taken, so rows that
        // are not on screen count too.
        for (int i = 0; i < adapter.getChildrenCount(group); i++)
            texts.add(title(adapter.getChildView(group, i, false, null, list)));
        return texts;
    }

    static void tap(ExpandableListView list, String text) throws Exception {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups are searched from the last one back, so a text on the newest step wins over the
        // same text on an earlier step. The packed child position is turned into a flat list
        // position for the click.
        for (int g = adapter.getGroupCount() - 1; g >= 0; g--) {
            int c = children(list, g).indexOf(text);
            if (c >= 0) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void tapTile(CatalogActivity activity, String text) throws Exception {
        // Only the tiles of the pager's current page are searched.
        GridView grid = page(activity, pager(activity).getCurrentItem()).getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (text.equals(title(grid.getAdapter().getView(i, null, grid)))) {
                grid.performItemClick(null, i, 0);
                settle();
                return;
            }
        throw new AssertionError("no tile " + text);
    }

    /** Taps a value of the index-th entry of the filter menu. */
    static void tapText(ListView menu, int index, String text) throws Exception {
        tapText(menu.getAdapter().getView(index, null, menu), text);
    }

    /** Taps a value of a filter row. */
    static void tapText(View filter, String text) throws Exception {
        for (TextView view : find(filter, TextView.class))
            if (text.equals(view.getText().toString())) {
                view.performClick();
                settle();
                return;
            }
        throw new AssertionError("no filter value " + text);
    }

    /** The values of the index-th entry of the filter menu. */
    static List<String> row(ListView menu, int index) {
        View entry = menu.getAdapter().getView(index, null, menu);
        List<String> texts = new ArrayList<>();
        // The values sit under the entry's second child, and the first child is not read.
        for (TextView view : find(((ViewGroup) entry).getChildAt(1), TextView.class))
            texts.add(view.getText().toString());
        return texts;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root))
            found.add((T) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
        return found;
    }
}
