/*
 * Checks that the manifest's application is a TeccatApp that hands out one module instance per
 * class, and that recreating an activity leaves the app's state flag at foreground.
 */
package de.brilevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.brilevia.modules.settings.SettingsModule;

@RunWith(RobolectricTestRunner.class)
public class TeccatAppTest {

    @Test
    public void theManifestsApplicationStartsAndGivesModules() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TeccatApp);
        AppContext appContext = TeccatApp.getAppContext();
        SettingsModule module = appContext.getModule(SettingsModule.class);
        assertNotNull(module);
        // assertSame rather than assertEquals: a second lookup must return the very same object,
        // so state set through one reference is seen through every other.
        assertSame(module, appContext.getModule(SettingsModule.class));
    }

    @Test
    public void theAppIsInTheForegroundAgainWhenItsScreenIsRecreated() {
        TeccatApp app = (TeccatApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup().recreate();
        assertEquals(StatusApplication.FLAG_STATE_FOREGROUND, app.stateFlag);
    }
}
