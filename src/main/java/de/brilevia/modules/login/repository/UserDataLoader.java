/*
 * Fetches the signed-in user's data with GetUserData_V1, stores it as the config's user config,
 * marks the config as logged in and then announces the change with a UserChangedEventArgs event.
 */
package de.brilevia.modules.login.repository;

import android.os.Handler;

import de.brilevia.app.UserChangedEventArgs;
import de.brilevia.config.Config;
import de.brilevia.config.UserConfig;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

/** Loads the logged-in user's data into the config. */
public class UserDataLoader extends AsyncDataLoader<Void, Void> {

    @Override
    protected Void run(Handler handler, Void input) throws Exception {
        // Without a session the request logs in first (the session renewal of WebServiceV4).
        UserConfig userConfig = WebServiceV4.getInstance().getResponseData(new GetUserData_V1());
        Config config = getAppContext().getConfig();
        // The config is updated before the event is posted, so handlers see the new user and the
        // logged-in flag when they run.
        config.setUserConfig(userConfig);
        config.setLoggedIn(true);
        // The event is posted through the handler instead of raised here, so its listeners run on
        // the handler's thread rather than the loader's.
        handler.post(() -> getAppContext().getAppEvents().onEvent(this, new UserChangedEventArgs()));
        return null;
    }

    static class GetUserData_V1 extends WebServiceV4Request<UserConfig> {
        GetUserData_V1() {
            super("WebServiceMethodsDvse.Login.GetUserData_V1");
        }

        @Override
        public UserConfig fromJSON(WebServiceV4Response response) {
            return response.getItem(deserializer.create(), UserConfig.class);
        }
    }
}
