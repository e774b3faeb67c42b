/*
 * Covers sign-in and sign-out through the login screen, and the renewal of an expired session.
 * signInWith fills both fields, presses the button and idles, so the server's answer has been
 * handled when the test asserts. After a successful sign-in or sign-out, the test steps past one
 * started activity, idles, and expects the next one to be the home screen.
 */
package de.brilevia.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.brilevia.AppTestCase;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;

public class LoginTest extends AppTestCase {

    static void signInWith(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        idle();
    }

    @Test
    public void demoWithoutCataloguesLandsOnLoginAndSignsIn() throws Exception {
        // Clearing the first user's modules gives a demo without catalogues, so the start leads to
        // the login screen instead of home.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().add("Modules", new JsonArray());
        Activity login = launchStart();
        assertTrue(login instanceof LoginScreen.Activity);
        signInWith(login, "meyer", "meyer");
        assertTrue(login.isFinishing());
        // The first started activity is passed over; after idle, the next one is the home screen.
        nextActivity();
        idle();
        Activity home = nextActivity();
        assertTrue(home instanceof AppHome);
        // The display name comes from the signed-in account, and demo mode is off.
        assertEquals("Autohaus Meyer", appContext.getConfig().getDisplayUserName());
        assertFalse(appContext.getConfig().getAppConfig().getDemoMode());
    }

    @Test
    public void emptyFieldOrWrongPasswordGivesTheMessage() {
        Activity login = Robolectric.buildActivity(LoginScreen.Activity.class).setup().get();
        TextView message = login.findViewById(R.id.login_message);
        // An empty password gets its own message and a wrong one a different message; the screen
        // stays open in both cases.
        signInWith(login, "meyer", "");
        assertEquals("Please enter user name and password.", message.getText().toString());
        signInWith(login, "meyer", "wrong");
        assertEquals("Wrong user name or password", message.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signOutReturnsToTheDemoUser() throws Exception {
        signIn("meyer", "meyer");
        Activity login = Robolectric.buildActivity(LoginScreen.Activity.class).setup().get();
        // With a user signed in, the form is hidden and the signed-in name is shown.
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals("Signed in as Autohaus Meyer", ((TextView) login.findViewById(R.id.login_user)).getText().toString());
        login.findViewById(R.id.logout_button).performClick();
        nextActivity();
        idle();
        assertTrue(nextActivity() instanceof AppHome);
        // Signing out falls back to the demo user and turns demo mode back on.
        assertTrue(appContext.getConfig().getAppConfig().getDemoMode());
        assertTrue(appContext.getConfig().getUserConfig().isDemoUser());
    }

    @Test
    public void expiredSessionIsRenewed() {
        signIn("meyer", "meyer");
        // Sets a session id the server does not know; the user-data load must obtain a new id and
        // keep the same user.
        appContext.getConfig().setSessionId("expired");
        appContext.getUserDataLoader().load(null, null);
        idle();
        assertNotEquals("expired", appContext.getConfig().getSessionId());
        assertEquals("Autohaus Meyer", appContext.getConfig().getDisplayUserName());
    }
}
