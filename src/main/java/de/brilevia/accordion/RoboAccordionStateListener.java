package de.brilevia.accordion;

/**
 * Told before and after the open segment changes. The first argument is the segment being opened,
 * the second the one being closed (-1 when none was open, as on the initial expand).
 */
public interface RoboAccordionStateListener {
    void onAccordionStateWillChange(int activatedSegmentId, int deactivatedSegmentId);

    void onAccordionStateChanged(int activatedSegmentId, int deactivatedSegmentId);
}
