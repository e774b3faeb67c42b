// Stand-in for Firebase Cloud Messaging (push messages): there is no push service here, so the
// topics the app would subscribe to are only computed and logged.
package de.brilevia.app.firebase;

import android.util.Log;

import de.brilevia.app.AppContext;
import de.brilevia.config.ClientConfig;

public class Firebase {
    /** Subscribes to the trader's push topic when the build supports push messages. */
    public static void subscribeToTopics(AppContext appContext) {
        ClientConfig clientConfig = appContext.getConfig().getClientConfig();
        if (clientConfig.hasPushNotificationSupport())
            Log.i("Firebase", "subscribe to topic " + clientConfig.getPushNotificationTraderName());
    }
}
