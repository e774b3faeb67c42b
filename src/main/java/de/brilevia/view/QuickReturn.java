package de.brilevia.view;

import android.view.View;

/**
 * Quick-return bars: a header (or footer) view that slides away while a list scrolls down and comes
 * back as soon as it scrolls up. The list must implement ScrollOffset.
 */
public class QuickReturn {

    /** A scrolling view that reports how far its content is scrolled, in pixels. */
    public interface ScrollOffset {
        int getScrollOffset();
    }

    public static void setOnTop(View header, ScrollOffset list) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static void setOnBottom(View footer, ScrollOffset list) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
