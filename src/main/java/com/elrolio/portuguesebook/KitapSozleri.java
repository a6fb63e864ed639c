/*
 * Entry gate that decides, on a first run, whether to show a small pager of book quotes or go
 * straight to Main2Activity. onCreate reads the FirstTime preference, which counts as true when it
 * is absent. If it is true, getdata fetches a JSON array from the control endpoint, and an open2
 * value of "0" reveals the quote layout. Any other open2 value forwards to Main2Activity. A
 * network error or a JSON parse failure falls back to showing the quotes. Back and forward buttons
 * move suankiSoz through sozArray, and the click guards keep it inside the array.
 */
package com.elrolio.portuguesebook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class KitapSozleri extends AppCompatActivity {

    TextView sozler;
    RelativeLayout kitapsozleriLayout;
    ProgressBar kitapsozleriProgress;
    List<String> sozList = new ArrayList<>();
    /**
     * Index of the quote on screen. It starts at 0 to match sozArray[0], which every reveal path
     * shows first.
     */
    int suankiSoz = 0;

    String[] sozArray = new String[] {"\n\n“hayatta hiçbir zaman kafamızdaki kadar harikulade şeyler olmayacağını henüz idrak etmemiştim.”\n\nsabahattin ali - kürk mantolu madonna\n",
            "\n\n\"ne kadar güzelsin sevilay. ne kadar doğrusun. sevenler birbirlerine yara izlerini gösterirler. ilk önce bunu yaparlar. sana ruhumu açmadan bil ki incinebilirim demek için. çünkü en çok sevdiklerin yaralar seni.\"\n\nalper canığüz - gizli ajans\n",
            "\"daha çok anlat” dedim.\n“hoşuna gidiyor mu?”\n“çok. elimden gelse seninle sekiz yüz elli iki bin kilometre hiç durmadan konuşurdum.”\n“bu kadar yola nasıl benzin yetiştiririz?”\n“gider gibi yaparız.\"",
            "bir insanın, başka fırsatları olmasına rağmen onları reddedip sürekli aynı kişiyle sevişmek istemesine, bu mutluluk verici duyguya aşk denirdi."};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kitapsozleri_test);

        sozler = findViewById(R.id.sozler);
        Button butonGeri = findViewById(R.id.buttonGeri);
        Button butonIleri = findViewById(R.id.buttonIleri);
        kitapsozleriLayout = findViewById(R.id.kitapsozleriLayout);
        kitapsozleriProgress = findViewById(R.id.kitapsozleriProgress);

        butonGeri.setOnClickListener(v -> {
            // At index 0 Back does nothing. Pre-decrement moves the index before the lookup, so
            // from 2 it shows element 1.
            if (suankiSoz > 0) {
                sozler.setText(sozArray[--suankiSoz]);
            }
        });

        butonIleri.setOnClickListener(v -> {
            // With four quotes the last index is 3. Forward from 3 is ignored, and forward from 2
            // shows element 3.
            if (suankiSoz < sozArray.length - 1) {
                sozler.setText(sozArray[++suankiSoz]);
            }
        });

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so a fresh install always goes to the network check.
        boolean isFirstRun = sharedPref.getBoolean("FirstTime", true);
        if(isFirstRun)
        {
            getdata();
        }
        else
        {
            // On later runs this skips straight to Main2Activity with no animation. finish removes
            // this screen, so Back from Main2Activity does not return here.
            Intent i = new Intent(KitapSozleri.this, Main2Activity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
    }
    public void getdata(){
        StringRequest request = new StringRequest(Request.Method.GET, "http://api.example/portuguese/database/control.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element acts on its own open2 value, so with several elements both
                    // branches can run. An empty array changes nothing on screen.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when the key is missing. The catch below
                        // then reveals the quotes.
                        String open2 = jsonObject.getString("open2");
                        Log.d("response2",open2);

                        // This is a string comparison, so only exactly "0" shows the quotes. For
                        // example, "1" or "00" forwards to Main2Activity.
                        if(open2.equals("0")){
                            kitapsozleriLayout.setVisibility(View.VISIBLE);
                            kitapsozleriProgress.setVisibility(View.GONE);
                            sozler.setText(sozArray[0]);
                        }
                        else{
                            Intent intent = new Intent(KitapSozleri.this, Main2Activity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    // A malformed response gets the same result as open2 being "0": the layout
                    // shows with the first quote.
                    e.printStackTrace();
                    kitapsozleriLayout.setVisibility(View.VISIBLE);
                    kitapsozleriProgress.setVisibility(View.GONE);
                    sozler.setText(sozArray[0]);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as no connection or an HTTP error, also reveals the
                // quotes rather than leaving the progress bar spinning.
                kitapsozleriLayout.setVisibility(View.VISIBLE);
                kitapsozleriProgress.setVisibility(View.GONE);
                sozler.setText(sozArray[0]);
            }
        });
        // Each call goes through the app's one request queue.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
