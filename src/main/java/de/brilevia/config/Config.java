/*
 * Joins the build settings, stored settings, UI language and the session's user data into one
 * object, and resolves each value by precedence, such as a stored debug URL over the build's
 * service URL or the user's currency over the build default. ClientConfig is built first because
 * the stored settings and the language both take values from it. The user data is swapped rather
 * than changed in place. Since Rights reads it through getUserConfig each time, a new login or a
 * logout takes effect at once.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.brilevia.core.F;

import java.util.List;

/**
 * The app's configuration: the build's (ClientConfig), the stored settings (AppConfig), the UI
 * language, and the session with the logged-in user's data (UserConfig).
 */
public class Config {
    final ClientConfig clientConfig;
    final AppConfig appConfig = new AppConfig();
    final LanguageConfig languageConfig;
    UserConfig userConfig = new UserConfig();
    String sessionId;
    boolean loggedIn;
    Drawable customLogo;

    public Config(Context context) {
        clientConfig = new ClientConfig(context);
        // The build's clear-credentials-after-update flag is passed into reading the stored
        // settings, so clientConfig must exist first.
        appConfig.read(context, clientConfig.getClearCredentialsAfterUpdate());
        languageConfig = new LanguageConfig(context, clientConfig);
    }

    public ClientConfig getClientConfig() { return clientConfig; }

    public AppConfig getAppConfig() { return appConfig; }

    public LanguageConfig getLanguageConfig() { return languageConfig; }

    public UserConfig getUserConfig() { return userConfig; }

    public void setUserConfig(UserConfig userConfig) { this.userConfig = userConfig; }

    public String getSessionId() { return sessionId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public boolean isLoggedIn() { return loggedIn; }

    /** Logging out drops the user's data with its rights. */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // True keeps the current UserConfig, so the user's data must come through setUserConfig;
        // false installs an empty one, leaving every module check false.
        if (!loggedIn) userConfig = new UserConfig();
    }

    public boolean isTablet() { return clientConfig.isTablet(); }

    public boolean isNavigationDrawerEnabled() { return true; }

    public Drawable getCustomLogo() { return customLogo; }

    public void setCustomLogo(Bitmap bitmap, Resources resources) {
        // A null bitmap clears the logo instead of wrapping null.
        customLogo = bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }

    /** The user's name while logged in, else null. */
    public String getDisplayUserName() {
        return loggedIn ? F.defaultIfNullOrEmpty(userConfig.DisplayName, appConfig.getUsername()) : null;
    }

    public String getUsername() { return appConfig.getUsername(); }

    public String getPassword() { return appConfig.getPassword(); }

    public Integer getSprNr() { return languageConfig.getSprNr(); }

    public String getSprName() { return languageConfig.getSelected().toString(); }

    public String getDefaultCurrencyCode() {
        return F.defaultIfNullOrEmpty(userConfig.Currency, clientConfig.getDefaultCurrencyCode());
    }

    public boolean isDebugServiceUrlUsed() { return !F.isNullOrEmpty(appConfig.getDebugUrl()); }

    /** The debug URL from the settings when set, else the build's service URL. */
    public String getServiceUrl() {
        return isDebugServiceUrlUsed() ? appConfig.getDebugUrl() : clientConfig.getServiceUrl();
    }

    /**
     * Fixed, not read from any configuration.
     */
    public int getArticleListPageSize() { return 20; }

    public boolean hasMultiInstanceBasket() { return userConfig.MultiInstanceBasket; }

    /**
     * Order rights come from the current UserConfig, so they become false after logout.
     */
    public boolean canSendOrder() { return userConfig.CanSendOrder; }

    public boolean canAddRepairTimesToBasket() { return userConfig.RepairTimesToBasket; }

    public boolean canAcessPushNotification() { return loggedIn && clientConfig.hasPushNotificationSupport(); }

    public boolean hasFastCalculator() { return userConfig.has("FastCalculator"); }

    /**
     * Returns the user's own list, not a copy; it is empty before login.
     */
    public List<String> getPrivacyPolicyUrls() { return userConfig.PrivacyPolicyUrls; }
}
