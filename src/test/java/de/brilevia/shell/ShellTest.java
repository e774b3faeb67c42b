/*
 * Tests the phone shell by launching AppHome, or other screens, for a signed-in test user and
 * driving them as a user would. Helpers read the navigation drawer twice: through the adapter
 * model for row names, and through the rendered rows for clicking. Started activities are checked
 * through the Robolectric application shadow. Tests cover opening and closing the drawer, rows
 * that depend on user rights, route times, menu entries, the basket badge, the logo, the about
 * dialog's seven taps, the site notice, drag and drop, and intents from other apps.
 */
package de.brilevia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.brilevia.AppTestCase;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.NavigationDrawerMenuAdapter;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.dev.DevConsoleScreen;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.modules.settings.SettingsActivity;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.SiteNotice;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;

/** The navigation shell on the phone: drawer, action-bar menu, basket badge, logo, about, site notice, web viewer. */
public class ShellTest extends AppTestCase {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static NavigationDrawerMenuAdapter drawer(Activity activity) {
        return (NavigationDrawerMenuAdapter) ((RecyclerView) activity.findViewById(R.id.side_frame).findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Reads the adapter's items, not the views, so rows that are not laid out are included.
     */
    static List<String> rows(Activity activity) {
        List<String> names = new ArrayList<>();
        for (NavigationDrawerMenuItem item : drawer(activity).getItems())
            names.add(item.Name);
        return names;
    }

    static View row(Activity activity, String name) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.side_frame).findViewById(R.id.recyclerView)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString()))
                return rows.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    ActivityController<AppHome> controller;

    protected AppHome home(String user) {
        signIn(user, user);
        controller = Robolectric.buildActivity(AppHome.class, AppHome.getIntent(RuntimeEnvironment.getApplication())).setup();
        idle();
        return controller.get();
    }

    @Test
    public void drawerOpensFromHomeRunsTheTappedRowAndBackClosesItFirst() {
        AppHome home = home("all");
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        View side = home.findViewById(R.id.side_frame);
        // The up button opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(drawerLayout.isDrawerOpen(side));

        // While the drawer is open, back closes the drawer and does not finish the activity.
        home.onBackPressed();
        assertFalse(drawerLayout.isDrawerOpen(side));
        assertFalse(home.isFinishing());

        shadowOf(home).clickMenuItem(android.R.id.home);
        // Tapping a row closes the drawer and starts that row's screen.
        row(home, "Settings").performClick();
        assertFalse(drawerLayout.isDrawerOpen(side));
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void drawerCatalogueOpensItsOwnVehicleSelection() throws Exception {
        // The Trucks row opens a CatalogActivity. Its Passenger cars row starts a new
        // CatalogActivity titled so and leaves the trucks pager at one page.
        row(home("all"), "Trucks").performClick();
        CatalogActivity trucks = nextActivity();
        row(trucks, "Passenger cars").performClick();
        assertEquals(1, ((ViewPager) trucks.findViewById(R.id.pager)).getAdapter().getCount());
        Intent cars = next();
        assertEquals(CatalogActivity.class.getName(), cars.getComponent().getClassName());
        assertEquals("Passenger cars", cars.getStringExtra("title"));
    }

    @Test
    public void drawerRowsFollowTheRightsAndTheTaskChecksItsRow() {
        AppHome home = home("all");
        List<String> rows = rows(home);
        // The "all" user has every listed row.
        for (String name : new String[]{"All Rights", "Search", "Route information", "Offers", "Catalogues", "Trucks", "Basket", "Info", "Phone sales", "Settings", "About", "User administration", "Push notifications"})
            assertTrue(name + " in " + rows, rows.contains(name));
        // On the home screen, only rows with the Catalogs action are checked.
        for (NavigationDrawerMenuItem item : drawer(home).getItems())
            assertEquals(item.Name, item.Action == NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Catalogs, item.Checked);

        // The second user lacks the rights-dependent rows and gets a row of its own.
        rows = rows(home("meyer"));
        for (String name : new String[]{"Route information", "Offers", "Trucks", "Phone sales", "User administration", "Push notifications"})
            assertFalse(name + " in " + rows, rows.contains(name));
        assertTrue(rows.contains("Autohaus Meyer"));
    }

    @Test
    public void routeInformationRowShowsTheNextTour() {
        AppHome home = home("all");
        // Before the times load, the row shows dashes. A pause and resume loads the times into the
        // row after Route information.
        assertTrue(rows(home).contains("-- -- --\n-- -- --"));
        controller.pause().resume();
        String times = rows(home).get(rows(home).indexOf("Route information") + 1);
        assertTrue(times, times.matches("\\d+:\\d\\d.*\\n\\d+:\\d\\d.*"));
    }

    @Test
    public void aTaskWithoutADrawerRowShowsTheRouteRowsToo() throws Exception {
        signIn("all", "all");
        // launchStart comes from AppTestCase. The Phone sales intent's class is loaded by name and
        // then built.
        Activity home = launchStart();
        shadowOf(home).clickMenuItem(android.R.id.home);
        row(home, "Phone sales").performClick();
        Intent intent = next();
        ActivityController<? extends Activity> customers = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        // Asserts that this screen has the row too, although the drawer does not mark its task.
        row(customers.get(), "Route information");
        customers.pause().resume();
        String times = rows(customers.get()).get(rows(customers.get()).indexOf("Route information") + 1);
        assertTrue(times, times.matches("\\d+:\\d\\d.*\\n\\d+:\\d\\d.*"));
        // The loaded times must also show as a rendered row.
        row(customers.get(), times);
    }

    @Test
    public void menuOpensSiteNoticeFeedbackAndPrivacyPolicy() {
        AppHome home = home("all");
        // The history action is hidden on the phone. ShellTabletTest shows it on the large layout.
        assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.action_history).isVisible());

        shadowOf(home).clickMenuItem(R.id.action_sitenotice);
        assertEquals(SiteNotice.class.getName(), next().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_feedback);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the address.
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());

        shadowOf(home).clickMenuItem(R.id.action_privacy_policy);
        Intent page = next();
        assertEquals(server.url() + "shell/privacy.htm", page.getStringExtra(WebViewer.URL_KEY));
        // Building the viewer from that intent checks that it loads the passed URL.
        WebViewer viewer = Robolectric.buildActivity(WebViewer.class, page).setup().get();
        assertEquals(server.url() + "shell/privacy.htm", shadowOf((WebView) shadowOf(viewer).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void basketBadgeFollowsTheBasket() {
        AppHome home = home("all");
        MenuItem basket = shadowOf(home).getOptionsMenu().findItem(R.id.action_basket);
        TextView badge = basket.getActionView().findViewById(R.id.txtBasketCount);
        assertEquals(View.GONE, badge.getVisibility());

        Article article = new Article();
        article.EArtNr = "4711";
        // One article with quantity 2 makes the badge and the drawer's Basket row show 1, so the
        // count is of positions, not of pieces.
        BasketModule.get(appContext).getBasket().add(article, null, 2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("1", ((TextView) row(home, "Basket").findViewById(R.id.amount)).getText().toString());

        BasketModule.get(appContext).getBasket().clear();
        // Clearing the basket hides the badge again.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void actionBarShowsTheUsersLogo() {
        home("all");
        assertNotNull(appContext.getConfig().getCustomLogo());
        // The signed-in user's custom logo is 96 pixels wide.
        assertEquals(96, appContext.getConfig().getCustomLogo().getIntrinsicWidth());
    }

    @Test
    public void aboutShowsTheVersionAndSevenTapsOpenTheDevConsole() {
        AppHome home = home("all");
        appContext.getModule(AboutModule.class).start(appContext, home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listView);
        View version = list.getAdapter().getView(0, null, list);
        assertEquals("App version", ((TextView) version.findViewById(R.id.label)).getText().toString());
        assertEquals("1.0 (1)", ((TextView) version.findViewById(R.id.value)).getText().toString());
        // Clears earlier starts, so the peek at the top of each pass shows that none of the first
        // six taps started anything.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 7; i++) {
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            // Seven touch-downs 100 ms apart on the version row. Only after the seventh is
            // DevConsoleScreen started.
            version.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        assertEquals(DevConsoleScreen.Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void siteNoticeShowsTheUsersPageInItsLanguage() {
        signIn("all", "all");
        SiteNotice notice = Robolectric.buildActivity(SiteNotice.class).setup().get();
        idle();
        // Builds a Locale from the selected language's enum name. The page is the en or de
        // version, with en used for any other language.
        String language = new Locale(appContext.getConfig().getLanguageConfig().getSelected().name()).getLanguage();
        String page = "en".equals(language) || "de".equals(language) ? language : "en";
        assertEquals(server.url() + "shell/imprint/android_" + page + ".htm", shadowOf((WebView) shadowOf(notice).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void siteNoticeWithoutPageSaysSo() {
        signIn("meyer", "meyer");
        // With no imprint URL, the content view is a TextView with the empty notice.
        appContext.getConfig().getUserConfig().ImpressumUrl = null;
        SiteNotice notice = Robolectric.buildActivity(SiteNotice.class).setup().get();
        assertEquals("No data to display", ((TextView) shadowOf(notice).getContentView()).getText().toString());
    }

    /** A drag that starts and drops its clip on the view, as the system sends it. */
    static void drop(View view, ClipData clip) {
        // DRAG_STARTED carries only the clip description, and the clip data follows on DROP.
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setClipDescription(clip.getDescription()).build());
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(clip).build());
    }

    @Test
    public void aDropSearchesItsUriAndPlainTextIsPassedOver() {
        View screen = home("all").findViewById(android.R.id.content);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A raw URI starts a search for its text. Plain text starts nothing, so next() returns
        // null.
        drop(screen, ClipData.newRawUri("", Uri.parse("BO 803")));
        assertEquals("BO 803", next().getStringExtra("query"));
        drop(screen, ClipData.newPlainText("", "BO 803"));
        assertNull(next());
    }

    @Test
    public void contentFromAnotherAppOpensTheWebViewerOrTheSearch() {
        signIn("all", "all");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "shell/privacy.htm"));
        // The handler forwards the intent and finishes itself. An http ACTION_VIEW opens the
        // WebViewer with that URL.
        Activity handler = Robolectric.buildActivity(ExternalCallHandlerActivity.class, view).setup().get();
        assertTrue(handler.isFinishing());
        Intent page = next();
        assertEquals(WebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "shell/privacy.htm", page.getStringExtra(WebViewer.URL_KEY));

        // ACTION_SEND text opens a host screen that carries the search fragment's class name and
        // the text as the query.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "0 986 494 104");
        Robolectric.buildActivity(ExternalCallHandlerActivity.class, send).setup();
        Intent search = next();
        assertEquals(SearchScreen.Fragment.class.getName(), search.getStringExtra("fragmentClassKey"));
        assertEquals("0 986 494 104", search.getStringExtra("query"));
    }
}
