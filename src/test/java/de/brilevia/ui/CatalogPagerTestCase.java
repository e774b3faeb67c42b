/*
 * Base for Robolectric tests that drive the catalog pager activity. start runs a module from a
 * plain host activity and builds a CatalogActivity from the intent that host recorded, storing its
 * controller in the shared activity field. pager, page and controller all read that field, so
 * start, or a subclass assigning activity, must run first. controller pulls the private controller
 * of the current ControllerFragment by reflection, and tap finds a list row by its text and clicks
 * it.
 */
package de.brilevia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.brilevia.AppTestCase;
import de.brilevia.app.module.AppModule;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;

/** Opens modules in the catalog pager as the app does and reads its pages. */
public abstract class CatalogPagerTestCase extends AppTestCase {
    /**
     * Null until start or a subclass assigns it; pager, page and controller all go through it.
     */
    protected ActivityController<CatalogActivity> activity;

    /**
     * Fixed vehicle passed as the catalog context; TypeNr and Name are the only fields this code
     * sets.
     */
    protected static CatalogType vehicle() {
        CatalogType vehicle = new CatalogType();
        vehicle.TypeNr = 9001;
        vehicle.Name = "Golf VII 1.4 TSI";
        return vehicle;
    }

    /** Starts the module from an activity outside the pager: it opens a new CatalogActivity. */
    protected CatalogActivity start(Class<? extends AppModule> module, Object args) {
        // A plain activity is only the caller; Robolectric records the intent the module starts
        // from it instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        appContext.getModule(module).start(appContext, host, args);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The recorded intent then builds the CatalogActivity through its whole lifecycle with
        // setup().
        activity = Robolectric.buildActivity(CatalogActivity.class, intent).setup();
        idle();
        return activity.get();
    }

    protected ViewPager pager() {
        return activity.get().findViewById(R.id.pager);
    }

    /** The current page: the fragment the pager shows (after a rotation, the one the fragment manager restored). */
    protected Fragment page() {
        ViewPager pager = pager();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", so this
        // lookup finds the attached instance, including one restored after recreate.
        Fragment shown = activity.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + adapter.getItemId(pager.getCurrentItem()));
        // Without a tagged fragment, the adapter is asked for the item at the current position.
        return shown != null ? shown : adapter.getItem(pager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    protected <T> T controller() throws Exception {
        // The field is declared on ControllerFragment, so field.get throws
        // IllegalArgumentException unless page() is one; the cast to T is unchecked and only fails
        // where the caller uses the result.
        java.lang.reflect.Field field = ControllerFragment.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (T) field.get(page());
    }

    /** Taps the row of the list that shows the text. */
    protected static void tap(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built without a convert view just to read its label; the same row and
            // its position, used as the id too, go into the click.
            View row = list.getAdapter().getView(i, null, list);
            // Only a bare TextView or a layout holding android.R.id.text1 can match; other rows
            // give null and are skipped.
            TextView label = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(android.R.id.text1);
            if (label != null && text.contentEquals(label.getText())) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // No matching row fails the test with the missing text.
        throw new AssertionError("no row " + text);
    }
}
