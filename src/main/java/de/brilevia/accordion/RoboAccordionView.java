package de.brilevia.accordion;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical accordion: every segment has a header and a content view, and exactly one content
 * is open and fills the remaining height. A header click opens its segment; clicking the open
 * header moves on to the segment the toggle policy names.
 */
public class RoboAccordionView extends LinearLayout {

    RoboAccordionAdapter adapter;
    RoboAccordionTogglePolicy togglePolicy;
    RoboAccordionStateListener listener;
    View[] contents = new View[0];
    int currentIndex = -1;

    public RoboAccordionView(Context context) {
        this(context, null);
    }

    public RoboAccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAnimDuration(int duration) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(duration);
        setLayoutTransition(transition);
    }

    public void setTogglePolicy(RoboAccordionTogglePolicy togglePolicy) {
        this.togglePolicy = togglePolicy;
    }

    public void setListener(RoboAccordionStateListener listener) {
        this.listener = listener;
    }

    public RoboAccordionAdapter getAccordionAdapter() {
        return adapter;
    }

    /**
     * Builds all headers and contents and opens the policy's first segment.
     */
    public void setAccordionAdapter(RoboAccordionAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentIndex = -1;
        int count = adapter != null ? adapter.getSegmentCount() : 0;
        contents = new View[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            View header = adapter.getHeaderView(i);
            header.setOnClickListener(v -> onHeaderClick(index));
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            contents[i] = adapter.getContentView(i);
            contents[i].setVisibility(GONE);
            addView(contents[i], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (count > 0) {
            expand(togglePolicy != null ? togglePolicy.getFirstSegmentToExpandIndex() : 0);
        }
    }

    public int getCurrentViewIndex() {
        return currentIndex;
    }

    /**
     * Opens the segment that the toggle policy names after the current one.
     */
    public void expandNext() {
        expand(nextIndex());
    }

    void onHeaderClick(int index) {
        expand(index == currentIndex ? nextIndex() : index);
    }

    int nextIndex() {
        if (togglePolicy != null) {
            return togglePolicy.getNextSegmentToExpandIndex(currentIndex);
        }
        return contents.length == 0 ? -1 : (currentIndex + 1) % contents.length;
    }

    void expand(int index) {
        if (index == currentIndex || index < 0 || index >= contents.length) {
            return;
        }
        int previous = currentIndex;
        if (listener != null) {
            listener.onAccordionStateWillChange(index, previous);
        }
        if (previous >= 0) {
            contents[previous].setVisibility(GONE);
        }
        contents[index].setVisibility(VISIBLE);
        currentIndex = index;
        if (listener != null) {
            listener.onAccordionStateChanged(index, previous);
        }
    }
}
