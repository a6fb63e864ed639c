/*
 * Handles a time picked in SettingsActivity's reminder picker. It copies the hour and minute into
 * the fragment's secSaat and secDakika, shows them as "H:MM", and stores them under "hatirlatici".
 * While the reminder checkbox is checked, it reschedules the daily NotificationReceiver alarm at
 * the next occurrence of that time, using the Calendar the fragment's checkbox handler also uses.
 */
package com.elrolio.portuguesebook;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SettingsTimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final SettingsActivity settings;
    final Calendar calendar;
    final TextView secilenSaat;
    final CheckBox ayarlarHatirlaticiCheck;
    /**
     * Used only as a Context source for the intent, the PendingIntent and AlarmManager.
     */
    final View view;



    SettingsTimeSetListener(SettingsActivity settings, Calendar calendar, TextView secilenSaat, CheckBox ayarlarHatirlaticiCheck, View view) {

        this.settings = settings;
        this.calendar = calendar;
        this.secilenSaat = secilenSaat;
        this.ayarlarHatirlaticiCheck = ayarlarHatirlaticiCheck;
        this.view=view;

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        // Updating the fragment's fields lets a later checkbox toggle schedule this same time.
        settings.secSaat = selectedHour;
        settings.secDakika = selectedMinute;

        // today again, as an earlier pick may have moved the shared calendar to tomorrow
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,selectedHour);
        calendar.set(Calendar.MINUTE,selectedMinute);

        secilenSaat.setText(String.format(Locale.ROOT, "%d:%02d", selectedHour, selectedMinute));
        // The hour and minute are stored before any date roll, so the preferences hold the time of
        // day only.
        settings.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putInt("saat",selectedHour).putInt("dakika",selectedMinute).apply();
        // For example, picking 6:30 at 8:00 moves the trigger to 6:30 tomorrow, while picking
        // 22:00 at 8:00 keeps today.
        if (calendar.getTime().compareTo(new Date()) < 0)
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        // With the checkbox unchecked, only the time is saved and no alarm is set here.
        if(ayarlarHatirlaticiCheck.isChecked()){
            Intent intent = new Intent(view.getContext(), NotificationReceiver.class);
            // Request code 0 with the same explicit intent matches the fragment's PendingIntent,
            // so this replaces any existing reminder alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }

        }
    }

}
