package de.brilevia.tools;

import android.view.MotionEvent;
import android.view.View;

import de.brilevia.core.F;

/** Fires an action when a view is tapped a number of times in quick succession. */
public class MultiTap {

    /** Longest pause between two taps of one series. */
    static final long MAX_INTERVAL_MS = 500;

    public static void detect(final View view, final int taps, final F.Action<View> action) {
        view.setOnTouchListener(new View.OnTouchListener() {
            int count;
            long last;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    long now = event.getEventTime();
                    count = now - last <= MAX_INTERVAL_MS ? count + 1 : 1;
                    last = now;
                    if (count >= taps) {
                        count = 0;
                        action.perform(view);
                    }
                }
                // The touch is not consumed, so the view's own handling goes on.
                return false;
            }
        });
    }
}
