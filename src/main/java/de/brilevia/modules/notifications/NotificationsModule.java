/*
 * Shows the trader's push messages as system notifications and keeps the push topic subscriptions
 * in step with the user. The constructor registers for user changes and subscribes to the topics
 * again each time. onMessageReceived builds one notification per message, and each opens the
 * push-notifications screen of the admin activity.
 */
package de.brilevia.modules.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.brilevia.app.AppContext;
import de.brilevia.app.UserChangedEventArgs;
import de.brilevia.app.firebase.Firebase;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.admin.AdminModule;
import de.brilevia.modules.admin.ui.AdminActivity;
import de.brilevia.teccat.core.R;

/**
 * Push notifications of the trader. Made at start: the push topics follow the user, and each
 * push message is shown as a notification that opens the push-notifications screen.
 */
public class NotificationsModule extends AppModule {
    static final String CHANNEL = "push";
    /**
     * Counts the notifications posted by this instance; it starts at 0, so the first message gets
     * id 1.
     */
    int lastId;

    public NotificationsModule(AppContext appContext) {
        super(appContext);
        appContext.getAppEvents().addEventHandler(this, UserChangedEventArgs.class, (sender, args) -> Firebase.subscribeToTopics(appContext));
    }

    /** A push message of a subscribed topic (from the push service). */
    public void onMessageReceived(String title, String text) {
        Context context = appContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Channels exist only from Android 8 on. Creating the channel on every message does not
        // add a second channel, because creating one that already exists leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.textPushNotification), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL);
        }
        Intent intent = AdminActivity.getIntent(context, AdminModule.Screen.PushNotifications).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Incrementing lastId gives each message its own notification id and its own request code,
        // so a new message neither replaces the previous notification nor reuses its pending
        // intent.
        manager.notify(++lastId, builder.setSmallIcon(R.drawable.sm_push_notification).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, lastId, intent, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
