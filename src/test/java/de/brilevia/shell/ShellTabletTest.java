/*
 * Runs the shell under the "large" qualifier so the tablet layout applies, with its history
 * popover built as a ViewPager of tabs. Helpers sign in, launch AppHome, and read the rendered
 * texts of a popover tab or of a whole view tree. Most tests seed the shared history in
 * appContext, open the popover through the menu, and check listing, sorting, clearing, and what
 * picking an entry starts or shows. A further test checks that restoring a CatalogHolder from a
 * Bundle skips pages saved without arguments.
 */
package de.brilevia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.app.History;
import de.brilevia.data.CatalogHolder;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.adapter.CatalogAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.articleDetail.ArticleDetailTest;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.modules.vehicleSelectionModule.ui.VehicleSelectorHD;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.view.popup.HistoryAdapter;

/** The tablet's popovers: history and route information. */
@Config(qualifiers = "large")
public class ShellTabletTest extends AppTestCase {

    /**
     * Signs in with the same value as user name and password, then idles so pending work finishes
     * before the caller checks the screen.
     */
    AppHome home(String user) {
        signIn(user, user);
        AppHome home = Robolectric.buildActivity(AppHome.class, AppHome.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        return home;
    }

    /**
     * Tab 0 holds vehicles and tab 1 holds articles. The popover must be open, or pagerHistory is
     * not found and the call fails.
     */
    static ListView list(Activity home, int tab) {
        ViewPager pager = home.findViewById(R.id.pagerHistory);
        return ((HistoryAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listView);
    }

    /**
     * The adapter is checked on every pass, so a list with no adapter gives an empty result. Each
     * row is built fresh and its text1 is read.
     */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        return texts;
    }

    /**
     * Collects, depth first and in child order, the text of every TextView under the view. Other
     * leaf views are skipped.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void historyPopoverListsVehiclesAndArticlesSortsClearsAndRestoresThePick() {
        // The history is seeded before the activity is launched, so the popover lists these
        // entries when it opens.
        History history = appContext.getHistory();
        for (String name : new String[]{"Golf", "Polo"}) {
            Bundle vehicle = new Bundle();
            vehicle.putParcelable("vehicle", new CatalogType());
            vehicle.putSerializable("catalogType", ECatalogType.Pkw);
            vehicle.putString(CatalogActivity.SAVE_LIST_TITLE_KEY, name);
            vehicle.putString("title", name);
            history.addHistory(History.HistoryType.CAR, vehicle);
        }
        Bundle article = new Bundle();
        article.putString(CatalogActivity.SAVE_LIST_ARTICLE_TOPTEXT_KEY, "Brake pad");
        article.putString(CatalogActivity.SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY, "4711");
        history.addHistory(History.HistoryType.ARTICLE, article);

        AppHome home = home("all");
        shadowOf(home).clickMenuItem(R.id.action_history);
        idle();
        List<String> tabs = new ArrayList<>();
        texts(home.findViewById(R.id.indicatorHistory), tabs);
        assertEquals(List.of("Vehicles", "Articles"), tabs);
        // Polo was added last, so it is listed first.
        assertEquals(List.of("Polo", "Golf"), texts(list(home, 0)));
        assertEquals(List.of("Brake pad"), texts(list(home, 1)));

        ((View) list(home, 0).getParent()).findViewById(R.id.buttonSort).performClick();
        assertEquals(List.of("Golf", "Polo"), texts(list(home, 0)));

        ((View) list(home, 1).getParent()).findViewById(R.id.buttonClear).performClick();
        assertEquals(0, history.getHistorySize(History.HistoryType.ARTICLE));
        assertEquals(List.of(), texts(list(home, 1)));

        // After sorting, the order is Golf, Polo, so position 1 is Polo. The pick starts
        // CatalogActivity with that position and closes the popover.
        list(home, 0).performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(CatalogActivity.SAVE_LIST_POSITION_KEY, -1));
        assertNull(home.findViewById(R.id.pagerHistory));

        // Building the catalog from the started intent shows that position 1 becomes a vehicle
        // selection page titled Polo.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        idle();
        ViewPager pager = catalog.findViewById(R.id.pager);
        assertEquals("Polo", pager.getAdapter().getPageTitle(0));
        assertTrue(((CatalogAdapter) pager.getAdapter()).getItem(0) instanceof VehicleSelectorHD.Fragment);
    }

    @Test
    public void theHistoryPopoverListsAgainWhenOpenedASecondTime() {
        // A title alone is enough for the entry to be listed.
        Bundle vehicle = new Bundle();
        vehicle.putString(CatalogActivity.SAVE_LIST_TITLE_KEY, "Golf");
        appContext.getHistory().addHistory(History.HistoryType.CAR, vehicle);
        AppHome home = home("all");
        shadowOf(home).clickMenuItem(R.id.action_history);
        idle();
        // Back closes the popover, and opening it again must list the history anew.
        home.onBackPressed();
        assertNull(home.findViewById(R.id.pagerHistory));
        shadowOf(home).clickMenuItem(R.id.action_history);
        idle();
        assertEquals(List.of("Golf"), texts(list(home, 0)));
    }

    @Test
    public void anArticlePickedFromTheHistoryStaysInTheCatalogPager() throws Exception {
        home("all");
        // Starts vehicle selection from a throwaway activity, and nextActivity builds the
        // CatalogActivity it started.
        VehicleSelectionModule.getInstance(appContext).start(appContext, Robolectric.buildActivity(Activity.class).setup().get(), VehicleSelectionModule.getArgs(ECatalogType.Pkw));
        CatalogActivity catalog = nextActivity();
        Article article = ArticleDetailTest.article("1001", "BO 803", "Front axle");
        appContext.getModule(ArticleDetailModule.class).start(appContext, catalog,
                ArticleDetailModule.getArgs(ECatalogType.Pkw, article, 10001, new TMA_State(TecCatModule.ArticleDetails, article), false));
        idle();
        catalog.onBackPressed();
        idle();
        shadowOf(catalog).clickMenuItem(R.id.action_history);
        idle();
        list(catalog, 1).performItemClick(null, 0, 0);
        idle();
        // The pick must open the article as the current page of this catalog's own pager and close
        // the popover.
        ViewPager pager = catalog.findViewById(R.id.pager);
        View page = ((CatalogAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertNotNull(page);
        assertTrue(ArticleDetailTest.texts(page).contains("BO 803 Front axle"));
        assertNull(catalog.findViewById(R.id.pagerHistory));
    }

    @Test
    public void routeInformationPopoverShowsTheNextTour() {
        AppHome home = home("all");
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.action_route_info).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_route_info);
        idle();
        List<String> texts = new ArrayList<>();
        texts(home.findViewById(android.R.id.content), texts);
        // Looks for any text holding two lines that each start with a time such as 7:30.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches("\\d+:\\d\\d.*\\n\\d+:\\d\\d.*")));

        // Back closes the popover without finishing the activity, so the tour times disappear.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        texts.clear();
        texts(home.findViewById(android.R.id.content), texts);
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.matches("\\d+:\\d\\d.*\\n\\d+:\\d\\d.*")));
    }

    @Test
    public void aSavedPageWithoutArgumentsIsLeftOutWhenThePagesAreRestored() {
        // The first page has no arguments. The second is made by Fragment.instantiate with
        // arguments that carry its class name.
        CatalogHolder holder = new CatalogHolder();
        holder.addFragment(new Fragment());
        Bundle args = new Bundle();
        args.putString("fragmentClassKey", Fragment.class.getName());
        holder.addFragment(Fragment.instantiate(RuntimeEnvironment.getApplication(), Fragment.class.getName(), args));
        Bundle state = new Bundle();
        CatalogHolder.toBundle(state, holder, false);

        CatalogHolder restored = CatalogHolder.fromBundle(state, RuntimeEnvironment.getApplication());
        // Only the page with arguments comes back from the restore.
        assertEquals(1, restored.getFragmentSize());
        assertEquals(Fragment.class.getName(), restored.getFragment(0).getArguments().getString("fragmentClassKey"));
    }
}
