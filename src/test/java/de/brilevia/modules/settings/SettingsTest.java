/*
 * Exercises the settings screen, a list of headers whose rows depend on the display type and on
 * the signed-in user's rights. open() starts the settings module from a bare host activity and
 * builds SettingsActivity from the intent the module queued. Helpers read header titles and
 * summaries, tap a header into its fragment and tap rows inside that fragment. Tests then check
 * the live config, whether the app restarts through the splash screen, and what a newly read
 * AppConfig holds.
 */
package de.brilevia.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.preference.PreferenceActivity.Header;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.brilevia.AppTestCase;
import de.brilevia.config.AppConfig;
import de.brilevia.config.LanguageConfig;
import de.brilevia.enums.ELanguage;
import de.brilevia.modules.settings.SettingsModule.DisplayType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

public class SettingsTest extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings as the drawer's Settings row does. */
    SettingsActivity open(DisplayType type) {
        // A bare Activity is enough as host, since the module only has to start the next activity
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        appContext.getModule(SettingsModule.class).start(appContext, host, SettingsModule.Companion.getArgs(type));
        // The queued intent carries the arguments for the display type, so the built activity
        // shows the headers of that type.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    static List<String> titles(SettingsActivity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = activity.getListView().getAdapter();
        // Titles come from the adapter's Header items and are resolved against the activity's
        // resources, so titles given as string resources compare as text too.
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(String.valueOf(((Header) adapter.getItem(i)).getTitle(activity.getResources())));
        return titles;
    }

    static View row(SettingsActivity activity, String title) {
        ListView list = activity.getListView();
        // The row view is built fresh from the adapter, so its switch and summary reflect the
        // state at the time of the call.
        return list.getAdapter().getView(titles(activity).indexOf(title), null, list);
    }

    static String summary(SettingsActivity activity, String title) {
        // The summary is the row's second text line.
        return ((TextView) row(activity, title).findViewById(android.R.id.text2)).getText().toString();
    }

    /** Taps a header: its fragment takes the place of the list. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F openHeader(SettingsActivity activity, String title) {
        ListView list = activity.getListView();
        int position = titles(activity).indexOf(title);
        // The row is built and passed with its position, so the list's click listener sees an
        // ordinary tap. After idle() the header's fragment is the first one the fragment manager
        // holds.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return (F) activity.getFragmentManager().getFragments().get(0);
    }

    static void tapRow(ListFragment fragment, String text) {
        ListView list = fragment.getListView();
        shadowOf(fragment.getActivity()).clearNextStartedActivities();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // A row is either a bare TextView or holds its text in R.id.text. The first row whose
            // text matches exactly is tapped, and if none matches an AssertionError is thrown.
            TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(R.id.text);
            if (textView.getText().toString().equals(text)) {
                list.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the restart through the splash screen starts afresh. */
    boolean restartedAfresh() {
        // A restart has to go through SplashScreen. Its START_NEW_ACTIVITY extra, read as false
        // when absent, tells the two kinds of restart apart.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        return intent.getBooleanExtra("START_NEW_ACTIVITY", false);
    }

    static AppConfig restartedAppConfig(Application app) {
        // A new AppConfig reads the stored values, so the test can check what a restarted app
        // would load without restarting it.
        AppConfig config = new AppConfig();
        config.read(app, false);
        return config;
    }

    @Test
    public void settingsShowTheSectionsOfTheUsersRights() {
        signIn("all", "all");
        SettingsActivity activity = open(DisplayType.All);
        // With full rights all twelve headers appear in this order. The Language summary shows the
        // configured language name and the Service URL summary shows the test server's URL.
        assertEquals(List.of("Other", "Language", "Currency format", "ERP system", "Best price filter", "Show new offers",
                "Repair times", "Sort alphabetically", "Hourly rate", "Calculated values in the basket", "Debug", "Service URL"),
                titles(activity));
        assertEquals(appContext.getConfig().getSprName(), summary(activity, "Language"));
        assertEquals(server.url(), summary(activity, "Service URL"));
    }

    @Test
    public void theBasketShowsOnlyItsPart() {
        signIn("all", "all");
        // The basket display type keeps five of those headers.
        assertEquals(List.of("Other", "Currency format", "Repair times", "Hourly rate", "Calculated values in the basket"),
                titles(open(DisplayType.Basket)));
    }

    @Test
    public void aUserWithoutTheRightsSeesNeitherTheirSwitchesNorTheChooser() {
        // Compared with the full list, this login loses ERP system, Show new offers, Sort
        // alphabetically and Hourly rate.
        signIn("meyer", "meyer");
        assertEquals(List.of("Other", "Language", "Currency format", "Best price filter", "Repair times",
                "Calculated values in the basket", "Debug", "Service URL"), titles(open(DisplayType.All)));
    }

    @Test
    public void eachSwitchIsKeptAndReachesAppConfig() {
        signIn("all", "all");
        SettingsActivity activity = open(DisplayType.All);
        AppConfig config = appContext.getConfig().getAppConfig();
        // The four values are read before and after a click on each row's switch. Every one must
        // flip, and the index in the message names the switch that did not.
        boolean[] before = {config.getPriceFilter(), config.getShowNewOffer(), config.isRTAbcSorted(), config.getShowCalculatedRepairTimesInBasket()};
        for (String title : List.of("Best price filter", "Show new offers", "Sort alphabetically", "Calculated values in the basket"))
            row(activity, title).findViewById(R.id.header_switch).performClick();
        boolean[] after = {config.getPriceFilter(), config.getShowNewOffer(), config.isRTAbcSorted(), config.getShowCalculatedRepairTimesInBasket()};
        for (int i = 0; i < 4; i++)
            assertEquals("switch " + i, !before[i], after[i]);

        // A freshly opened screen shows the new state in its switch, and a re-read AppConfig holds
        // all four new values.
        assertEquals(after[1], ((Checkable) row(open(DisplayType.All), "Show new offers").findViewById(R.id.header_switch)).isChecked());
        AppConfig restarted = restartedAppConfig(app);
        assertEquals(after[0], restarted.getPriceFilter());
        assertEquals(after[1], restarted.getShowNewOffer());
        assertEquals(after[2], restarted.isRTAbcSorted());
        assertEquals(after[3], restarted.getShowCalculatedRepairTimesInBasket());
    }

    @Test
    public void theLanguageIsStoredAndTheAppRestartsInIt() {
        signIn("all", "all");
        ListFragment fragment = openHeader(open(DisplayType.All), "Language");
        // Rows of the language list are matched by the text of the ELanguage value.
        tapRow(fragment, ELanguage.de.toString());

        // Choosing German sets the selected language and the application locale, logs the user
        // out, restarts afresh and finishes the settings. A new LanguageConfig for the same client
        // reads German back.
        assertEquals(ELanguage.de, appContext.getConfig().getLanguageConfig().getSelected());
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(appContext.getConfig().isLoggedIn());
        assertTrue(restartedAfresh());
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals(ELanguage.de, new LanguageConfig(app, appContext.getConfig().getClientConfig()).getSelected());
    }

    @Test
    public void theCurrencyFormatIsChosenFromTheSamples() {
        signIn("all", "all");
        SettingsActivity activity = open(DisplayType.All);
        ListFragment fragment = openHeader(activity, "Currency format");
        // The German sample identifies the row to tap. It is then compared with the formatter in
        // use and with the one a new manager loads.
        String german = CurrencyFormatter.Companion.getForCurrency("EUR", Locale.GERMANY).getSample("EUR");
        tapRow(fragment, german);

        assertEquals(german, appContext.getCurrencyFormatter().getSample("EUR"));
        assertEquals(german, new CurrencyFormatterManager(appContext).getCurrencyFormatter().getSample("EUR"));
        assertTrue(fragment.getActivity().isFinishing());
        // The summary is read again only after onResume() and idle() have run.
        activity.onResume();
        idle();
        assertEquals(german, summary(activity, "Currency format"));
    }

    @Test
    public void theErpSystemIsKeptThroughTheRestart() {
        signIn("all", "all");
        ListFragment fragment = openHeader(open(DisplayType.All), "ERP system");
        // Choosing "ERP Berlin" restarts the app without the fresh-start flag. After signing in
        // again, both the user config and the header summary still name it.
        tapRow(fragment, "ERP Berlin");

        assertFalse(restartedAfresh());
        signIn("all", "all");
        assertEquals("ERP Berlin", appContext.getConfig().getUserConfig().getSelectedExternSys().Description);
        assertEquals("ERP Berlin", summary(open(DisplayType.All), "ERP system"));
    }

    @Test
    public void theHourlyRateIsSavedOnlyWhenNotZero() {
        signIn("all", "all");
        Fragment fragment = openHeader(open(DisplayType.All), "Hourly rate");
        View view = fragment.getView();
        TextView value = view.findViewById(R.id.value);
        assertEquals("EUR", ((TextView) view.findViewById(R.id.currency)).getText().toString());

        // A rate of 0 is refused: the field is reset to 75 in the fragment's decimal format and
        // the screen stays open.
        value.setText("0");
        view.findViewById(R.id.okButton).performClick();
        assertEquals(SettingsActivity.HourlyRateFragment.decimalFormat.format(75d), value.getText().toString());
        assertFalse(fragment.getActivity().isFinishing());

        // The new value is typed in that same format so that it parses under the current locale.
        // 80.5 is then saved both live and in storage, and the screen finishes.
        value.setText(SettingsActivity.HourlyRateFragment.decimalFormat.format(80.5));
        view.findViewById(R.id.okButton).performClick();
        assertEquals(80.5, appContext.getConfig().getAppConfig().getRepairTimesPrice(), 0);
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals(80.5, restartedAppConfig(app).getRepairTimesPrice(), 0);
    }

    @Test
    public void aNewServiceUrlLogsOutAndRestartsAgainstIt() {
        signIn("all", "all");
        Fragment fragment = openHeader(open(DisplayType.All), "Service URL");
        TextView url = fragment.getView().findViewById(R.id.debug_edittext);
        // The field starts with the test server's URL, and any other address typed in is taken as
        // it is.
        assertEquals(server.url(), url.getText().toString());
        url.setText("http://127.0.0.1:1/");
        // The queue is cleared so that restartedAfresh() reads the start caused by this button and
        // not an earlier one.
        shadowOf(app).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.debug_url_button).performClick();

        // The new URL is live at once, the user is logged out, and a re-read config holds it as
        // its debug URL.
        assertEquals("http://127.0.0.1:1/", appContext.getConfig().getServiceUrl());
        assertFalse(appContext.getConfig().isLoggedIn());
        assertTrue(restartedAfresh());
        assertEquals("http://127.0.0.1:1/", restartedAppConfig(app).getDebugUrl());
    }
}
