/*
 * Loads the car list for a vehicle type id asynchronously, then shows it as a titled list dialog.
 * A tap passes the matching CarID to the callback.
 */
package de.brilevia.ui;

import android.app.AlertDialog;
import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.method.eurotax.MGetCarInfo;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.util.Utils;

/**
 * Dialog that lists the Eurotax cars of a vehicle type and hands the chosen car id back.
 */
public class EurotaxCategories {

    public static void show(final Context context, int ktypId, final String title, final Utils.Action<Long> onCarId) {
        final AppContext appContext = TeccatApp.getAppContext();
        new RequestDataLoader<>(new MGetCarInfo(ktypId)).load(null, result -> {
            // Any exception is handed to the app context before the check; when there is one, no
            // dialog opens.
            appContext.onException(result.Exception, context);
            if (result.Exception != null)
                return;
            // names runs parallel to result.Data, so the tapped index which picks the car at the
            // same position.
            String[] names = new String[result.Data.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = result.Data.get(i).TypBez;
            AlertDialog dialog = Utils.getAlertDialogBuilder(context).setTitle(title)
                    .setItems(names, (d, which) -> onCarId.perform(result.Data.get(which).CarID)).show();
            Utils.ensureDialogButtonsTheme(dialog, context.getResources());
        });
    }
}
