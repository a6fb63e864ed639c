/*
 * Handles a time picked in SettingsActivityFlat's reminder picker. It copies the hour and minute
 * into the fragment's secSaat and secDakika, shows and stores them under "hatirlatici", and, while
 * the reminder switch is on, reschedules the daily NotificationReceiver alarm for the next
 * occurrence of that time. The Calendar it gets is the same object the fragment's switch handler
 * uses.
 */
package com.elrolio.portuguesebook;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SettingsActivityFlatTimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final SettingsActivityFlat settingsActivityFlat;
    final Calendar calendar;
    final TextView secilenSaat;
    final SwitchCompat ayarlarHatirlaticiCheck;
    /**
     * Used only as a Context source for the intent, the PendingIntent and AlarmManager.
     */
    final View view;



    SettingsActivityFlatTimeSetListener(SettingsActivityFlat settings, Calendar calendar, TextView secilenSaat, SwitchCompat ayarlarHatirlaticiCheck, View view) {

        this.settingsActivityFlat = settings;
        this.calendar = calendar;
        this.secilenSaat = secilenSaat;
        this.ayarlarHatirlaticiCheck = ayarlarHatirlaticiCheck;
        this.view=view;

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        // Updating the fragment's fields lets a later toggle of the switch schedule this same
        // time.
        settingsActivityFlat.secSaat = selectedHour;
        settingsActivityFlat.secDakika = selectedMinute;

        // today again, as an earlier pick may have moved the shared calendar to tomorrow
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,selectedHour);
        calendar.set(Calendar.MINUTE,selectedMinute);

        secilenSaat.setText(String.format(Locale.ROOT, "%d:%02d", selectedHour, selectedMinute));
        // Stored before the date roll. Preferences hold only hour and minute, shown with two
        // minute digits, such as "7:05".
        settingsActivityFlat.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putInt("saat",selectedHour).putInt("dakika",selectedMinute).apply();
        // For example, picking 7:05 at 9:00 rolls to 7:05 tomorrow, while picking 10:00 at 9:00
        // stays today.
        if (calendar.getTime().compareTo(new Date()) < 0)
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        // With the switch off, only the time is saved and no alarm is set here; turning the switch
        // on later schedules it from the updated fields.
        if(ayarlarHatirlaticiCheck.isChecked()){
            Intent intent = new Intent(view.getContext(), NotificationReceiver.class);
            // Request code 0 with the same explicit intent matches the fragment's PendingIntent,
            // so this replaces any existing reminder alarm instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }

        }
    }

}
