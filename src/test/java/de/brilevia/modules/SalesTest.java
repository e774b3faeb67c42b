/*
 * Drives the sales, admin, info and notification features through the real screens against the
 * test server, after signing in as a user whose rights decide what works. Each test signs in
 * first, then reaches a screen by tapping a home tile, picking a drawer action or building the
 * activity directly. It then checks the list the screen loaded or the intent it started. The
 * chosen customer is kept in the app context, so a screen opened later reads the choice back from
 * there. Every background load has to be waited out with idle() before its rows or dialogs can be
 * checked.
 */
package de.brilevia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.app.firebase.Firebase;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.data.adapter.AppHomeMenuAdapter;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.admin.ui.AdminActivity;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.adminSales.ui.CustomersActivity;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.externalLinks.ui.ExternalLinksActivity;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.activity.DrawerLayoutActivity;

/** Phone sales (CIS, admin sales), the admin screens, the info links and the push notifications. */
public class SalesTest extends AppTestCase {

    /**
     * Takes the next intent that the application started and removes it from the queue; it returns
     * null when nothing was started, which phoneSalesNeedsItsRight relies on.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The user name doubles as the password. The home screen is built only after sign-in, and
     * idle() lets its loads fill the tiles before a test taps one.
     */
    AppHome home(String user) {
        signIn(user, user);
        AppHome home = Robolectric.buildActivity(AppHome.class, AppHome.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        return home;
    }

    /**
     * Finds the tile's index by title among the adapter's items and clicks the view at that index
     * inside the grid's first child. This holds only while the tiles sit in that one container in
     * adapter order. A title that matches nothing clicks nothing, so the test then fails when
     * nextActivity finds no intent; each matching title is clicked.
     */
    static void tapTile(AppHome home, String title) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        List<AppHomeMenuItem> items = ((AppHomeMenuAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).Title.equals(title))
                ((ViewGroup) grid.getChildAt(0)).getChildAt(i).performClick();
    }

    <T extends Activity> T open(Activity from, NavigationDrawerMenuItemAction action) throws Exception {
        // Goes the way the navigation drawer does: onActionSelected starts the screen for the
        // action, nextActivity creates it, and idle() lets its list load before the caller reads
        // it.
        DrawerLayoutActivity.onActionSelected(appContext, from, action);
        T screen = nextActivity();
        idle();
        return screen;
    }

