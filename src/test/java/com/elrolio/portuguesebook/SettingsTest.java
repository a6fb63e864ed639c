/*
 * Robolectric tests of the settings dialog SettingsActivityFlat, reached from Main2Activity's
 * drawer. openSettings is shared with ReminderTest and returns the dialog fragment once it is
 * shown. Each test works its controls, then reads the SharedPreferences files they write.
 * Depending on the change, closing either restarts Main2Activity or only dismisses the dialog.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The home screen after the first-run dialog, with the drawer's "settings" picked. */
    static SettingsActivityFlat openSettings() {
        Net.startServer();
        // commit() writes at once, so Main2Activity sees the flag while it is being set up.
        ApplicationProvider.getApplicationContext().getSharedPreferences("FirstPreference", MODE_PRIVATE)
                .edit().putBoolean("isFirstRuns", false).commit();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The activity's drawer listener is called directly, as a tap on the "settings" item would
        // call it.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.settings));
        // Showing the dialog is a pending fragment transaction; without this idle,
        // findFragmentByTag would return null.
        shadowOf(getMainLooper()).idle();
        return (SettingsActivityFlat) home.getSupportFragmentManager().findFragmentByTag("SettingsTag");
    }

    private static SharedPreferences prefs(String name) {
        return ApplicationProvider.getApplicationContext().getSharedPreferences(name, MODE_PRIVATE);
    }

    private static void pick(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void languagesAndDataSavingAreStoredAndALanguageChangeRestartsHome() {
        SettingsActivityFlat settings = openSettings();
        View view = settings.requireView();
        pick(view, R.id.spinner_settings, 1);
        pick(view, R.id.spinner_settings_lang, 1);
        // Spinner position 1 is stored as the index itself.
        assertEquals(1, prefs("FirstPreference").getInt("book_lang", 0));
        assertEquals(1, prefs("FirstPreference").getInt("app_lang", 0));
        view.findViewById(R.id.checkboxVeri).performClick();
        assertTrue(prefs("veritasarrufu").getBoolean("acik", false));

        // After a language change, closing starts Main2Activity instead of only dismissing.
        view.findViewById(R.id.settingsClose).performClick();
        Intent restart = shadowOf(settings.requireActivity()).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
        // assertEquals on the whole flag set means exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void closingWithoutALanguageChangeOnlyCloses() {
        SettingsActivityFlat settings = openSettings();
        Main2Activity home = (Main2Activity) settings.requireActivity();
        assertTrue(settings.getDialog().isShowing());
        settings.requireView().findViewById(R.id.settingsClose).performClick();
        shadowOf(getMainLooper()).idle();
        // isAdded false shows the dialog fragment was removed once the close click had been run.
        assertFalse(settings.isAdded());
        // Null means closing started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void darkModeIsStoredAndRestartsHomeInNightMode() {
        SettingsActivityFlat settings = openSettings();
        Main2Activity home = (Main2Activity) settings.requireActivity();
        settings.requireView().findViewById(R.id.checkboxKaranlikmod).performClick();
        assertTrue(prefs("karanlikmod").getBoolean("DARK_MODE", false));
        // The night mode is read from AppCompatDelegate's process-wide default, not from the
        // activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Home finishes and a new Main2Activity is started in its place.
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theTwoNotificationSwitchesPullEachOther() {
        View view = openSettings().requireView();
        SwitchCompat genel = view.findViewById(R.id.settingGenel);
        SwitchCompat yeni = view.findViewById(R.id.settings_newBook);
        // The general switch starts on.
        assertTrue(genel.isChecked());
        // General off first, so the next click tests whether new books turns it back on.
        genel.performClick();
        yeni.performClick(); // new books on turns the general switch back on
        assertTrue(genel.isChecked());
        assertTrue(prefs("ayarlar").getBoolean("settings_genel", false));
        assertTrue(prefs("ayarlar").getBoolean("new_books", false));
        genel.performClick(); // general off turns new books off
        assertFalse(yeni.isChecked());
        // Defaults of true mean these falses can only be stored values.
        assertFalse(prefs("ayarlar").getBoolean("new_books", true));
        assertFalse(prefs("ayarlar").getBoolean("settings_genel", true));
    }

    @Test
    public void olderSettingsDialogSavesBothLanguagesWithItsButton() {
        // The flat dialog is opened only to get an activity whose fragment manager can host the
        // older dialog.
        SettingsActivityFlat flat = openSettings();
        SettingsActivity settings = new SettingsActivity();
        settings.show(flat.requireActivity().getSupportFragmentManager(), "SettingsOld");
        // show() is a fragment transaction; the idle commits it so requireView has a view.
        shadowOf(getMainLooper()).idle();
        View view = settings.requireView();
        pick(view, R.id.spinner_settings, 1);
        pick(view, R.id.spinner_settings_lang, 1);
        assertEquals(0, prefs("FirstPreference").getInt("book_lang", 0)); // nothing stored before Save
        view.findViewById(R.id.save_settings).performClick();
        assertEquals(1, prefs("FirstPreference").getInt("book_lang", 0));
        assertEquals(1, prefs("FirstPreference").getInt("app_lang", 0));
    }
}
