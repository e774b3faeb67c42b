/*
 * Stores the host given at construction and hands it out through getAndroidAware, so stateless
 * subclasses can reach it; unlike AndroidAwareController, it registers no handler for activity
 * results.
 */
package de.brilevia.ui.view.generic;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/** A stateless controller that knows its host (lifecycle, activity results). */
public abstract class AndroidAwareStatelessController extends StatelessController {
    protected AndroidAware androidAware;

    public AndroidAwareStatelessController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container);
        this.androidAware = androidAware;
    }

    public AndroidAware getAndroidAware() {
        return androidAware;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
