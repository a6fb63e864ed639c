package com.elrolio.portuguesebook.util;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which creates the manifest's content providers only when first asked:
 * this starts them before the app, as a device does (Firebase and Facebook initialise there). Each test's app is
 * also a fresh process: the lists' static paging flags, which the JVM keeps between tests, start over.
 */
public class TestInitApplication extends InitApplication {
    private static final String[] PAGED = {"Tab1", "Tab2", "Tab3", "EncokOkunanlar", "fragments.AlintiFragment"};

    @Override
    public void onCreate() {
        try {
            for (String screen : PAGED) {
                Field loadmore = Class.forName("com.elrolio.portuguesebook." + screen).getDeclaredField("loadmore");
                loadmore.setAccessible(true);
                loadmore.setBoolean(null, true);
            }
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(p.authority).close();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
