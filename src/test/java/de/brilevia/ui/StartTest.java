/*
 * Robolectric tests of app start and the home screen, using launchStart, signIn, nextActivity,
 * idle and the test server from AppTestCase. Start ends on AppHome with the demo user's catalogue
 * tiles, on OffersActivity for a user with offers, or on SplashScreen with an error dialog when
 * the server is stopped. The home tests check the tiles for each user's rights, the sign in
 * button, the empty hint that a later menu refresh clears, and the background and foreground event
 * pair that sends the app back through the splash screen. tiles reads tile titles from the grid's
 * adapter.
 */
package de.brilevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.app.ApplicationIsInBackgroundEventArgs;
import de.brilevia.app.ApplicationIsInForegroundEventArgs;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.AppHomeMenuAdapter;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;
import de.brilevia.ui.activity.StartActivity;
import de.brilevia.ui.view.articleList.ArticleListController;

public class StartTest extends AppTestCase {

    /**
     * Titles come from the adapter's items rather than bound views, so tiles that were never laid
     * out still count, in adapter order.
     */
    static List<String> tiles(Activity home) {
        List<String> titles = new ArrayList<>();
        for (AppHomeMenuItem item : ((AppHomeMenuAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter()).getItems())
            titles.add(item.Title);
        return titles;
    }

    @Test
    public void startShowsTheDemoUsersTiles() throws Exception {
        Activity home = launchStart();
        assertTrue(home instanceof AppHome);
        // These six catalogue tiles are the demo user's set; signing in with all rights adds Info
        // and Phone sales.
        assertEquals(Arrays.asList("Passenger cars", "Trucks", "Vans", "Motorcycles", "Universal parts", "Workshop equipment"), tiles(home));
        assertTrue(appContext.getConfig().getUserConfig().isDemoUser());
        assertEquals(1, (int) appContext.getConfig().getUserConfig().getTreeNodeTreeID(de.brilevia.enums.ECatalogType.Pkw));
    }

    @Test
    public void startWithOffersOpensTheOffers() throws Exception {
        // Leaves demo mode and stores the offers user's credentials, so the start signs in as that
        // user.
        appContext.getConfig().getAppConfig().setDemoMode(false);
        appContext.getConfig().getAppConfig().setUsername("offers");
        appContext.getConfig().getAppConfig().setPassword("offers");
        Activity offers = launchStart();
        idle();
        assertTrue(offers instanceof OffersActivity);
        assertEquals("Offers", String.valueOf(offers.getActionBar().getTitle()));
        ListView list = offers.findViewById(R.id.offers_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Brake week", list.getAdapter().getItem(0));
        // Clicking the first offer starts a CatalogActivity that shows its articles in an
        // ArticleList fragment and takes the offer's name as its title.
        shadowOf(list).performItemClick(0);
        idle();
        Activity articles = nextActivity();
        idle();
        assertTrue(articles instanceof CatalogActivity);
        assertEquals("Brake week", articles.getIntent().getStringExtra("title"));
        assertEquals(ArticleListController.ArticleList.class.getName(), articles.getIntent().getStringExtra("fragmentClassKey"));
        assertFalse(articles.isFinishing());
    }

    @Test
    public void startWithoutServerShowsTheError() throws Exception {
        // With the server stopped, start gets as far as the splash screen, which shows the error
        // dialog.
        server.stop();
        Robolectric.buildActivity(StartActivity.class).setup();
        Activity splash = nextActivity();
        idle();
        assertTrue(splash instanceof SplashScreen);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is queued after the splash screen, so the error ends the start flow.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeGridShowsEveryRightsTilesAndSignIn() throws Exception {
        signIn("all", "all");
        Activity home = Robolectric.buildActivity(AppHome.class).setup().get();
        assertEquals(Arrays.asList("Passenger cars", "Trucks", "Vans", "Motorcycles", "Universal parts", "Workshop equipment", "Info", "Phone sales"), tiles(home));
        // The sign in button starts the login screen's activity.
        home.findViewById(R.id.home_sign_in_button).performClick();
        assertEquals(LoginScreen.Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeGridWithoutCataloguesShowsTheHintUntilALaterRefreshFindsThem() {
        // Empties the Modules array of the first user in the server data, so the sign in that
        // follows yields no catalogue tiles.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().add("Modules", new JsonArray());
        signIn("demo", "demo");
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_grid_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recyclerView).getVisibility());

        signIn("all", "all");
        // refresh reloads the menu for the user now signed in with all rights; once tiles exist
        // the hint is hidden and the grid is shown.
        home.menu.refresh();
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.home_grid_empty).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("Passenger cars", tiles(home).get(0));
    }

    @Test
    public void foregroundRestartsThroughTheSplashScreen() throws Exception {
        List<Object> events = new ArrayList<>();
        // Collects every event args the handler receives; only the last two are checked, for
        // background then foreground.
        appContext.getAppEvents().addEventHandler(this, Object.class, (sender, args) -> events.add(args));
        signIn("demo", "demo");
        ActivityController<AppHome> home = Robolectric.buildActivity(AppHome.class).setup();
        // Clears what setup started, so the peek below sees only the activity started on return to
        // the foreground.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Pausing and stopping, then starting again, takes the app to the background and back.
        home.pause().stop();
        home.start();
        assertTrue(events.get(events.size() - 2) instanceof ApplicationIsInBackgroundEventArgs);
        assertTrue(events.get(events.size() - 1) instanceof ApplicationIsInForegroundEventArgs);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        // The splash intent carries START_NEW_ACTIVITY set to true; the first nextActivity builds
        // the splash, and the one after idle is AppHome.
        assertTrue(intent.getBooleanExtra(SplashScreen.START_NEW_ACTIVITY, false));
        nextActivity();
        idle();
        assertTrue(nextActivity() instanceof AppHome);
    }
}
