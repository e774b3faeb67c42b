/*
 * Hosts a single controller inside a container made by Controller.createContainer. Subclasses
 * build the controller in createController; it is refreshed once on create and destroyed before
 * the activity goes. Activity results and permission results are passed to the Events hub rather
 * than to the controller. The AndroidAware adapter gives controllers the lifecycle, result
 * launching and permission requests.
 */
package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import de.brilevia.app.AppContext;
import de.brilevia.tools.Events;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.fragment.FragmentAndroidAware;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;

/** An activity that shows one controller, created by createController. */
public abstract class ControllerActivity<C extends Controller> extends BaseActivity {
    protected C controller;

    final AndroidAware androidAware = new AndroidAware() {
        @Override
        public Lifecycle getLifecycle() {
            return ControllerActivity.this.getLifecycle();
        }

        @Override
        public void startActivityForResult(int requestCode, Intent intent) {
            ControllerActivity.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public boolean startPermissionRequestFlow(String[] permissions, int requestCode) {
            // Returns false without asking when all permissions are already held. Returns true
            // when a request was started; its result then arrives through
            // onRequestPermissionsResult.
            if (FragmentAndroidAware.granted(ControllerActivity.this, permissions))
                return false;
            requestPermissions(permissions, requestCode);
            return true;
        }
    };

    protected abstract C createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup container = Controller.createContainer(this);
        setContentView(container);
        // savedInstanceState is passed on so the controller can restore from the bundle written in
        // onSaveInstanceState; it is null on a first start.
        controller = createController(getAppContext(), container, savedInstanceState);
        controller.refresh();
    }

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    /** The saved state holds the extras plus the controller's state, see getBundle. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            // Copying the intent extras into the state means the restored bundle also carries the
            // original arguments. Because the controller writes after them, its state wins where
            // keys clash.
            if (getIntent().getExtras() != null)
                outState.putAll(getIntent().getExtras());
            controller.onSaveInstanceState(outState);
            controller.saveToBundle(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Events.getEvents(this).onEvent(this, new Events.OnActivityResultArgs(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Events.getEvents(this).onEvent(this, new Events.OnRequestPermissionsResultArgs(requestCode, permissions, grantResults));
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before super.onDestroy and then cleared, so a later
        // onSaveInstanceState sees null and skips saving.
        Controller.destroy(controller);
        controller = null;
        super.onDestroy();
    }

    /** Opens the activity with args as its extras. */
    public static void show(Context context, Class<? extends Activity> activityClass, Bundle args) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(args);
        context.startActivity(intent);
    }
}
