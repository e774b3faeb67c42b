package de.brilevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Quick-return bars: a header (or footer) view that slides away while a list scrolls down and comes
 * back as soon as it scrolls up. The list must implement ScrollOffset.
 */
public class QuickReturn {

    /** A scrolling view that reports how far its content is scrolled, in pixels. */
    public interface ScrollOffset {
        int getScrollOffset();
    }

    /** A grid that reports its scroll offset (rows above the first visible one, all of its height). */
    public static class GridView extends android.widget.GridView implements ScrollOffset {
        public GridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public int getScrollOffset() {
            View first = getChildAt(0);
            return first == null ? 0 : getFirstVisiblePosition() / Math.max(1, getNumColumns()) * first.getHeight() - first.getTop();
        }
    }

    public static void setOnTop(View header, ScrollOffset list) {
        follow(header, list, -1);
    }

    public static void setOnBottom(View footer, ScrollOffset list) {
        follow(footer, list, 1);
    }

    /**
     * The list gets the bar's height as padding on that side; the bar then moves against each
     * scroll step, at most its own height.
     */
    static void follow(final View bar, final ScrollOffset list, final int side) {
        final View listView = (View) list;
        if (bar.getVisibility() != View.VISIBLE)
            return;
        if (side < 0)
            listView.setPadding(listView.getPaddingLeft(), bar.getHeight(), listView.getPaddingRight(), listView.getPaddingBottom());
        else
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bar.getHeight());
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            int last = list.getScrollOffset();

            @Override
            public void onScrollChanged() {
                int offset = list.getScrollOffset();
                float y = bar.getTranslationY() - side * (last - offset);
                bar.setTranslationY(side < 0 ? Math.max(-bar.getHeight(), Math.min(0, y)) : Math.min(bar.getHeight(), Math.max(0, y)));
                last = offset;
            }
        });
    }
}
