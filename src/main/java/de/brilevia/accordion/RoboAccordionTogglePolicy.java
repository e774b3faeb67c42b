package de.brilevia.accordion;

/**
 * Decides which segment opens first and which opens when the open one is toggled.
 */
public interface RoboAccordionTogglePolicy {
    int getFirstSegmentToExpandIndex();

    int getNextSegmentToExpandIndex(int currentSegmentIndex);
}
