package com.elrolio.portuguesebook.util;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class InitApplication extends Application {

    private static InitApplication instance;
    private RequestQueue requestQueue;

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

    // one Volley queue for the whole app, so its worker threads start once and not for each request
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
