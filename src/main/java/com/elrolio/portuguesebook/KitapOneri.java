/*
 * Form screen that sends a book suggestion of title, author and mail to a remote PHP endpoint. A
 * button click shows the progress bar and calls oneri_kaydet, which builds a Volley POST request
 * and adds it to the app-wide queue from InitApplication. Volley runs the callbacks on the main
 * thread. On success a snackbar confirms, the three fields are cleared and the progress bar is
 * hidden. On error a toast asks the user to check the connection, and the typed text stays in the
 * fields.
 */
package com.elrolio.portuguesebook;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;
import com.elrolio.portuguesebook.util.InitApplication;

public class KitapOneri extends AppCompatActivity {

    EditText editTitle, editAuthor, editMail;
    Button butonOneriKaydet;
    ProgressBar progressBar;

    private RewardedAd rewardedAd;
    private boolean rewardEarned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitap_oneri);

        editTitle = findViewById(R.id.editTitle);
        editAuthor = findViewById(R.id.editAuthor);
        editMail = findViewById(R.id.editMail);
        progressBar = findViewById(R.id.progressBar2);

        // get access to the action bar provided by the support library
        ActionBar actionBar = getSupportActionBar();

        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        butonOneriKaydet = findViewById(R.id.butonOneriKaydet);
        // The fields are read when the button is pressed, not when the screen opens. Empty strings
        // are posted as they are, since nothing checks them first.
        butonOneriKaydet.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            oneri_kaydet(editTitle.getText().toString(), editAuthor.getText().toString(), editMail.getText().toString());
        });

        // setStatusBarColor exists only from API 21. The translucent flag is cleared and the
        // draw-backgrounds flag is added so the window paints the colour itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }
    /**
     * Builds the request without blocking. The listener callbacks below run later, once the server
     * answers or the request fails.
     */
    public void oneri_kaydet(String title, String author, String mail)
    {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/portuguese/database/oneri_kaydet.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Snackbar.make(findViewById(R.id.snack_relative),"İstek kaydedildi",Snackbar.LENGTH_LONG).show();
                // The fields are cleared only after a successful response, so they keep their text
                // while the request is in flight.
                editTitle.setText("");
                editAuthor.setText("");
                editMail.setText("");
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(KitapOneri.this,"Bağlantı hatası oluştu,internet bağlantısını kontrol ediniz",Toast.LENGTH_LONG).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("title",title);
                params.put("author",author);
                params.put("mail",mail);

                return params;
            }

        };
        // Each call goes through the app's one request queue.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like Back. Returning true tells the support library the navigation was
        // handled.
        onBackPressed();
        finish();
        return true;
    }
}
