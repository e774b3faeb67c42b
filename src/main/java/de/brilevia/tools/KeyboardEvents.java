/*
 * Keeps one layout watcher per activity, created at the first listener registration and held in a
 * weak map so that a dropped activity does not pin it. Each global layout of the content view
 * works out again whether the keyboard is up, and only on a change does it tell every listener the
 * new state. destroy detaches the watcher from the view tree; until it is called, listeners stay
 * registered.
 */
package de.brilevia.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import de.brilevia.core.F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports when the soft keyboard of an activity shows or hides (the visible window frame shrinks
 * by more than 15% of the screen). destroy drops the listeners of the activity.
 */
public class KeyboardEvents {

    static final Map<Activity, KeyboardEvents> all = new WeakHashMap<>();

    final View root;
    final List<F.Action<Boolean>> listeners = new ArrayList<>();
    boolean visible;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayout();
        }
    };

    KeyboardEvents(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void onLayout() {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getRootView().getHeight();
        // The keyboard counts as shown when the part of the root view below the visible frame is
        // more than 15% of its height. For example, with a height of 2000 and a frame bottom of
        // 1500, the 500 left over is more than 300.
        boolean nowVisible = height - frame.bottom > height * 0.15;
        if (nowVisible != visible) {
            visible = nowVisible;
            // The loop runs over a copy, so a listener may register another listener during its
            // callback.
            for (F.Action<Boolean> listener : new ArrayList<>(listeners))
                listener.perform(visible);
        }
    }

    public static void addOnKeyBoardVisibilityChangedEventListener(Context context, F.Action<Boolean> listener) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        KeyboardEvents events = all.get(activity);
        if (events == null)
            all.put(activity, events = new KeyboardEvents(activity.findViewById(android.R.id.content)));
        events.listeners.add(listener);
    }

    public static void destroy(Activity activity) {
        KeyboardEvents events = all.remove(activity);
        if (events != null)
            events.root.getViewTreeObserver().removeOnGlobalLayoutListener(events.layoutListener);
    }
}
