package com.elrolio.portuguesebook.util;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The app under Robolectric, which creates the manifest's content providers only when first asked:
 * this starts them before the app, as a device does (Firebase and Facebook initialise there).
 */
public class TestInitApplication extends InitApplication {

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(p.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
