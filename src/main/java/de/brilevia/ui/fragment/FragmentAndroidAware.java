package de.brilevia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.AndroidAware;

/** The fragment as host of its controllers; the fragment posts the results with postResult. */
public class FragmentAndroidAware implements AndroidAware {
    public final Fragment fragment;

    FragmentAndroidAware(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Lifecycle getLifecycle() {
        return fragment.getLifecycle();
    }

    @Override
    public void startActivityForResult(int requestCode, Intent intent) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean startPermissionRequestFlow(String[] permissions, int requestCode) {
        if (granted(fragment.getActivity(), permissions))
            return false;
        fragment.requestPermissions(permissions, requestCode);
        return true;
    }

    /** True when the context holds every one of the permissions. */
    public static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions)
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /** Posts an OnActivityResultArgs or OnRequestPermissionsResultArgs on the activity's Events bus. */
    static void postResult(Fragment fragment, Object args) {
        if (fragment.getActivity() != null)
            Events.getEvents(fragment.getActivity()).onEvent(fragment, args);
    }
}
