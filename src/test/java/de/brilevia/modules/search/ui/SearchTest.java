/*
 * Drives the catalogue's search screen end to end under Robolectric. Each test signs in, stores a
 * search context in the app config, starts the search module with a query and then works on the
 * SearchScreen it gets back. Small helpers type into its search view, read its result rows and the
 * stored query history, and take the next activity the app asked to start. Assertions therefore
 * follow the path from a typed query to the page or activity that answers it. page(),
 * controller(), tap(), signIn() and idle() are inherited from the shared pager test case.
 */
package de.brilevia.modules.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.custom.searchview.sql.SuggestionDatabase;
import de.brilevia.custom.searchview.sql.SuggestionUtil;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.vehicleSelectionModule.ui.VehicleSelectorPhone;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.CatalogPagerTestCase;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.fragment.universalsearch.UniversalSearch;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;

/** The search screen: what to search, the results per context, the search box with its suggestions, voice and barcode. */
public class SearchTest extends CatalogPagerTestCase {
    /**
     * One application for the whole class, so next() and recentQueries() look at the same
     * application the screens run in.
     */
    static final Application APP = RuntimeEnvironment.getApplication();

    /**
     * The context has to be stored before start(), because the screen is created inside start().
     * Tests that type their query later pass null here.
     */
    SearchScreen open(ESearchContext context, String query) throws Exception {
        signIn("all", "all");
        appContext.getConfig().getAppConfig().setSearchContext(context);
        start(SearchModule.class, new ModuleParam(query));
        return controller();
    }

    /**
     * With submit false only the text changes, which is how the suggestion tests type. idle() lets
     * the looper run whatever the change posted before any assertion reads the screen.
     */
    static void type(SearchScreen search, String query, boolean submit) {
        search.searchView.setQuery(query, submit);
        idle();
    }

