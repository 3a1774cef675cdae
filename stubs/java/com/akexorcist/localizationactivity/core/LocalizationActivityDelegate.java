// Replacement for the Localization library's LocalizationActivityDelegate (not served here): keeps the
// chosen language in SharedPreferences and hands the activity contexts and resources in that language.
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationActivityDelegate {
    private static final String PREFERENCES = "localization";
    private static final String KEY_LANGUAGE = "language";

    private final Activity activity;
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    private Locale currentLanguage;
    private Resources localizedResources;
    private Context localizedApplicationContext;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    public void onCreate() {
        currentLanguage = getLanguage(activity);
    }

    /**
     * Recreates the activity when the language was changed while it was in the background.
     */
    public void onResume(Context context) {
        if (!getLanguage(context).equals(currentLanguage)) {
            activity.recreate();
        }
    }

    /**
     * The stored language, or the device's when none was chosen.
     */
    public Locale getLanguage(Context context) {
        String language = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, null);
        return new Locale(language == null ? Locale.getDefault().getLanguage() : language);
    }

    public void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        if (locale.equals(getLanguage(context))) {
            return;
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language).apply();
        for (OnLocaleChangedListener listener : listeners) {
            listener.onBeforeLocaleChanged();
        }
        currentLanguage = locale;
        activity.recreate();
        for (OnLocaleChangedListener listener : listeners) {
            listener.onAfterLocaleChanged();
        }
    }

    public Context attachBaseContext(Context context) {
        return localize(context, getLanguage(context));
    }

    public Context getApplicationContext(Context applicationContext) {
        Locale locale = getLanguage(applicationContext);
        if (localizedApplicationContext == null
                || !locale.equals(localizedApplicationContext.getResources().getConfiguration().locale)) {
            localizedApplicationContext = localize(applicationContext, locale);
        }
        return localizedApplicationContext;
    }

    /**
     * Called for every resource lookup, so the given resources are returned as they are when they
     * already carry the language, and a localized copy is kept otherwise.
     */
    public Resources getResources(Resources resources) {
        Context base = activity.getBaseContext();
        if (base == null) {
            return resources;
        }
        Locale locale = getLanguage(base);
        if (locale.equals(resources.getConfiguration().locale)) {
            return resources;
        }
        if (localizedResources == null || !locale.equals(localizedResources.getConfiguration().locale)) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            localizedResources = base.createConfigurationContext(configuration).getResources();
        }
        return localizedResources;
    }

    private static Context localize(Context context, Locale locale) {
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
