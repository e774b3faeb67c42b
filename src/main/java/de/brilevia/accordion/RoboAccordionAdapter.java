package de.brilevia.accordion;

import android.view.View;

/**
 * Supplies the segments of a {@link RoboAccordionView}: one header and one content view each.
 */
public interface RoboAccordionAdapter {
    int getSegmentCount();

    View getHeaderView(int index);

    View getContentView(int index);
}
