package de.brilevia.modules.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.module.Param;
import de.brilevia.modules.login.ModuleParams;

/** Sign in of the user: as its own activity or as a settings page. */
public class LoginScreen {

    static final String PARAMS_KEY = "PARAMS";

    /** Arguments of the Fragment. */
    public static Bundle getWrapperBundle(ModuleParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAMS_KEY, params);
        return bundle;
    }

    public static class Activity extends android.app.Activity {

        public static Intent getIntent(Context context, ModuleParams params) {
            Intent intent = new Intent(context, Activity.class);
            Param.toIntent(intent, params);
            return intent;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }

    /** The settings page (a framework fragment, as PreferenceActivity creates it by name). */
    public static class Fragment extends android.app.Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }
}
