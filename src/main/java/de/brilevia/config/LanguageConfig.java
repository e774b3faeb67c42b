package de.brilevia.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import de.brilevia.enums.ELanguage;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The UI language: the one chosen in the settings, else the device's, else the build's fallback.
 * Its number (sprNr) is the position in ELanguage plus one.
 */
public class LanguageConfig {
    static final String PREFERENCES = "language", KEY = "selected";

    ELanguage selected;

    public LanguageConfig(Context context, ClientConfig clientConfig) {
        String saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
        selected = find(saved);
        if (selected == null) selected = find(Locale.getDefault().getLanguage());
        if (selected == null) selected = find(clientConfig.getSprCode());
        if (selected == null) selected = ELanguage.values()[0];
    }

    static ELanguage find(String code) {
        for (ELanguage language : ELanguage.values())
            if (language.name().equalsIgnoreCase(code)) return language;
        return null;
    }

    public ELanguage getSelected() {
        return selected;
    }

    public List<ELanguage> getLanguages() {
        return Arrays.asList(ELanguage.values());
    }

    public Integer getSprNr() {
        return selected.ordinal() + 1;
    }

    /** Stores the language and applies it to the app's resources (a null language is ignored). */
    public void setLanguage(ELanguage language, Context context) {
        if (language == null) return;
        selected = language;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY, language.name()).apply();
        apply(context.getApplicationContext().getResources());
    }

    /** Applies the language to the activity's resources. */
    public void updateLanguage(Activity activity) {
        apply(activity.getResources());
    }

    void apply(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(selected.name()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
