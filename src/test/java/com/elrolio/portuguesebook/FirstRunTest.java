/*
 * Runs the first start of the home screen. The language dialog must appear and offer two choices,
 * and on confirm it stores the choice and a finished-first-run flag in the FirstPreference
 * preferences. Picking Turkish on an English device makes the home screen start itself again, and
 * the restarted screen must show Turkish strings without a new dialog.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstStartAsksLanguageOnceAndAppliesTheChoice() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Spinner spinner = dialog.findViewById(R.id.spinner_acilis);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(0); // Türkçe, on the English test device
        // Idling delivers the spinner's selection callback before the button reads the choice.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.button_dialog).performClick();

        SharedPreferences prefs = home.getSharedPreferences("FirstPreference", MODE_PRIVATE);
        // The flag defaults to true when missing, so false proves it was written.
        assertFalse(prefs.getBoolean("isFirstRuns", true));
        // Spinner position 0 is stored as book_lang 0.
        assertEquals(0, prefs.getInt("book_lang", -1));
        assertFalse(dialog.isShowing());
        // a choice other than the device language restarts the home screen in that language
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class, restart).setup().get();
        // A Turkish string proves the restarted screen uses the chosen language.
        assertEquals("Kitaplarım", again.getString(R.string.kitaplar_m));
        // The latest dialog is still the first one, so the restarted screen asked no question.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
