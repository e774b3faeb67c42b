package de.brilevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part of ActivityManager.getRunningTasks (installed by AppTestCase, and the start driver needs
 * it too): Robolectric lists no task, a device always lists the app's own, which DrawerLayoutActivity and
 * DrawerHelper read on every resume and start. One task, from the oldest live activity (base) to the newest (top).
 */
public class RunningTasks implements Application.ActivityLifecycleCallbacks {
    final List<Activity> activities = new ArrayList<>();

    public static void install() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new RunningTasks());
    }

    void update(Activity activity) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!activities.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = activities.get(0).getComponentName();
            task.topActivity = activities.get(activities.size() - 1).getComponentName();
            task.numActivities = activities.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.unmodifiableList(tasks));
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        update(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        update(activity);
    }
}
