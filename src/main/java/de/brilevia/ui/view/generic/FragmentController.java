package de.brilevia.ui.view.generic;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.FragmentAndroidAware;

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
        if (androidAware instanceof FragmentAndroidAware && ((FragmentAndroidAware) androidAware).fragment instanceof ControllerFragment)
            ((ControllerFragment<?>) ((FragmentAndroidAware) androidAware).fragment).setTitle(title);
    }
}
