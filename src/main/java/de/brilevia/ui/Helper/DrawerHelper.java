/*
 * Decides, for an intent about to be started, whether it should really be started and with which
 * task flags, so that each navigation-drawer entry keeps a task of its own. setUpIntent is the
 * entry point: it first checks whether the current task already has the target as root, then asks
 * bringTaskToFront whether a task with that root exists, and finally applies either setReset or
 * makeNavigationIntent. The app's global cache, keyed by the intent's drawer-action extra, is the
 * shared state. A non-null entry marks that action's task as live, and only then is an existing
 * task moved to the front instead of restarted.
 */
package de.brilevia.ui.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.brilevia.app.AppContext;
import de.brilevia.ui.activity.DrawerLayoutActivity;

import java.util.List;

public class DrawerHelper
{
    /**
     * Boolean intent extra read by makeNavigationIntent; when it is true and the calling activity
     * is in multi-window mode, the new task is launched in the adjacent window.
     */
    public static String EXTERNAL_KEY = "TecCat_external";

    /**
     * Returns true when the caller should go on to start the intent, and false only when an
     * existing task was brought forward instead. With the drawer disabled, nothing is changed or
     * recorded. For navigation intents the target component must be set, since its class name is
     * read. If the target is already root of the current task, it is restarted cleared in place.
     * If it is root of another task with no cache entry, it is restarted cleared in a new task. If
     * no task has that root, it opens in a separate task.
     */
    public static boolean setUpIntent(AppContext appContext, Intent intent, Context context)
    {
        // Never reassigned, so every return in this method yields true except the one after a task
        // was moved to the front.
        Boolean norm = true;
        if( !appContext.getConfig().isNavigationDrawerEnabled())
        {
            return norm;
        }

        if( DrawerLayoutActivity.NAVIGATION_ACTION.equals(intent.getAction()))
        {
            if( isRootUnChanged(context, intent.getComponent().getClassName()) )
            {
                // Marks this drawer action's task as live, so a later bringTaskToFront can reuse
                // it instead of restarting it.
                appContext.getGlobalCache().put(intent.getSerializableExtra(DrawerLayoutActivity.ACTION_KEY), true);
                setReset(intent);
                return norm;
            }
            // Tri-state result: true when the task was moved to the front, null when a task with
            // this root exists but has no live cache entry, and false when no task has this root.
            Boolean apear = bringTaskToFront(appContext, context, intent);
            if( apear == null )
            {
                setReset(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.getGlobalCache().put(intent.getSerializableExtra(DrawerLayoutActivity.ACTION_KEY), true);
                return true;
            }
            if( !apear.booleanValue() )
            {
                appContext.getGlobalCache().put(intent.getSerializableExtra(DrawerLayoutActivity.ACTION_KEY), true);
                makeNavigationIntent(context, intent);
                return norm;
            }

            // Returning false tells the caller not to start the intent, because the existing task
            // is already being shown.
            return false;
        }

        // Non-navigation intents still record their action extra; when that extra is absent,
        // getSerializableExtra yields null and null becomes the cache key.
        appContext.getGlobalCache().put(intent.getSerializableExtra(DrawerLayoutActivity.ACTION_KEY), true);
        return norm;
    }

    /**
     * Scans the running tasks, most recent first, for the first one whose root is the intent's
     * target, and only that first match counts. With a live cache entry the task is moved to the
     * front and true is returned. Without one the scan stops with null. False means that no task
     * matched.
     */
    public static Boolean bringTaskToFront(AppContext appContext, Context context, Intent intent)
    {
        Boolean result = false;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < recentTasks.size(); i++)
        {
            ActivityManager.RunningTaskInfo task = recentTasks.get(i);
            if( task.baseActivity.equals(intent.getComponent()) )
            {
                if( appContext.getGlobalCache().get(intent.getSerializableExtra(DrawerLayoutActivity.ACTION_KEY)) != null )
                {
                    // From Lollipop on, the move is flagged as not started by the user; before
                    // that, the home screen is placed behind the moved task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
                    else
                        activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    return true;
                }
                result = null;
                break;
            }
        }

        return result;
    }

    /**
     * Adds the flags to the given intent in place and returns the same object, so calls can be
     * chained.
     */
    public static Intent setReset(Intent intent)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }


    /**
     * True only when the current task, as chosen by getCurrentTask, has as its root this package's
     * activity named rootName; false when there is no current task.
     */
    protected static boolean isRootUnChanged(Context context, String rootName)
    {
        ActivityManager.RunningTaskInfo taskInfo = getCurrentTask(context);
        if( taskInfo != null )
            return taskInfo.baseActivity.equals(new ComponentName(context.getPackageName(), rootName));
        return false;
    }


    /**
     * Prepares an intent to open its target in a task of its own, reusing and reordering an
     * existing instance instead of stacking a new one. MULTIPLE_TASK is added on every path below,
     * so together with NEW_TASK the system starts a new task rather than joining an existing one.
     */
    public static void makeNavigationIntent(Context context, Intent intent)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        else // from Android N on, the activity may run in multi-window mode
        {
            Activity activity = null;
            if( context instanceof Activity )
                activity = (Activity)context;
            if( activity == null )
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            else if ( activity.isInMultiWindowMode() )
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Launching adjacent needs both multi-window mode and the EXTERNAL_KEY extra set
                // to true; otherwise the new task opens in the same window.
                if( intent.getBooleanExtra(DrawerHelper.EXTERNAL_KEY, false) )
                    intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
    }


    /**
     * @param context
     * @return baseActivity for that task or the most recent (visible) task
     */
    private static ActivityManager.RunningTaskInfo getCurrentTask(Context context)
    {
        ActivityManager.RunningTaskInfo taskInfo = null;

        // get the info from the currently top visible activity
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> listTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // The root looked for by default is this package plus the runtime class of the given
        // context, usually the calling activity.
        ComponentName baseActivity = new ComponentName(context.getPackageName(), context.getClass().getName());
        if( context instanceof Activity )
        {
            Activity activity = (Activity)context;
            if( activity.getIntent() != null )
            {
                if( DrawerLayoutActivity.NAVIGATION_ACTION.equals(activity.getIntent().getAction()) )
                {
                    // For an activity launched through the drawer, the component of its launch
                    // intent becomes the root to look for, and the first task with exactly that
                    // root is taken.
                    baseActivity = activity.getIntent().getComponent();

                    for (ActivityManager.RunningTaskInfo task : listTaskInfo)
                    {
                        // if we have started from navigation bar, it have been started with intent action de.brilevia.teccat.navigation
                        if (task.baseActivity.equals(baseActivity))
                        {
                            taskInfo = task;
                            break;
                        }
                    }
                }
            }
        }

        // otherwise take the first task with more than one activity or with the base activity as root
        if( taskInfo == null )
        {
            // The first listed task is also the result when no task passes the test below.
            taskInfo = listTaskInfo.get(0); // default to first task
            for (ActivityManager.RunningTaskInfo task : listTaskInfo)
            {
                // Example: with tasks listed as [root X with 1 activity, root Y with 3 activities]
                // and a context of class Z, the second task wins because it holds more than one
                // activity; with a context of class X, the first task wins.
                if ( task.numActivities != 1 || task.baseActivity.equals(baseActivity))
                {
                    taskInfo = task;
                    break;
                }
            }
        }

        return taskInfo;
    }
}
