// Stand-in for GalleLio's (the maker's EPUB reader) AppUtil: the Config the reader last kept, in SharedPreferences.
package com.gallelio.util;

import android.content.Context;

import com.gallelio.Config;

import org.json.JSONException;

public class AppUtil {
    private static final String PREFS = "gallelio";

    /** Null when the reader has kept none. */
    public static Config getSavedConfig(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("config", null);
        try {
            return json == null ? null : Config.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveConfig(Context context, Config config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("config", config.toJson()).apply();
    }
}
