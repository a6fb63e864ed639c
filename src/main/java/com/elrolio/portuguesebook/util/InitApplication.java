package com.elrolio.portuguesebook.util;

import android.app.Application;

public class InitApplication extends Application {

    private static InitApplication instance;

    public static InitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // the dark-mode choice stored by the settings dialog
    public boolean isNightModeEnabled() {
        return getSharedPreferences("karanlikmod", MODE_PRIVATE).getBoolean("DARK_MODE", false);
    }
}
