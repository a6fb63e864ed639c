/*
 * Shows a full-screen settings dialog that reads and writes three SharedPreferences files:
 * language indexes in "FirstPreference", a data-saver flag in "veritasarrufu", and a daily
 * reminder's on flag, hour and minute in "hatirlatici". The two language spinners only update
 * fields, and the save button writes both indexes together. Closing through the toolbar compares
 * the fields with the values read at open; if either differs, Main2Activity is restarted in a
 * cleared task. The reminder checkbox schedules or cancels a daily NotificationReceiver alarm from
 * secSaat and secDakika. SettingsTimeSetListener overwrites those two fields on each pick and
 * shares one Calendar with the checkbox handler.
 */
package com.elrolio.portuguesebook;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends DialogFragment{

    DatabaseHelper mDatabaseHelper;
    /**
     * Current spinner positions for book and app language, held here until the save button writes
     * them; 0 and 1 index the adapter's two titles.
     */
    private int islem_secim_index = 0;
    private int islem_secim_index_app = 0;
    private String UID;
    private String URL_PRODUCTS = "http://app-data.example/app/database/kullanici_verileri.php";
    private int veri_kontrol = 0;
    private static final String TABLE_NAME = "Kitaplarim";
    /**
     * Reminder hour (24-hour) and minute. Both are replaced from preferences in onCreateView, and
     * SettingsTimeSetListener writes them directly through package access.
     */
    int secSaat = 20;
    int secDakika = 0;

    private boolean readyToPurchase = false;
    private Boolean subsProOK = false;

    private static final String SUBSCRIPTION_ID = "premium_1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the full-screen theme applies to it.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullScreenDialogStyle;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view=inflater.inflate(R.layout.activity_settings,container,false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_settings);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        toolbar.setTitle(R.string.ayarlar);


        mDatabaseHelper = new DatabaseHelper(view.getContext(), TABLE_NAME);

        //Language

        String[] islem_basliklari={"T\u00fcrk\u00e7e","English"};
        Spinner liste_secim = view.findViewById(R.id.spinner_settings);
        Spinner liste_secim_app = view.findViewById(R.id.spinner_settings_lang);
        // One adapter feeds both spinners, so a stored index names the same language in either
        // spinner.
        ArrayAdapter<String> adapter= new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,islem_basliklari);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        liste_secim.setAdapter(adapter);
        liste_secim_app.setAdapter(adapter);

        // Missing keys default to 0, the first title.
        islem_secim_index =this.getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("book_lang",0);
        islem_secim_index_app =this.getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("app_lang",0);

        // Snapshot taken at open; the close handler compares the live fields against it to decide
        // whether to restart.
        final int savedBookLang = islem_secim_index;
        final int savedAppLang = islem_secim_index_app;

        // If restoring the selection fires onItemSelected, that handler only copies the position
        // into a field, so nothing is written.
        liste_secim.setSelection(savedBookLang);
        liste_secim_app.setSelection(savedAppLang);


        liste_secim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                islem_secim_index=position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        liste_secim_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                islem_secim_index_app=position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button savelang = view.findViewById(R.id.save_settings);
        savelang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast,v.findViewById(R.id.custom_toast_layout_id));
                TextView text = layout.findViewById(R.id.textToast);
                text.setText(R.string.saved);
                Toast toast = new Toast(getContext());
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 30);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

                // This is the only place the language indexes are stored; a pick made without
                // pressing save still differs from the snapshot, so closing restarts anyway.
                getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).edit().putInt("book_lang", islem_secim_index).putInt("app_lang", islem_secim_index_app).apply();

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If both are unchanged, the dialog closes as on back. Otherwise a new task
                // holding Main2Activity replaces the current one; for example, saved 0/0 with
                // picks 1/0 restarts.
                if (islem_secim_index == savedBookLang && islem_secim_index_app == savedAppLang) {
                    getDialog().onBackPressed();

                } else {
                    Intent intent = new Intent(getDialog().getContext(), Main2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getDialog().dismiss();
                }
            }
        });


        //Data Saver
        CheckBox veriTasarrufu = view.findViewById(R.id.checkboxVeri);
        // Defaults to false when unset; the click handler writes the checkbox's new state at once.
        boolean acikmi = this.getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).getBoolean("acik",false);
        if(acikmi){veriTasarrufu.setChecked(true);}
        veriTasarrufu.setOnClickListener(v -> {
            boolean checkControl = ((CheckBox) v).isChecked();
            if (checkControl){
                getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).edit().putBoolean("acik",true).apply();
            } else {getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).edit().putBoolean("acik",false).apply();}
        });




        //Notification

        TextView secilenSaat = view.findViewById(R.id.secilenSaat);
        // One Calendar shared with SettingsTimeSetListener and the checkbox handler; both set hour
        // and minute on it and may move it a day forward.
        final Calendar calendar = Calendar.getInstance();
        CheckBox ayarlarHatirlaticiCheck = view.findViewById(R.id.ayarlarHatirlaticiCheck);
        boolean hatirlaticiAcik = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getBoolean("acik",false);
        // Use the saved reminder time so toggling the reminder schedules the time that is shown
        secSaat = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("saat",20);
        secDakika = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("dakika",0);
        // Locale.ROOT keeps the digits ASCII and minutes are zero-padded, so 20 and 0 show as
        // "20:00".
        String saatDegeri = String.format(Locale.ROOT, "%d:%02d", secSaat, secDakika);
        secilenSaat.setText(saatDegeri);
        // Restored before the change listener is attached below, so showing the saved state does
        // not reschedule the alarm.
        if(hatirlaticiAcik){ayarlarHatirlaticiCheck.setChecked(true);}

        Button saatsec = view.findViewById(R.id.settingsSaatsec);
        saatsec.setOnClickListener(v -> {
            // The picker opens at the current clock time, not at the saved reminder time.
            final Calendar calendar1 = Calendar.getInstance();
            int hour = calendar1.get(Calendar.HOUR_OF_DAY);
            int minute = calendar1.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),new SettingsTimeSetListener(this,calendar,secilenSaat,ayarlarHatirlaticiCheck,view), hour, minute, true);

            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        ayarlarHatirlaticiCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Applies the stored hour and minute to the shared calendar, keeping whatever date it
            // last held, and moves it one day on if that moment has passed. For example, at 21:00
            // with 20:00 chosen, the first alarm is 20:00 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY,secSaat);
            calendar.set(Calendar.MINUTE,secDakika);
            if (calendar.getTime().compareTo(new Date()) < 0)
                calendar.add(Calendar.DAY_OF_MONTH, 1);

            Intent intent = new Intent(view.getContext(), NotificationReceiver.class);
            // Request code 0 and the same explicit intent are used everywhere the reminder is
            // scheduled, which yields the same PendingIntent. Scheduling therefore replaces the
            // earlier alarm, and cancel finds it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);

            if(isChecked){
                if (alarmManager != null) {
                    // Repeats about daily from the first trigger; inexact delivery lets the system
                    // shift it.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
                getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putBoolean("acik",true).apply();

            }else {
                alarmManager.cancel(pendingIntent);
                getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putBoolean("acik",false).apply();

            }

        });


        // Colours the status bar on API 21 and up, where drawing the system bar background is
        // supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }


        return view;
    }


    /**
     * Sets the JVM default locale and updates this activity's resources for lang; views already
     * inflated keep their old text.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Returns early when no dialog exists, as when the fragment is not shown as a dialog.
        if (getDialog() == null) {
            return;
        }

        // Stretches the shown window to the full screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }


}