    /**
     * Reads the text of each adapter row in order, so a row such as "Vans (2)" can be compared
     * with the string as shown.
     */
    static List<String> rows(SearchScreen search) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < search.adapter.getCount(); i++) rows.add(search.adapter.getItem(i).text);
        return rows;
    }

    /**
     * The list that holds those rows, as tap() needs it.
     */
    static ListView list(SearchScreen search) {
        return (ListView) search.getContainer().findViewById(R.id.list);
    }

    /**
     * Reads the articles straight from the adapter of the current page's grid rather than from its
     * views, so the count is not limited to the rows that are laid out.
     */
    List<Article> articles() {
        return ((ArticleListAdapter) ((GridView) page().getView().findViewById(R.id.gridView)).getAdapter()).getItems();
    }

    /**
     * Each call takes one entry off the queue of started activities, so two calls return two
     * different starts.
     */
    static Intent next() {
        return shadowOf(APP).getNextStartedActivity();
    }

    @Test
    public void searchItemOpensTheSearchWhereAnArticleNumberOpensItsArticle() throws Exception {
        signIn("all", "all");
        // AppHome is built with the intent it provides for itself. The search item of its options
        // menu is then expanded, as a tap on the search icon would do.
        AppHome home = Robolectric.buildActivity(AppHome.class, AppHome.getIntent(APP)).setup().get();
        shadowOf(home).getOptionsMenu().findItem(R.id.action_search).expandActionView();
        // Coming to the foreground, the app also starts its splash screen.
        Intent intent;
        while (!(intent = next()).getComponent().getClassName().equals(CatalogActivity.class.getName())) ;
        // The CatalogActivity is built from the very intent that was queued, so it opens what the
        // search item asked for.
        activity = Robolectric.buildActivity(CatalogActivity.class, intent).setup();
        idle();
        SearchScreen search = controller();
        // On this path the Articles context is the checked one.
        assertTrue(((RadioButton) search.getContainer().findViewWithTag("Articles")).isChecked());

        // A submitted article number runs a direct search. "BO 803" yields exactly one article,
        // 1001, and a click on the grid then opens the article detail page.
        type(search, "BO 803", true);
        assertTrue(page() instanceof ArticleDirectSearchController.ArticleDirectSearch);
        assertEquals("1001", articles().get(0).KArtNr);
        assertEquals(1, articles().size());
        GridView grid = page().getView().findViewById(R.id.gridView);
        grid.performItemClick(null, 1, 1);
        idle();
        assertTrue(page() instanceof ArticleDetailScreen.Fragment);
    }

    @Test
    public void vehicleTextCountsItsCataloguesAndATapOpensTheVehicleSteps() throws Exception {
        SearchScreen search = open(ESearchContext.Vehicles, "TDI");
        // For "TDI" the screen lists one row per catalogue with its hit count in brackets. Tapping
        // a row asks for an activity whose fragmentClassKey extra names the phone vehicle
        // selector.
        assertEquals(Arrays.asList("Passenger cars (7)", "Vans (2)"), rows(search));
        tap(list(search), "Vans (2)");
        assertEquals(VehicleSelectorPhone.Fragment.class.getName(), next().getStringExtra("fragmentClassKey"));
    }

    @Test
    public void universalTextCountsTheUniversalPartsAndATapListsThem() throws Exception {
        // Here the query is typed after the screen opens. "oil" gives one row counting 22
        // universal parts, while the list it opens holds 20 articles.
        SearchScreen search = open(ESearchContext.Universal, null);
        type(search, "oil", true);
        assertEquals(Arrays.asList("Universal parts (22)"), rows(search));
        tap(list(search), "Universal parts (22)");
        assertTrue(page() instanceof UniversalSearch.Fragment);
        assertEquals(20, articles().size());
    }

    @Test
    public void contextIsKeptAndAnEmptyQueryOrOneWithoutResultFindsNothing() throws Exception {
        SearchScreen search = open(ESearchContext.Articles, null);
        ((View) search.getContainer().findViewWithTag("Universal")).performClick();
        assertEquals(ESearchContext.Universal, appContext.getConfig().getAppConfig().getSearchContext());
        // An empty submitted query shows neither rows nor the empty notice. "xyz" shows no rows
        // and the notice, and the same holds in the Vehicles context.
        type(search, "", true);
        assertEquals(View.GONE, search.empty.getVisibility());
        type(search, "xyz", true);
        assertEquals(0, rows(search).size());
        assertEquals(View.VISIBLE, search.empty.getVisibility());

        ((View) search.getContainer().findViewWithTag("Vehicles")).performClick();
        type(search, "xyz", true);
        assertEquals(View.VISIBLE, search.empty.getVisibility());

        ((View) search.getContainer().findViewWithTag("Articles")).performClick();
        type(search, "xyz", true);
        assertEquals(0, articles().size());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void typedArticleQueryOffersTheAutocompleteTextsAndATapSearchesOne() throws Exception {
        SearchScreen search = open(ESearchContext.Articles, null);
        // Typing without submitting fills the rows with autocomplete texts for "brake". Tapping
        // "Brake disc" searches for it and lists 5 articles.
        type(search, "brake", false);
        assertEquals(Arrays.asList("Brake pad set", "Brake disc", "Brake lining kit", "Brake cleaner"), rows(search));
        tap(list(search), "Brake disc");
        assertEquals(5, articles().size());
    }

    /**
     * Reads the stored queries through the app's suggestions content provider, whose authority is
     * the application id. try-with-resources closes the cursor once it has been read.
     */
    static List<String> recentQueries() {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = APP.getContentResolver().query(Uri.parse("content://" + APP.getString(R.string.applicationId) + "/suggestions"),
                new String[]{"query"}, null, null, null)) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
        }
        return result;
    }

    @Test
    public void submittedQueriesAreSuggestedUntilTheHistoryIsCleared() throws Exception {
        SearchScreen search = open(ESearchContext.Vehicles, null);
        // Submitting "Golf" records it, and typing "Go" afterwards offers it as the only
        // suggestion.
        type(search, "Golf", true);
        type(search, "Go", false);
        assertEquals(1, search.searchView.getSuggestionsAdapter().getCount());
        assertEquals("Golf", SuggestionUtil.getSuggestion(search.searchView, 0));
        // The history row may only appear after the submit has returned. The test therefore polls
        // every 10 ms for up to 5 seconds instead of reading once.
        for (long end = System.currentTimeMillis() + 5000; recentQueries().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        assertEquals(Arrays.asList("Golf"), recentQueries());

        // After a tap on the clear button the provider returns nothing, and typing "G" leaves the
        // search view without a suggestions adapter.
        search.getContainer().findViewById(R.id.clearHistory).performClick();
        assertEquals(0, recentQueries().size());
        type(search, "G", false);
        assertNull(search.searchView.getSuggestionsAdapter());
    }

    @Test
    public void typingClosesTheSuggestionRowsItNoLongerShows() throws Exception {
        SearchScreen search = open(ESearchContext.Vehicles, null);
        type(search, "Golf", true);
        final List<Cursor> cursors = new ArrayList<>();
        // Swapping in a database that records each cursor it hands out lets the test see which
        // cursors the screen closed.
        search.suggestions = new SuggestionDatabase(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor getSuggestions(String query) {
                Cursor cursor = super.getSuggestions(query);
                cursors.add(cursor);
                return cursor;
            }
        };
        // Trace: "Go" gives cursor 0 and "Gol" gives cursor 1, both showing "Golf", so cursor 0 is
        // replaced and closed. "Gx" gives cursor 2, which is closed, while cursor 1 stays open and
        // still shows "Golf".
        type(search, "Go", false);
        type(search, "Gol", false);
        type(search, "Gx", false);
        assertTrue(cursors.get(0).isClosed());
        assertFalse(cursors.get(1).isClosed());
        assertTrue(cursors.get(2).isClosed());
        assertEquals("Golf", SuggestionUtil.getSuggestion(search.searchView, 0));
    }

    @Test
    public void spokenTextAndScannedBarcodeFillTheSearchBox() throws Exception {
        // The package manager reports a camera before the screen is built.
        shadowOf(APP.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SearchScreen search = open(ESearchContext.Vehicles, null);
        // The speech button starts recognition for a result. Of the two candidates returned, only
        // the first one, "Golf", lands in the search box.
        search.getContainer().findViewById(R.id.speechSearch).performClick();
        Intent speech = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(activity.get()).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Golf", "Gulf"))));
        assertEquals("Golf", search.searchView.getQuery().toString());

        // The scanner starts once the camera is granted.
        search.getContainer().findViewById(R.id.barcodeScanner).performClick();
        // The first tap on the scanner button only asks for the camera permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(APP).getNextStartedActivity().getAction());
        shadowOf(APP).grantPermissions(Manifest.permission.CAMERA);
        // The test hands the grant to the page itself. Only then is CaptureActivity started, and
        // its SCAN_RESULT extra becomes the query text.
        page().onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4047025123456"));
        assertEquals("4047025123456", search.searchView.getQuery().toString());
    }
}
