// Stand-in for Firebase Cloud Messaging (push messages): there is no push service here. It keeps
// the topics the app subscribes to, and receive() does what the service does with a message sent
// to a topic: hands it to the app (NotificationsModule) when the topic is subscribed.
package de.brilevia.app.firebase;

import android.util.Log;

import de.brilevia.app.AppContext;
import de.brilevia.config.ClientConfig;
import de.brilevia.config.Config;
import de.brilevia.modules.notifications.NotificationsModule;

import java.util.LinkedHashSet;
import java.util.Set;

public class Firebase {
    static final Set<String> topics = new LinkedHashSet<>();

    /**
     * Subscribes to the trader's push topic when the build supports push messages, and while a
     * user (not the demo) is signed in, to the user's topic "trader_username".
     */
    public static void subscribeToTopics(AppContext appContext) {
        Config config = appContext.getConfig();
        ClientConfig clientConfig = config.getClientConfig();
        topics.clear();
        if (clientConfig.hasPushNotificationSupport()) {
            topics.add(clientConfig.getPushNotificationTraderName());
            if (config.isLoggedIn() && !config.getAppConfig().getDemoMode())
                topics.add(clientConfig.getPushNotificationTraderName() + "_" + config.getUsername());
        }
        Log.i("Firebase", "subscribed to topics " + topics);
    }

    /** A message sent to the topic. */
    public static void receive(AppContext appContext, String topic, String title, String text) {
        if (topics.contains(topic))
            appContext.getModule(NotificationsModule.class).onMessageReceived(title, text);
    }
}
