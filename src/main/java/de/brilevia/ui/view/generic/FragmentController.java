package de.brilevia.ui.view.generic;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/**
 * Base of controllers hosted by a fragment page; they keep their own state field.
 */
public abstract class FragmentController extends AndroidAwareController {

    public FragmentController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container, androidAware);
    }

    /**
     * Sets the title of the hosting page.
     */
    public void setTitle(String title) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
