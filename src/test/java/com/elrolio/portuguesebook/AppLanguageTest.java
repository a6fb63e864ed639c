/*
 * Checks the language of the home screen's drawer. It writes the stored first-run flag and
 * language choices, starts the home activity, and reads the title of the settings item. Once the
 * first run is done, language 0 gives Turkish and 1 gives English. While the first run is still
 * pending, the device's English is used.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    /** The drawer's settings title of a home screen started with these stored choices (device: English). */
    private String settingsTitle(boolean firstRun, int appLang) {
        // commit writes synchronously, so the values are stored before the activity reads them
        // during setup.
        ApplicationProvider.getApplicationContext().getSharedPreferences("FirstPreference", MODE_PRIVATE).edit()
                .putBoolean("isFirstRuns", firstRun).putInt("book_lang", appLang).putInt("app_lang", appLang).commit();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.settings).getTitle().toString();
    }

    @Test
    public void afterTheFirstRunAppLangZeroShowsTurkishAndOneEnglish() {
        Net.startServer();
        assertEquals("Ayarlar", settingsTitle(false, 0));
        // until the first-run dialog is confirmed the device language is used
        assertEquals("Settings", settingsTitle(true, 0));
        assertEquals("Settings", settingsTitle(false, 1));
    }
}
