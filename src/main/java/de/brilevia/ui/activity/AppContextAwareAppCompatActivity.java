package de.brilevia.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.app.TeccatApp;

/** An AppCompatActivity that reaches the app-wide AppContext (also before onCreate). */
public class AppContextAwareAppCompatActivity extends AppCompatActivity implements AppContextAware {

    @Override
    public AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }
}
