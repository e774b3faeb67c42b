package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.teccat.core.R;

/**
 * Start of the app (see AppContext.performStartup); the boolean extra START_NEW_ACTIVITY tells it
 * to open the start screen.
 */
public class SplashScreen extends Activity {

    public static final String START_NEW_ACTIVITY = "START_NEW_ACTIVITY";

    AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        appContext = TeccatApp.getAppContext();

        // The user's data (logging in when there is no session), the trees, then the offers the
        // start screen depends on.
        appContext.getUserDataLoader().load(null, user -> {
            if (failed(user)) return;
            appContext.getTreesDataLoder().load(null, trees -> {
                if (failed(trees)) return;
                if (appContext.getRights().accessOffers())
                    OffersModule.get(appContext).getOffersDataLoader().load(null, offers -> {
                        if (!failed(offers)) start();
                    });
                else
                    start();
            });
        });
    }

    boolean failed(F.AsyncResult<?> result) {
        if (result.Exception == null) return false;
        appContext.onException(result.Exception, this);
        return true;
    }

    void start() {
        if (getIntent().getBooleanExtra(START_NEW_ACTIVITY, false)) {
            Intent intent = appContext.getStartIntent(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
