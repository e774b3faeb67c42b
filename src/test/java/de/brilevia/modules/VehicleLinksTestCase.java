package de.brilevia.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.AppTestCase;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ui.TypeMenuViewer;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.SimpleAndroidAware;

/** Shows the links of a vehicle type (TypeMenuViewer) in a host activity, as the product group selector does, and follows them. */
public abstract class VehicleLinksTestCase extends AppTestCase {
    protected Activity host;
    protected ViewGroup links;

    protected static CatalogType vehicle(int typeNr, String name) {
        CatalogType vehicle = new CatalogType();
        vehicle.TypeNr = typeNr;
        vehicle.Name = name;
        vehicle.KHerNr = 16;
        return vehicle;
    }

    /** Signs in with every right and shows the links of the BMW 320d (177 PS), which has all data. */
    protected void showLinks() {
        signIn("all", "all");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        links = Controller.createContainer(host);
        host.setContentView(links);
        TMA_State tmaState = new TMA_State();
        tmaState.catalogType = ECatalogType.Pkw;
        new TypeMenuViewer(appContext, links, TypeMenuViewer.getWrapperBundle(ECatalogType.Pkw, vehicle(10018, "320d (177 PS)"), tmaState, null, null),
                new SimpleAndroidAware()).refresh();
        idle();
    }

    /** Taps the link that shows the text and returns the screen it starts. */
    protected <T extends Activity> T follow(String link) throws Exception {
        tap(links, link);
        idle();
        return started(host);
    }

    /** Creates the activity that from started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started");
        T activity = (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return activity;
    }

    /** Clicks the clickable view that shows the text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
        idle();
    }

    static View find(View root, String text) {
        if (root.hasOnClickListeners() && texts(root).contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts shown in the view. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return texts;
    }

    /** The rows of a list. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /** Taps the row of the list that shows the text. */
    protected static void tapRow(ListView list, String row) {
        int index = rows(list).indexOf(row);
        if (index < 0) throw new AssertionError("no row " + row + " in " + rows(list));
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }
}