    /**
     * Every list screen used here shows its rows in the view with id listView.
     */
    static ListView list(Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    /**
     * Row 1 is the second of three customers. Clicking it must store the CRM id rather than the
     * customer number shown in the row, and must mark that row as checked.
     */
    @Test
    public void phoneSalesTileOpensTheCisCustomersAndThePickIsTheCrmCustomer() throws Exception {
        tapTile(home("all"), "Phone sales");
        Activity customers = nextActivity();
        idle();
        ListView list = list(customers);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1002 Autohaus Meyer, Bremen", list.getAdapter().getItem(1).toString());
        shadowOf(list).performItemClick(1);
        assertEquals("CRM-1002", appContext.getCrmCustomerId());
        assertEquals(1, list.getCheckedItemPosition());
    }

    /**
     * The second open builds a fresh screen. Its checked row 2 shows that the choice is read back
     * from the stored customer, not kept in the first screen's view; the stored id is the plain
     * number, with no CRM prefix.
     */
    @Test
    public void phoneSalesWithoutCisPicksTheCustomerNumberAndShowsItChecked() throws Exception {
        AppHome home = home("sales");
        shadowOf(list(open(home, NavigationDrawerMenuItemAction.Admin))).performItemClick(2);
        assertEquals("1003", appContext.getCrmCustomerId());
        assertEquals(2, list(open(home, NavigationDrawerMenuItemAction.Admin)).getCheckedItemPosition());
    }

    /**
     * Before any choice there is no CRM customer. The admin sales number 7 comes back as the
     * string "7" only while the CIS module holds no customer; once it does, the CIS id wins.
     */
    @Test
    public void crmCustomerIsTheCisOneFirstThenTheAdminSalesOne() {
        assertNull(appContext.getCrmCustomerId());
        AdminSalesModule.get(appContext).setCustomerId(7);
        assertEquals("7", appContext.getCrmCustomerId());
        appContext.getModule(CisModule.class).setCustomerId("CRM-1");
        assertEquals("CRM-1", appContext.getCrmCustomerId());
    }

    /**
     * Clearing the started intents first means a null from next() shows that the drawer action
     * started nothing for this user. Building CustomersActivity directly then shows the server's
     * refusal: the list gets no adapter, and an alert reports status 403.
     */
    @Test
    public void phoneSalesNeedsItsRight() {
        AppHome home = home("meyer");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DrawerLayoutActivity.onActionSelected(appContext, home, NavigationDrawerMenuItemAction.Admin);
        assertNull(next());
        ListView list = list(Robolectric.buildActivity(CustomersActivity.class, CustomersActivity.getIntent(home, false)).setup().get());
        idle();
        assertNull(list.getAdapter());
        assertEquals("Error (403)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * The user list's fifth row and the two-line notification text come from the server's data; a
     * notification row joins title and body with a newline.
     */
    @Test
    public void adminScreensListTheTradersUsersAndTheUsersPushNotifications() throws Exception {
        AppHome home = home("all");
        Activity users = open(home, NavigationDrawerMenuItemAction.AdminUser);
        assertEquals("User administration", users.getIntent().getStringExtra("title"));
        assertEquals("All Rights (all)", list(users).getAdapter().getItem(4).toString());
        ListView notifications = list(open(home, NavigationDrawerMenuItemAction.PushNotifications));
        assertEquals(2, notifications.getAdapter().getCount());
        assertEquals("Your order has shipped\nOrder 4711 leaves the warehouse today.", notifications.getAdapter().getItem(1).toString());
    }

    /**
     * Without the admin right the user administration screen stays empty: its list never gets an
     * adapter.
     */
    @Test
    public void userAdministrationNeedsTheAdminRight() {
        home("meyer");
        ListView list = list(Robolectric.buildActivity(AdminActivity.class, AdminActivity.getIntent(RuntimeEnvironment.getApplication(), AdminModule.Screen.AdminUser)).setup().get());
        idle();
        assertNull(list.getAdapter());
    }

    /**
     * The large qualifier selects the tablet layout, whose options menu carries the push
     * notification item; the item opens AdminActivity on the PushNotifications screen.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletMenuOpensThePushNotifications() {
        AppHome home = home("all");
        shadowOf(home).clickMenuItem(R.id.action_push_notification);
        Intent intent = next();
        assertEquals(AdminActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AdminModule.Screen.PushNotifications, intent.getSerializableExtra("screen"));
    }

    /**
     * A tap on a link row does not load the page itself; it starts WebViewer with the link's URL
     * as an extra.
     */
    @Test
    public void infoTileListsTheLinksAndOpensOneInTheWebViewer() throws Exception {
        tapTile(home("all"), "Info");
        Activity links = nextActivity();
        assertEquals(ExternalLinksActivity.class, links.getClass());
        assertEquals("Workshop news", list(links).getAdapter().getItem(0).toString());
        shadowOf(list(links)).performItemClick(0);
        Intent page = next();
        assertEquals(WebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/news", page.getStringExtra(WebViewer.URL_KEY));
    }

    /**
     * Adds an app link to the info links of the user at index 4 in the server data before signing
     * in, so the link lands at row 1, after the existing one. With no app installed for the
     * package, the click opens the store page for that package. After a launcher activity is
     * registered for it, the same click starts that activity with the new-task flag set.
     */
    @Test
    public void appLinkOpensTheInstalledAppElseItsPlayStorePage() throws Exception {
        JsonObject link = new JsonObject();
        link.addProperty("Description", "Workshop app");
        link.addProperty("Url", "android-app://com.example.workshop");
        server.data.getAsJsonArray("users").get(4).getAsJsonObject().getAsJsonArray("InfoExternSystemsLinks").add(link);
        ListView list = list(open(home("all"), NavigationDrawerMenuItemAction.Info));
        shadowOf(list).performItemClick(1);
        assertEquals("market://details?id=com.example.workshop", next().getDataString());

        ComponentName app = new ComponentName("com.example.workshop", "com.example.workshop.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
        shadowOf(list).performItemClick(1);
        Intent started = next();
        assertEquals(app, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Messages are filtered by topic for the signed-in user: of the three topics, only two produce
     * a notification. The second notification's content intent opens the push notification screen.
     * After signing in as the other user, only one of the two later messages adds a notification,
     * giving three in all.
     */
    @Test
    public void pushMessagesOfTheUsersTopicsAreNotifiedAndOpenTheirScreen() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        signIn("all", "all");
        Firebase.receive(appContext, "Brilevia", "Brake week", "10% off");
        Firebase.receive(appContext, "Brilevia_all", "Order shipped", "Today");
        Firebase.receive(appContext, "Brilevia_meyer", "Welcome", "Hello");
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(2, notifications.size());
        assertEquals("Order shipped", notifications.get(1).extras.getString(Notification.EXTRA_TITLE));
        Intent intent = shadowOf(notifications.get(1).contentIntent).getSavedIntent();
        assertEquals(AdminActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AdminModule.Screen.PushNotifications, intent.getSerializableExtra("screen"));

        signIn("meyer", "meyer");
        Firebase.receive(appContext, "Brilevia_all", "Order shipped", "Today");
        Firebase.receive(appContext, "Brilevia_meyer", "Welcome", "Hello");
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
    }
}
