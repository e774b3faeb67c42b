/*
 * Signs the user in at the web service and renews the session. login sends a Login_V1 request with
 * the given credentials and stores the returned session id in the config. getSessionRenew wraps
 * the same call in a callback that picks the stored credentials, so a renewal replaces the session
 * id just as a manual sign-in does. onStart opens the login activity with the ModuleParams passed
 * as args.
 */
package de.brilevia.modules.login;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/** Login of the user at the web service and the renewal of its session. */
public class LoginModule extends AppModule {

    public LoginModule(AppContext appContext) {
        super(appContext);
    }

    /**
     * Looks the module up in the app context instead of making a new one.
     */
    public static LoginModule getInstance(AppContext appContext) {
        return appContext.getModule(LoginModule.class);
    }

    public static Object getArgs() {
        return new ModuleParams();
    }

    /**
     * The config is not read; each call returns a new empty parameter object, as getArgs does.
     */
    public static ModuleParams getModuleParams(Config config) {
        return new ModuleParams();
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(LoginScreen.Activity.getIntent(context, (ModuleParams) args));
    }

    /** Logs in at the web service and keeps the new session id. */
    public void login(String username, String password) throws Exception {
        // The session id is stored only after the request returns; a failed login throws and
        // leaves the previous session id in place.
        appContext.getConfig().setSessionId(WebServiceV4.getInstance().getResponseData(new Login_V1(username, password)));
    }

    /** Logs in again with the stored credentials and keeps the new session id. */
    public F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew() {
        return new F.ExceptionMethod<Void, Integer, WebApplicationException>() {
            @Override
            public Integer perform(Void args) throws WebApplicationException {
                // In demo mode the build's demo user logs in.
                Config config = appContext.getConfig();
                boolean demo = config.getAppConfig().getDemoMode();
                // Every failure leaves this method as a WebApplicationException: one from the
                // service passes through unchanged, and any other exception is wrapped with a null
                // first argument. On success the result is always null.
                try {
                    login(demo ? config.getClientConfig().getUsername() : config.getUsername(), demo ? config.getClientConfig().getPassword() : config.getPassword());
                } catch (WebApplicationException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new WebApplicationException(null, ex);
                }
                return null;
            }
        };
    }

    static class Login_V1 extends WebServiceV4Request<String> {
        final String username, password;

        Login_V1(String username, String password) {
            super("WebServiceMethodsDvse.Login.Login_V1");
            this.username = username;
            this.password = password;
        }

        @Override
        public void setData(Map<String, Object> data) {
            // Username and Password are the names under which the service receives the
            // credentials.
            data.put("Username", username);
            data.put("Password", password);
        }

        @Override
        public String fromJSON(WebServiceV4Response response) {
            return response.getItem(null, "SessionId", String.class);
        }
    }
}
