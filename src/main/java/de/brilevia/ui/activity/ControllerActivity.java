package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;

/** An activity that shows one controller, created by createController. */
public abstract class ControllerActivity<C extends Controller> extends BaseActivity {
    protected C controller;

    protected abstract C createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public AndroidAware getAndroidAware() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static void show(Context context, Class<? extends Activity> activityClass, Bundle args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
