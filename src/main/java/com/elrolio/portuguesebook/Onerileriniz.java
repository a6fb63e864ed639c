/*
 * Downloads the list once when the screen opens and shows each entry as a two-line row. The
 * response is a JSON array of objects, each with a title and an author. Each object becomes a map
 * keyed "title" and "author", and the SimpleAdapter binds those keys to the two text lines. The
 * spinner hides whether the request succeeds or fails. A network error shows a toast, while a
 * response that is not a JSON array is only logged and leaves the list empty.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

/**
 * The book requests sent from KitapOneri, as the server holds them (title and author, newest first).
 */
public class Onerileriniz extends AppCompatActivity {
    /**
     * The adapter reads this list directly, so rows added here appear only after
     * notifyDataSetChanged is called.
     */
    private List<Map<String, String>> lstOneri = new ArrayList<>();
    private SimpleAdapter adapter;
    private String URL_PRODUCTS = "http://api.example/portuguese/database/onerileri_getir.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oneri_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.onerileriniz);

        adapter = new SimpleAdapter(this, lstOneri, android.R.layout.simple_list_item_2,
                new String[]{"title", "author"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.oneriListView)).setAdapter(adapter);
        ProgressBar progressBar = findViewById(R.id.oneriProgressBar);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, response -> {
            progressBar.setVisibility(View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Map<String, String> oneri = new HashMap<>();
                    oneri.put("title", json.getString("title"));
                    oneri.put("author", json.getString("author"));
                    lstOneri.add(oneri);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
        });
        // The request goes on the app-wide queue. Volley delivers both callbacks on the main
        // thread, so they may touch the views directly.
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * The up arrow only closes this screen; no parent activity is rebuilt.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
