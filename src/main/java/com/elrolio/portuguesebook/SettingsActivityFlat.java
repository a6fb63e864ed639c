/*
 * Shows a full-screen settings dialog in a flat layout that saves each choice as soon as it
 * changes: book and app language, data saver, dark mode, a daily reminder, and two linked
 * notification switches. Dark mode applies the night mode to the whole app and replaces the host
 * activity with Main2Activity at once. A language change restarts Main2Activity in a cleared task
 * only when the close icon is tapped. The reminder switch and SettingsActivityFlatTimeSetListener
 * share one Calendar and the secSaat/secDakika fields, and both schedule the same
 * NotificationReceiver broadcast, so each call replaces the previous alarm.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsActivityFlat extends DialogFragment{

    DatabaseHelper mDatabaseHelper;
    /**
     * Live spinner positions; unlike the plain settings screen, every selection is also written to
     * preferences straight away.
     */
    private int islem_secim_index = 0;
    private int islem_secim_index_app = 0;
    private String UID;
    private String URL_PRODUCTS = "http://app-data.example/app/database/kullanici_verileri.php";
    private int veri_kontrol = 0;
    private static final String TABLE_NAME = "Kitaplarim";
    /**
     * Reminder hour (24-hour) and minute, loaded in onCreateView and overwritten by
     * SettingsActivityFlatTimeSetListener on each pick.
     */
    int secSaat = 20;
    int secDakika = 0;

    private boolean readyToPurchase = false;
    private Boolean subsProOK = false;

    private static final String SUBSCRIPTION_ID_ESKI = "premium_1";
    private static final String SUBSCRIPTION_ID_MONTH = "premium_month";
    private static final String SUBSCRIPTION_ID_YEAR = "premium_year";

    /**
     * Preference key for the dark-mode flag inside the "karanlikmod" file.
     */
    static String DARK_MODE = "DARK_MODE";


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

        View view=inflater.inflate(R.layout.activity_setting_flat,container,false);


        mDatabaseHelper = new DatabaseHelper(view.getContext(), TABLE_NAME);

        //Language

        String[] islem_basliklari={"T\u00fcrk\u00e7e","English"};
        Spinner liste_secim = view.findViewById(R.id.spinner_settings);
        Spinner liste_secim_app = view.findViewById(R.id.spinner_settings_lang);
        // One adapter feeds both spinners, so index 0 or 1 means the same title in each.
        ArrayAdapter<String> adapter= new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,islem_basliklari);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        liste_secim.setAdapter(adapter);
        liste_secim_app.setAdapter(adapter);

        islem_secim_index =this.getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("book_lang",0);
        islem_secim_index_app =this.getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("app_lang",0);

        // Values at open, compared on close to decide whether Main2Activity must be restarted.
        final int savedBookLang = islem_secim_index;
        final int savedAppLang = islem_secim_index_app;

        liste_secim.setSelection(savedBookLang);
        liste_secim_app.setSelection(savedAppLang);


        liste_secim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                islem_secim_index=position;
                // Saved on every selection. If restoring the selection triggers this, it only
                // rewrites the stored value.
                getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).edit().putInt("book_lang", islem_secim_index).apply();


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        liste_secim_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                islem_secim_index_app=position;
                getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).edit().putInt("app_lang",islem_secim_index_app).apply();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Data Saver
        SwitchCompat veriTasarrufu = view.findViewById(R.id.checkboxVeri);
        // Defaults to false; each click stores the switch's new state.
        boolean acikmi = this.getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).getBoolean("acik",false);
        if(acikmi){veriTasarrufu.setChecked(true);}
        veriTasarrufu.setOnClickListener(v -> {
            boolean checkControl = ((SwitchCompat) v).isChecked();
            if (checkControl){
                getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).edit().putBoolean("acik",true).apply();
            } else {getActivity().getSharedPreferences("veritasarrufu",Context.MODE_PRIVATE).edit().putBoolean("acik",false).apply();}
        });

        //Dark-Mode
        SwitchCompat karanlikSwitch = view.findViewById(R.id.checkboxKaranlikmod);
        // Restored before the click listener is attached; a click listener does not fire on
        // setChecked anyway.
        boolean isDarkMode = this.getActivity().getSharedPreferences("karanlikmod",Context.MODE_PRIVATE).getBoolean(DARK_MODE,false);
        if(isDarkMode){karanlikSwitch.setChecked(true);}
        karanlikSwitch.setOnClickListener(v -> {
            boolean checkControl = ((SwitchCompat) v).isChecked();
            if (checkControl){
                // setDefaultNightMode affects every AppCompat activity in the process.
                // Main2Activity is then started fresh and the host activity finished, so the
                // dialog goes away with it.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                getActivity().getSharedPreferences("karanlikmod",Context.MODE_PRIVATE).edit().putBoolean(DARK_MODE,true).apply();
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                getActivity().getSharedPreferences("karanlikmod",Context.MODE_PRIVATE).edit().putBoolean(DARK_MODE,false).apply();
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });



        //Notification

        TextView secilenSaat = view.findViewById(R.id.secilenSaat);
        final Calendar calendar = Calendar.getInstance();
        SwitchCompat ayarlarHatirlaticiCheck = view.findViewById(R.id.ayarlarHatirlaticiCheck);
        // Defaults to off; the switch is restored before its change listener is attached below, so
        // opening the screen does not reschedule.
        boolean hatirlaticiAcik = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getBoolean("acik",false);
        // Use the saved reminder time so toggling the reminder schedules the time that is shown
        secSaat = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("saat",20);
        secDakika = this.getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).getInt("dakika",0);
        // Locale.ROOT keeps the digits ASCII and minutes are zero-padded, so 8 and 5 show as
        // "8:05".
        String saatDegeri = String.format(Locale.ROOT, "%d:%02d", secSaat, secDakika);
        secilenSaat.setText(saatDegeri);
        if(hatirlaticiAcik){ayarlarHatirlaticiCheck.setChecked(true);}

        Button saatsec = view.findViewById(R.id.settingsSaatsec);
        saatsec.setOnClickListener(v -> {
            // The picker opens at the current clock time, not at the saved reminder time.
            final Calendar calendar1 = Calendar.getInstance();
            int hour = calendar1.get(Calendar.HOUR_OF_DAY);
            int minute = calendar1.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),new SettingsActivityFlatTimeSetListener(this,calendar,secilenSaat,ayarlarHatirlaticiCheck,view), hour, minute, true);

            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

       ayarlarHatirlaticiCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Uses the stored time on the shared calendar and moves it one day on if that moment
            // has passed. For example, at 21:00 with 20:00 set, the first alarm is 20:00 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY,secSaat);
            calendar.set(Calendar.MINUTE,secDakika);
            if (calendar.getTime().compareTo(new Date()) < 0)
                calendar.add(Calendar.DAY_OF_MONTH, 1);

            Intent intent = new Intent(view.getContext(), NotificationReceiver.class);
            // Request code 0 with the same explicit intent gives the same PendingIntent as the
            // picker listener, so scheduling replaces the earlier alarm and cancel finds it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) view.getContext().getSystemService(Context.ALARM_SERVICE);

            if(isChecked){
                if (alarmManager != null) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
                getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putBoolean("acik",true).apply();

            }else {
                alarmManager.cancel(pendingIntent);
                getActivity().getSharedPreferences("hatirlatici",Context.MODE_PRIVATE).edit().putBoolean("acik",false).apply();

            }

        });

        //Notification preferences
        AtomicBoolean genel_acik = new AtomicBoolean(getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).getBoolean("settings_genel", true));
        // AtomicBoolean lets the lambdas below change these captured locals; the general flag
        // defaults to true and new books to false.
        AtomicBoolean yeni_kitaplar = new AtomicBoolean(getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).getBoolean("new_books", false));

        SwitchCompat genel_check = view.findViewById(R.id.settingGenel);
        SwitchCompat yeni_check = view.findViewById(R.id.settings_newBook);


        // Restored before this switch's listener is attached, so restoring does not write
        // preferences.
        if(yeni_kitaplar.get()){yeni_check.setChecked(true);}
        yeni_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            yeni_kitaplar.set(isChecked);

            if (isChecked) {
                // When general is off, turning new books on first checks the general switch. Its
                // listener then stores settings_genel true and sets genel_acik, so both flags end
                // true.
                if (genel_acik.get()) {
                    getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putBoolean("new_books", true).apply();
                } else {
                    genel_check.setChecked(true);
                    getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putBoolean("new_books", true).apply();
                }
            } else {
                getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putBoolean("new_books", false).apply();
            }
        });

        // This line only ever unchecks; when the saved flag is true, the switch keeps the state
        // the layout gives it.
        if(!genel_acik.get()){genel_check.setChecked(false);}
        genel_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            genel_acik.set(isChecked);

            if (isChecked) {
                getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putBoolean("settings_genel", true).apply();
            } else {
                // Turning general off also unchecks new books, whose listener stores new_books
                // false; if it was already unchecked, no callback runs and nothing more is
                // written.
                yeni_check.setChecked(false);
                getActivity().getSharedPreferences("ayarlar", Context.MODE_PRIVATE).edit().putBoolean("settings_genel", false).apply();
            }
        });


        ImageView closeWindow = view.findViewById(R.id.settingsClose);
        closeWindow.setOnClickListener(v -> {
            // Choices are already saved, so this only decides between a plain dismiss and
            // restarting Main2Activity in a cleared task, for example when the app language moved
            // from 0 to 1.
            if (islem_secim_index == savedBookLang && islem_secim_index_app == savedAppLang) {
                getDialog().dismiss();

            } else {
                Intent intent = new Intent(getDialog().getContext(), Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getDialog().dismiss();
            }
        });



        // Colours the status bar on API 21 and up with this layout's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.kahverengi_yorum_arka));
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
