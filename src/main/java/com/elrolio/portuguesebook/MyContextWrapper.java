/*
 * Builds a context whose resources resolve in a chosen language, and leaves the passed context's
 * own configuration unchanged.
 */
package com.elrolio.portuguesebook;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    // a context whose resources use the given language ("tr" or "en")
    public static ContextWrapper wrap(Context context, String language) {
        // The configuration is copied first, so only the copy's locale changes and the original
        // context keeps its settings.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
