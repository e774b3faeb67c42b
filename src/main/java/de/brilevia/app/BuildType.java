package de.brilevia.app;

import de.brilevia.teccat.core.R;

/** Kind of build: the dev (test trader) app is "dev", every other build "prod". */
public class BuildType {
    public static String getType() {
        return isDev() ? "dev" : "prod";
    }

    /** Same rule as ClientConfig.isDevApp, read before the config exists. */
    public static boolean isDev() {
        return "de.brilevia.testtraderro".equals(TeccatApp.getContext().getString(R.string.applicationId));
    }

    public static boolean isProd() {
        return !isDev();
    }

    public static boolean isStaging() {
        return false;
    }
}
