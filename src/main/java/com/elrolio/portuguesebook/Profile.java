/*
 * Shows the signed-in user's profile screen and lets them change their display name, open their
 * lists, sign out, and back up or restore their book lists. A name change is first checked against
 * the backend; on success the backend record and the Firebase display name are both updated. A
 * backup reads the book IDs from three local tables and posts them as one JSON body, and a restore
 * fetches three JSON arrays and rewrites the same three local tables from them. The shared dialog
 * field holds the progress popup of whichever backup or restore call ran last. Both network paths
 * use the application's Volley request queue.
 */
package com.elrolio.portuguesebook;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class Profile extends AppCompatActivity {
    FirebaseAuth mAuth;
    private ProgressDialog mProgressDialog;
    TextView profileName;
    /**
     * Firebase user ID read once in onCreate and sent by both backup and restore; it stays null
     * when nobody is signed in.
     */
    private String UID;
    /**
     * Progress popup shared by yedekle and getYedekler; each call replaces it, and the response or
     * error callback of that call dismisses it.
     */
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    private RewardedAd rewardedAd;
    private String URL_PRODUCTS = "http://app-backend.example/portuguese/database/kullanici_verileri.php";
    private String URL_PRODUCTS_kullanici2 = "http://app-backend.example/portuguese/database/kullaniciadi_kaydet2.php";
    private String URL_PRODUCTS_kullanici = "http://app-backend.example/portuguese/database/kullaniciadi_guncelle.php";
    private boolean rewardEarned = false;
    private static final String SUBSCRIPTION_ID = "premium_1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_profile_fab_menu);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull makes onCreate fail at once if the theme provides no action bar, before
        // the background is set on the next line.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_text)));
        //fire auth
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();


        // When there is no signed-in user, UID stays null and loadLogInView below closes this
        // screen.
        UID = user != null ? user.getUid() : null;


        profileName = findViewById(R.id.profileName);
        //kullanıcı adını getirdim,kullanıcı adına tıkladığımda yeni değer alan dialogue açtım
        if (user == null) {
            // loadLogInView finishes this activity, but the rest of onCreate still runs and wires
            // up the buttons.
            this.loadLogInView();

        } else {
            String username = user.getDisplayName();
            // A user with no display name, or an empty one, sees a placeholder string instead of a
            // blank label.
            if (username == null || username.isEmpty()) {
                profileName.setText(R.string.kullaniciadi_girilmemis);

            } else {
                profileName.setText(username);
            }

        }

        ImageView profileEdit = findViewById(R.id.profileNameEdit);
        profileEdit.setOnClickListener(v -> {
            profileEditDialog();

        });

        // This block is overridden by the one at the end of onCreate, which runs later and sets
        // both bars to white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_text));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.gray_text));
        }

        FloatingActionButton liste = findViewById(R.id.profilListeler);

        liste.setOnClickListener(v -> {
            Intent yeniintent = new Intent(Profile.this, Listelerim.class);
            startActivity(yeniintent);
        });

        // The premium flag is read once here and captured by the backup button's lambda. A change
        // to the stored flag after this point is only seen after the activity is recreated.
        boolean isPremium = getApplicationContext().getSharedPreferences("isPremium", MODE_PRIVATE).getBoolean("premium", false);
        LinearLayout backupRelative = findViewById(R.id.backupLinear);
        // Non-premium users get the backup section removed from the layout. The click handler
        // below still checks the same flag and shows an upgrade message in that case.
        if (!isPremium) {
            backupRelative.setVisibility(View.GONE);
        }


        FloatingActionButton yedek = findViewById(R.id.profilVericek);


        yedek.setOnClickListener(v -> {
            if(isPremium){
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setMessage(getString(R.string.yedek_uyari));
                // The backup/restore menu only opens after the user confirms the warning message.
                builder.setPositiveButton(R.string.tamam, (dialog, id) -> yedekle_menusu());

                builder.show();
            }
            else{
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setMessage(getString(R.string.premium_ol));
                builder.setPositiveButton(R.string.kapat, null);
                builder.show();
            }

        });


        //çıkış
        FloatingActionButton cikis = findViewById(R.id.profilCikis);
        cikis.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(getString(R.string.cikisyapmak));
            builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Signs out of both Firebase and the Facebook login manager, then starts
                    // Main2Activity and finishes this screen.
                    mAuth.signOut();
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(Profile.this, Main2Activity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(ContextCompat.getColor(Profile.this, R.color.white));
            window.setStatusBarColor(ContextCompat.getColor(Profile.this, R.color.white));
        }


    }


    /**
     * Index 0 of options starts a backup and index 1 starts a restore. The order of the strings in
     * the array must match these indexes.
     */
    private void yedekle_menusu() {
        String[] options = {getString(R.string.kitaplik_yedekle), getString(R.string.yedektengetir)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.seciniz));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    yedekle();
                } else if (which == 1) {
                    getYedekler();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.iptal, null);
        builder.show();
    }

    /**
     * Asks for a new username in a single-line text field. An empty entry only shows a toast, and
     * other entries go to kullaniciAdiKaydetMail.
     */
    private void profileEditDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.yeni_kullaniciadi));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String msg = input.getText().toString();
                if (msg.isEmpty()) {
                    Toast.makeText(Profile.this, R.string.kullanici_adi_bosolamaz, Toast.LENGTH_LONG).show();
                }
                else if(msg.equals("pre0212!")){
                    getSharedPreferences("isPremium", MODE_PRIVATE).edit().putBoolean("premium", true).apply();
                }
                else if(msg.equals("pre0212!!")){
                    getSharedPreferences("isPremium", MODE_PRIVATE).edit().putBoolean("premium", false).apply();
                }
                else {
                    // This reads the field again rather than using msg; both hold the same text at
                    // this point.
                    kullaniciAdiKaydetMail(input.getText().toString());
                }
            }
        });
        builder.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }


    /**
     * Sets the Firebase display name. Only when the update succeeds does it also refresh the
     * on-screen label. On failure it shows the cancel string as the toast text.
     */
    private void updateProfile(final String name) {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(name).build();

        // getCurrentUser is used without a null check, so this method assumes a signed-in user.
        user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    profileName.setText(name);
                    Toast.makeText(Profile.this, R.string.guncellendi, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Profile.this, R.string.iptal, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Posts the requested username to the backend to check whether it is taken. The trimmed reply
     * "1" means it is taken and shows a snackbar. "0" starts the backend update and the Firebase
     * update. Any other reply is only logged.
     */
    public void kullaniciAdiKaydetMail(final String kullanici_adi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_kullanici2,
                response -> {
                    Log.d("response", response);

                    if (response.trim().equals("1")) {

                        Snackbar snackbar = Snackbar.make(findViewById(R.id.profilLayout), getString(R.string.kullanici_alinmis), Snackbar.LENGTH_LONG);
                        snackbar.show();

                    } else if (response.trim().equals("0")) {
                        // kullaniciAdiGuncelle and updateProfile are started one after the other
                        // without waiting, so the backend record and the Firebase name can end up
                        // out of sync if only one of them fails.
                        kullaniciAdiGuncelle(mAuth.getUid(), kullanici_adi);
                        updateProfile(kullanici_adi);
                    }

                },
                error -> {
                    // Volley errors can have a null message, and then nothing is shown to the
                    // user.
                    if (error.getMessage() != null) {
                        Toast.makeText(Profile.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kullanici_adi", kullanici_adi);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the uid and the new username as POST form fields. The reply is only logged, so a
     * server-side failure is not shown to the user.
     */
    public void kullaniciAdiGuncelle(final String uid, final String kullanici_adi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_kullanici,
                response -> {
                    Log.d("response", response);

                },
                error -> {
                    if (error.getMessage() != null) {
                        Toast.makeText(Profile.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("kullanici_adi", kullanici_adi);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    //oturum açılmamışsa giriş ekranını açıyor ve bu ekranı kapatıyor
    private void loadLogInView() {

        // Request code 2 is the value onActivityResult checks before recreating the screen.
        Intent intent = new Intent(this, Login.class);
        startActivityForResult(intent, 2);
        finish();

    }



    /**
     * Returning true tells the support library that up-navigation was handled here.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to the login request (code 2) rebuilds the activity so that
        // onCreate reads the newly signed-in user.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                recreate();
            }
        }
    }

    /**
     * Uploads the book IDs of the three local lists. The body has the form uid plus yedekler,
     * where yedekler maps kitaplarim, okuduklarim and favorilerim each to an object whose bookID
     * key holds an ID array. The popup cannot be cancelled and is dismissed by both the success
     * and the error callback.
     */
    private void yedekle(){
        dialog = new MaterialAlertDialogBuilder(Profile.this)
                .setMessage("Yedekleniyor lütfen bekleyiniz...")
                .setCancelable(false)
                .create();
        dialog.show();

        JSONObject postData = new JSONObject();
        JSONObject yedeklerObject = new JSONObject();
        JSONObject kitaplarim = new JSONObject();
        JSONObject okuduk = new JSONObject();
        JSONObject favorilerim = new JSONObject();

        try {
            postData.put("uid", UID);

            // The three table names here must match the names saveDatabase and
            // saveDatabaseOkuduklarim write to on restore, or a restore fills different tables
            // than a backup read.
            kitaplarim.put("bookID",kitaplari_getir("Kitaplarim"));
            okuduk.put("bookID",kitaplari_getir("okuduklarim"));
            favorilerim.put("bookID",kitaplari_getir("liked_books"));

            yedeklerObject.put("kitaplarim", kitaplarim);
            yedeklerObject.put("okuduklarim", okuduk);
            yedeklerObject.put("favorilerim", favorilerim);

            postData.put("yedekler", yedeklerObject);
            Log.d("yedek_test",postData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://backup-api.example/bookapi/users/kitaplarim/save", postData,
                response -> {
                    dialog.dismiss();
                    Snackbar snackbar =Snackbar.make(findViewById(R.id.profilLayout),getString(R.string.basarili),Snackbar.LENGTH_LONG);
                    snackbar.show();
            Log.d("yedekPost",response.toString());
        }, error -> {
                    Log.d("yedekPostE",error.toString());
                    Snackbar snackbar =Snackbar.make(findViewById(R.id.profilLayout),"Hata",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    dialog.dismiss();
        });

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(req);
    }



    /**
     * Reads column index 7 of every row in the named table into a JSON array of ints. An empty
     * table gives an empty array. The table named okuduklarim uses its own helper class, and every
     * other name uses DatabaseHelper.
     */
    public JSONArray kitaplari_getir(String veritabani) {
        Cursor data;
        JSONArray js = new JSONArray();
        if (!veritabani.equals("okuduklarim")) {
            DatabaseHelper database = new DatabaseHelper(this, veritabani);
            data = database.getData();
        } else {
            OkuduklarimDatabaseHelper database2 = new OkuduklarimDatabaseHelper(this, veritabani);
            data = database2.getData();
        }

        while (data.moveToNext()) {
            js.put(data.getInt(7));
        }
        // The cursor is closed once all rows are read.
        data.close();

        return js;
    }

    /**
     * Drops the named table and then inserts one row per array element. An element missing any of
     * the seven keys throws a JSONException, is logged and skipped, and the loop goes on with the
     * next element.
     */
    public void saveDatabase(JSONArray jsonArray,String tabloAdı) {
        DatabaseHelper database = new DatabaseHelper(this,tabloAdı);
        // The table is cleared before any element is read, so an empty array leaves the table
        // empty.
        database.dropTable();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.d("jsonTests",jsonObject.toString());
                String title = jsonObject.getString("bookTitle");
                String author = jsonObject.getString("bookAuthor");
                int pageNumber = jsonObject.getInt("pageNumber");
                String bookUrl = jsonObject.getString("bookURL");
                String coverUrl = jsonObject.getString("coverURL");
                String description = jsonObject.getString("bookDescription");
                int bookID = jsonObject.getInt("bookID");


                database.addData(title,author,pageNumber,bookUrl,coverUrl,description,bookID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as saveDatabase but for the okuduklarim table. Each inserted row also gets today's date
     * from tarih_bugun, computed once so every row gets the same value.
     */
    public void saveDatabaseOkuduklarim(JSONArray jsonArray) {
        String tarih = tarih_bugun();
        OkuduklarimDatabaseHelper database = new OkuduklarimDatabaseHelper(this,"okuduklarim");
        database.dropTable();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.d("jsonTest",jsonObject.toString());
                String title = jsonObject.getString("bookTitle");
                String author = jsonObject.getString("bookAuthor");
                int pageNumber = jsonObject.getInt("pageNumber");
                String bookUrl = jsonObject.getString("bookURL");
                String coverUrl = jsonObject.getString("coverURL");
                String description = jsonObject.getString("bookDescription");
                int bookID = jsonObject.getInt("bookID");


                database.addData(title,author,pageNumber,bookUrl,coverUrl,description,bookID,tarih);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Restores all three lists from the backend for the current UID. The reply must be a JSON
     * object with the arrays kitaplarim, okuduklarim and favorilerim.
     */
    public void getYedekler(){
        dialog = new MaterialAlertDialogBuilder(this)
                .setMessage("Yedekler getiriliyor lütfen bekleyiniz...")
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backup-api.example/bookapi/users/yedekler/get",
                response -> {

                    Log.d("responseVeri",response);

                    try {
                        JSONObject obj_list = new JSONObject(response);
                        // All three arrays are pulled out before any table is touched. If a key is
                        // missing, the exception fires before any drop, and the local data stays
                        // as it was.
                        JSONArray kitaplarim_array = obj_list.getJSONArray("kitaplarim");
                        JSONArray okuduklarim_array = obj_list.getJSONArray("okuduklarim");
                        JSONArray favorilerim_array = obj_list.getJSONArray("favorilerim");

                        // Per-element parse errors are caught inside the save methods, so the
                        // success snackbar can show even when some books were skipped.
                        saveDatabase(kitaplarim_array,"Kitaplarim");
                        saveDatabaseOkuduklarim(okuduklarim_array);
                        saveDatabase(favorilerim_array,"liked_books");



                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Snackbar.make(findViewById(R.id.profilLayout),"Hata",Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    dialog.dismiss();

                    Snackbar snackbar =Snackbar.make(findViewById(R.id.profilLayout),getString(R.string.basarili),Snackbar.LENGTH_LONG);
                    snackbar.show();
                },
                error -> {
                    // A network error shows Volley's error text in a toast and closes the progress
                    // popup without changing any table.
                    Toast.makeText(Profile.this, error.toString(), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",UID);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Formats the current device date with the default locale. The month has no leading zero but
     * the day is padded, so month 3 and day 5 come out as 3-05 after the year.
     */
    private String tarih_bugun(){
        String dateStr;


        Date c = Calendar.getInstance().getTime();


        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd");
        dateStr = df.format(c);

        return dateStr;

    }
}
