package de.brilevia.ui.view.generic;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

/**
 * The host of a controller that lives outside a fragment or activity (for example in a popup
 * menu): it has no lifecycle and cannot start activities for a result or ask for permissions.
 */
public class SimpleAndroidAware implements AndroidAware {

    public SimpleAndroidAware() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    public void startActivityForResult(int requestCode, Intent intent) {
        throw new IllegalStateException("no host to start an activity for a result");
    }

    @Override
    public boolean startPermissionRequestFlow(String[] permissions, int requestCode) {
        throw new IllegalStateException("no host to request permissions");
    }
}
