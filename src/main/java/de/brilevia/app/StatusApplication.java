/*
 * Turns activity lifecycle callbacks into app-wide foreground, background, first-start,
 * first-create and destroyed events that a subclass handles. onCreate registers the instance for
 * the callbacks. onActivityStarted and onActivityStopped keep a count of started activities, and
 * state holds the last lifecycle event seen across all activities. The app counts as foreground
 * from a start out of a stopped, destroyed or unknown state until the count falls back to zero,
 * and onTrimMemory is a second path to the background and destroyed hooks.
 */
package de.brilevia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

/**
 * Use this class to hold the application states.
 */
public abstract class StatusApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
	
	// --------------------------------
    // Status Constants
    // --------------------------------
	
    // Constants for state and flag.
    static final int STATE_UNKNOWN          = 0;
    static final int STATE_CREATED          = 1;
    static final int STATE_STARTED          = 2;
    static final int STATE_RESUMED          = 3;
    static final int STATE_PAUSED           = 4;
    static final int STATE_STOPPED          = 5;
    static final int STATE_DESTROYED        = 6;
    static final int FLAG_STATE_FOREGROUND  = -1;
    static final int FLAG_STATE_BACKGROUND  = -2;
    
    // --------------------------------
    // Instance Variables
    // --------------------------------
    
    boolean first = true;
    /**
     * Both one-shot flags start true and are cleared after their hook runs, so onFirstCreated and
     * onFirstStart fire once per instance.
     */
    boolean firstCreated = true;
    int state = STATE_UNKNOWN;
    int stateFlag = FLAG_STATE_BACKGROUND;
    /**
     * Number of started but not yet stopped activities; when onActivityStopped brings it to 0, the
     * app is marked as in background.
     */
    int count = 0;
    /**
     * Last resumed activity until it is destroyed, passed to onEnterBackground when onTrimMemory
     * detects the background.
     */
    static Activity currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        
        this.registerActivityLifecycleCallbacks(this);
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(firstCreated) {
            onFirstCreated(activity);
            firstCreated = false;
        }
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Do nothing.
    }

    /**
     * Example: A starts, so count becomes 1 and onEnterForeground fires; opening B starts it while
     * state is PAUSED, so no second foreground call, and count becomes 2; A stops, and count falls
     * back to 1.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (first) {
            onFirstStart(activity);
            first = false;
        }

        // Trigger on visible
        if ((state == STATE_UNKNOWN || state == STATE_STOPPED || state == STATE_DESTROYED) && stateFlag == FLAG_STATE_BACKGROUND) {
            onEnterForeground(activity);
            stateFlag = FLAG_STATE_FOREGROUND;
        }

        state = STATE_STARTED;
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    	currentActivity = activity;
    	
        state = STATE_RESUMED;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        state = STATE_PAUSED;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        state = STATE_STOPPED;

        count--;
        if (count == 0) {
            stateFlag = FLAG_STATE_BACKGROUND;
            onEnterBackground(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        state = STATE_DESTROYED;
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Acts only when the last event was a stop or destroy and level is at least
        // TRIM_MEMORY_UI_HIDDEN; the foreground check means onEnterBackground or onDestroyed runs
        // only if the flag is still foreground, so not after onActivityStopped already reached
        // count 0.
        if (state == STATE_STOPPED && level >= TRIM_MEMORY_UI_HIDDEN) {
            if (stateFlag == FLAG_STATE_FOREGROUND) {
                onEnterBackground(currentActivity);
                stateFlag = FLAG_STATE_BACKGROUND;
            }
        } else if (state == STATE_DESTROYED && level >= TRIM_MEMORY_UI_HIDDEN 
        		&& stateFlag == FLAG_STATE_FOREGROUND) {
            onDestroyed();
            stateFlag = FLAG_STATE_BACKGROUND;
        }
    }

    /**
     * Only resets the flag and calls no hook, so a later start out of a stopped or destroyed state
     * calls onEnterForeground, and onTrimMemory skips its hooks.
     */
    public void onUserLeaveHint(Activity activity) {
    	stateFlag = FLAG_STATE_BACKGROUND;
    }    

    // --------------------------------
    // External Calling Methods
    // --------------------------------

    protected abstract void onEnterForeground(Activity activity);
    protected abstract void onEnterBackground(Activity activity);
    protected abstract void onDestroyed();
    protected abstract void onFirstStart(Activity activity);
    protected abstract void onFirstCreated(Activity activity);
}
