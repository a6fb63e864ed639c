/*
 * Shows the signed-in user's lists and creates new ones, both as form POSTs through the shared
 * Volley queue. onCreate stops at once when nobody is signed in, so the later methods can use
 * currentUser. listeGetir replaces the whole list with the server's answer, parsed by
 * Listeler.listeOku; a create the server confirms clears the name box and fetches the lists again.
 */
package com.elrolio.portuguesebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.elrolio.portuguesebook.util.InitApplication;

/**
 * The signed-in user's reading lists, and a new list by name; nobody signed in opens Login instead.
 */
public class Listelerim extends AppCompatActivity {
    private ArrayList<ListeColumn> mList = new ArrayList<>();
    ListeRecyclerView myAdapter;
    /**
     * Read once in onCreate and kept for the activity's life; both POST bodies rely on it.
     */
    private FirebaseUser currentUser;
    private EditText listeAdi;
    private String URL_kullanici = "http://library-api.example/bookapi/liste/kullanici";
    private String URL_olustur = "http://library-api.example/bookapi/liste/olustur";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            // finish only schedules the close; without this return, setContentView and the uid
            // lookups would run with a null user.
            return;
        }
        setContentView(R.layout.listelerim_own);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.listelerim);

        RecyclerView myrv = findViewById(R.id.recyclerview_listelerim);
        // true: the owner line is hidden, since every row is the user's own.
        myAdapter = new ListeRecyclerView(this, mList, true);
        myAdapter.setHasStableIds(true);
        myrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myrv.setAdapter(myAdapter);

        listeAdi = findViewById(R.id.yeniListeAdi);
        // The trimmed name is read at click time, so leading and trailing spaces never reach the
        // server.
        findViewById(R.id.listeOlusturButon).setOnClickListener(v -> listeOlustur(listeAdi.getText().toString().trim()));
        listeGetir();
    }

    private void listeGetir() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_kullanici, response -> {
            // Clearing first keeps a fetch after a create from showing lists twice.
            mList.clear();
            Listeler.listeOku(response, mList);
            myAdapter.notifyDataSetChanged();
        }, error -> Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", currentUser.getUid());
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void listeOlustur(final String ad) {
        // A name that is empty after trimming, e.g. "   ", shows the error on the box and sends
        // nothing.
        if (ad.isEmpty()) {
            listeAdi.setError(getString(R.string.liste_adi_bos));
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_olustur, response -> {
            // Only "true", with surrounding whitespace ignored, counts as created; any other
            // answer is shown as the name already existing.
            if (response.trim().equals("true")) {
                Toast.makeText(this, R.string.liste_olusturuldu, Toast.LENGTH_SHORT).show();
                listeAdi.setText("");
                listeGetir();
            } else {
                Toast.makeText(this, R.string.liste_zaten_var, Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                // Built at send time; a null display name leaves "isim" out of the body rather
                // than sending it empty.
                String isim = currentUser.getDisplayName();
                Map<String, String> params = new HashMap<>();
                params.put("uid", currentUser.getUid());
                params.put("liste_adi", ad);
                if (isim != null) {
                    params.put("isim", isim);
                }
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
