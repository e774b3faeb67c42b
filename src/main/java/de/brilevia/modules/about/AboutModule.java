/*
 * Module whose start shows the about dialog in the given context. Its start arguments are not
 * used, and it keeps no state.
 */
package de.brilevia.modules.about;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.ui.view.AboutDialog;

/** Shows the about dialog (AboutDialog). */
public class AboutModule extends AppModule {

    public AboutModule(AppContext appContext) {
        super(appContext);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        AboutDialog.show(context);
    }
}
