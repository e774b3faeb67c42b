package de.brilevia.ui.view.splitLayout;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/**
 * A layout component that splits a container into a first (master) and a second (detail or
 * filter) view. Subclasses build both views inside the container.
 */
public abstract class SplitLayout {

    protected AppContext appContext;
    protected ViewGroup container;
    protected ViewGroup firstView;
    protected ViewGroup secondView;

    public SplitLayout(AppContext appContext, ViewGroup container) {
        this.appContext = appContext;
        this.container = container;
    }

    public ViewGroup getFirstView() {
        return firstView;
    }

    public ViewGroup getSecondView() {
        return secondView;
    }
}
