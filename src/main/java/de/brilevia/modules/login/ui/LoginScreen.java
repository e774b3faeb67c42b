/*
 * Binds the login_screen layout for both a standalone activity and a settings fragment. In demo
 * mode it shows the sign-in form; otherwise it shows the signed-in user with a sign-out button. A
 * sign-in runs LoginModule.login in an AsyncDataLoader and stores the credentials in AppConfig on
 * success. After that, restart() resets the logged-in flag, runs the app's startup again and
 * closes the activity. Sign-out takes the same restart path after AppConfig.onLogout.
 */
package de.brilevia.modules.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.app.module.Param;
import de.brilevia.config.AppConfig;
import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.ModuleParams;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.teccat.core.R;

/** Sign in of the user: as its own activity or as a settings page. */
public class LoginScreen {

    static final String PARAMS_KEY = "PARAMS";

    final android.app.Activity activity;
    final View view;
    final AppContext appContext = TeccatApp.getAppContext();

    /** Arguments of the Fragment. */
    public static Bundle getWrapperBundle(ModuleParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAMS_KEY, params);
        return bundle;
    }

    /** Binds the login_screen view: the form in demo mode, else the signed-in user with sign out. */
    LoginScreen(android.app.Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        AppConfig appConfig = appContext.getConfig().getAppConfig();
        boolean demo = appConfig.getDemoMode();
        F.setViewVisibility(view.findViewById(R.id.login_form), demo);
        F.setViewVisibility(view.findViewById(R.id.login_account), !demo);
        ((TextView) view.findViewById(R.id.login_user)).setText(activity.getString(R.string.textAngemeldetAls, appContext.getConfig().getDisplayUserName()));
        view.findViewById(R.id.login_button).setOnClickListener(v -> login());
        view.findViewById(R.id.logout_button).setOnClickListener(v -> {
            // AppConfig.onLogout runs before restart, so the startup sees the config as it is
            // after the logout.
            appConfig.onLogout(activity);
            restart();
        });
    }

    void login() {
        // The user name is trimmed but the password is not, so spaces in a password stay part of
        // it.
        final String username = ((EditText) view.findViewById(R.id.login_username)).getText().toString().trim();
        final String password = ((EditText) view.findViewById(R.id.login_password)).getText().toString();
        final TextView message = view.findViewById(R.id.login_message);
        // Empty fields are rejected before any request is sent; a name made only of spaces counts
        // as empty after trimming.
        if (username.isEmpty() || password.isEmpty()) {
            message.setText(R.string.textLoginEmpty);
            return;
        }
        // An earlier error text is cleared before the new attempt.
        message.setText(null);
        new AsyncDataLoader<Void, Void>() {
            @Override
            protected Void run(Handler handler, Void input) throws Exception {
                LoginModule.getInstance(appContext).login(username, password);
                return null;
            }
        }.load(null, result -> {
            // A WebApplicationException with a Code shows its Data in the form's message line. An
            // exception without a Code, and any other exception, goes to the app's general
            // exception handling.
            if (result.Exception instanceof WebApplicationException && ((WebApplicationException) result.Exception).Code != null) {
                message.setText(((WebApplicationException) result.Exception).Data);
            } else if (result.Exception != null) {
                appContext.onException(result.Exception, activity);
            } else {
                // Credentials are stored only after the service accepted them. Demo mode is
                // switched off so that session renewal uses these credentials instead of the
                // client config's.
                AppConfig appConfig = appContext.getConfig().getAppConfig();
                appConfig.setUsername(username);
                appConfig.setPassword(password);
                appConfig.setDemoMode(false);
                appConfig.write(activity);
                restart();
            }
        });
    }

    /** The user changed: the app starts again through the splash screen with the new user. */
    void restart() {
        // The logged-in flag is reset before performStartup. The current activity is finished
        // afterwards so it does not stay behind the restarted app.
        appContext.getConfig().setLoggedIn(false);
        appContext.performStartup(activity, true);
        activity.finish();
    }

    public static class Activity extends android.app.Activity {

        public static Intent getIntent(Context context, ModuleParams params) {
            Intent intent = new Intent(context, Activity.class);
            Param.toIntent(intent, params);
            return intent;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.login_screen);
            new LoginScreen(this, findViewById(R.id.login_screen));
        }
    }

    /** The settings page (a framework fragment, as PreferenceActivity creates it by name). */
    public static class Fragment extends android.app.Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated without attaching it to container, since the fragment framework
            // adds the returned view itself.
            View view = inflater.inflate(R.layout.login_screen, container, false);
            new LoginScreen(getActivity(), view);
            return view;
        }
    }
}
