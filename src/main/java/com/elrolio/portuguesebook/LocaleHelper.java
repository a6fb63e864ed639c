/*
 * Switches the app's resources to a chosen language by replacing the locale in a copy of the
 * current configuration.
 */
package com.elrolio.portuguesebook;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    // applies the stored app language: app_lang 0 is Turkish, any other value English
    public static void onCreate(Context context) {
        // A missing key gives 0, so the first run uses Turkish.
        int langSecim = context.getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getInt("app_lang", 0);
        setLocale(context, langSecim == 0 ? "tr" : "en");
    }

    public static void setLocale(Context context, String lang) {
        Resources res = context.getResources();
        // Changes a copy, which updateConfiguration then applies to the resources.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(lang));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
