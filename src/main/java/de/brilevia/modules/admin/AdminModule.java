/*
 * Module for two admin list screens, the trader's users and the user's push notifications,
 * together with their data types and web requests. The two args getters return a Screen value, and
 * onStart passes it to AdminActivity. The activity then loads GetUsers_V1 or
 * GetPushNotifications_V1 and shows the items through their toString.
 */
package de.brilevia.modules.admin;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.admin.ui.AdminActivity;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Arrays;
import java.util.List;

/** Admin screens of the user: user administration and push notifications. */
public class AdminModule extends AppModule {

    /** The module's screens; the start argument names one. */
    public enum Screen { AdminUser, PushNotifications }

    /** A user of the trader. */
    public static class User {
        public String Username;
        public String DisplayName;

        @Override
        public String toString() {
            // This text is the list row. For example, DisplayName "Sales" with Username "s1" gives
            // "Sales (s1)".
            return DisplayName + " (" + Username + ")";
        }
    }

    /** A push notification sent to the user. */
    public static class PushNotification {
        public String Title;
        public String Text;

        @Override
        public String toString() {
            // The title and the text appear on two lines of one list row.
            return Title + "\n" + Text;
        }
    }

    public AdminModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getAdminScreenArgs() {
        // The Screen constant is the whole start argument; no Bundle is built.
        return Screen.AdminUser;
    }

    public static Object getPushNotificationsScreenArgs() {
        return Screen.PushNotifications;
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        // args must be one of the Screen values returned by the two getters, because any other
        // type fails this cast.
        context.startActivity(AdminActivity.getIntent(context, (Screen) args));
    }

    /** The trader's users, for the admin. */
    public static class GetUsers_V1 extends WebServiceV4Request<List<User>> {
        public GetUsers_V1() {
            super("WebServiceMethodsDvse.Admin.GetUsers_V1");
        }

        @Override
        public List<User> fromJSON(WebServiceV4Response response) {
            // Arrays.asList returns a fixed-size list backed by the deserialized array.
            return Arrays.asList(response.getItem(deserializer.create(), "Users", User[].class));
        }
    }

    /** The push notifications sent to the user. */
    public static class GetPushNotifications_V1 extends WebServiceV4Request<List<PushNotification>> {
        public GetPushNotifications_V1() {
            super("WebServiceMethodsDvse.Admin.GetPushNotifications_V1");
        }

        @Override
        public List<PushNotification> fromJSON(WebServiceV4Response response) {
            return Arrays.asList(response.getItem(deserializer.create(), "Notifications", PushNotification[].class));
        }
    }
}
