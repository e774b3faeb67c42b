package de.brilevia.modules.login;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebApplicationException;

/** Login of the user at the web service and the renewal of its session. */
public class LoginModule extends AppModule {

    public LoginModule(AppContext appContext) {
        super(appContext);
    }

    public static LoginModule getInstance(AppContext appContext) {
        return appContext.getModule(LoginModule.class);
    }

    public static Object getArgs() {
        return new ModuleParams();
    }

    public static ModuleParams getModuleParams(Config config) {
        return new ModuleParams();
    }

    /** Logs in again with the stored credentials and keeps the new session id. */
    public F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
