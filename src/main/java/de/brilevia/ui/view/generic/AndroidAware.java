package de.brilevia.ui.view.generic;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

/**
 * The host of a controller (fragment or activity). Activity and permission results come back as
 * Events.OnActivityResultArgs / Events.OnRequestPermissionsResultArgs on the host's Events bus.
 */
public interface AndroidAware {
    Lifecycle getLifecycle();

    void startActivityForResult(int requestCode, Intent intent);

    /** Returns false when every permission is already granted (nothing requested). */
    boolean startPermissionRequestFlow(String[] permissions, int requestCode);
}
