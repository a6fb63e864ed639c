/*
 * Robolectric tests of the daily reminder set from the settings dialog. reminderOnAt705 picks 7:05
 * in the time picker and ticks the reminder box. The first test checks the "hatirlatici"
 * preferences, the label and the repeating AlarmManager alarm aimed at NotificationReceiver, then
 * unticks the box to cancel it. The second fires that alarm and taps the notification it posts.
 * reminderOnAt705 sets home, which alarms() reads, so it must run before any alarms() call.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Activity hosting the settings dialog; null until reminderOnAt705 sets it, so alarms() cannot
     * be used before that helper.
     */
    private Context home;

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
    }

    /** Settings from the drawer: picks 7:05 and turns the reminder on. */
    private View reminderOnAt705() {
        SettingsActivityFlat settings = SettingsTest.openSettings();
        home = settings.requireActivity();
        View view = settings.requireView();
        view.findViewById(R.id.settingsSaatsec).performClick();
        // getLatestDialog gives the most recently shown dialog, so this cast holds only because
        // the click on settingsSaatsec has just opened the picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        // TimePickerDialog calls its time listener from the positive button, so updateTime alone
        // would store nothing.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time is already stored when the box is ticked, so the alarm set here is expected to
        // carry 7:05.
        view.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        return view;
    }

    @Test
    public void reminderTimeAndSwitchSetTheDailyAlarmAndSwitchOffCancelsIt() {
        View view = reminderOnAt705();
        SharedPreferences prefs = app.getSharedPreferences("hatirlatici", MODE_PRIVATE);
        // The label pads minutes to two digits, so 7 and 5 read "7:05", not "7:5".
        assertEquals("7:05", ((TextView) view.findViewById(R.id.secilenSaat)).getText().toString());
        assertEquals(7, prefs.getInt("saat", 0));
        assertEquals(5, prefs.getInt("dakika", 0));
        assertTrue(prefs.getBoolean("acik", false));
        // The earliest pending alarm, or null when none is scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger must lie ahead of now: run at 9:00, the 7:05 alarm has to fall on the next
        // day.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // operation is the alarm's PendingIntent; its saved intent names the receiver class.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A second click unticks the reminder.
        view.findViewById(R.id.ayarlarHatirlaticiCheck).performClick();
        assertNull(alarms().getNextScheduledAlarm());
        // The default is true, so false can only come from a stored value.
        assertFalse(prefs.getBoolean("acik", true));
    }

    @Test
    public void theAlarmPostsAReminderWhoseTapOpensTheApp() throws Exception {
        reminderOnAt705();
        // send() fires the PendingIntent as the alarm would; the idle then runs the queued
        // broadcast to the receiver.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.hatirlatici_baslik), shadowOf(notification).getContentTitle());
        // Tapping the notification starts the next activity from the application context.
        notification.contentIntent.send();
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
