/*
 * Loads every reading list page by page: each POST sends the current index and appends the parsed
 * page to mList. A scroll listener asks for the next page when the last row is visible and
 * loadmore is set. loadmore is cleared before the request so further scroll steps cannot send it
 * again, and the response sets it again only if the page held lists. listeOku is static so
 * Listelerim parses the same JSON with it.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * All reading lists, a page ("index") at a time as the list reaches its end.
 */
public class Listeler extends AppCompatActivity {
    private ArrayList<ListeColumn> mList = new ArrayList<>();
    ListeRecyclerView myAdapter;
    private ProgressBar progressBar;
    /**
     * Page number sent to the server; it starts at 0 and rises by one per further page, so it is 2
     * after two pages have been asked for beyond the first.
     */
    private int index = 0;
    /**
     * False until the first page arrives, which keeps the scroll listener from asking for a page
     * before then.
     */
    private boolean loadmore = false;
    private String URL_PRODUCTS_tumliste = "http://library-api.example/portuguese/database/tumListe3.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listeler_all);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.okuma_listeleri);
        progressBar = findViewById(R.id.listelerProgressBar);

        RecyclerView myrv = findViewById(R.id.recyclerview_listeler);
        // false: rows show each list's owner.
        myAdapter = new ListeRecyclerView(this, mList, false);
        myAdapter.setHasStableIds(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myrv.setLayoutManager(layoutManager);
        myrv.setAdapter(myAdapter);
        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Being at the last row alone would ask again on every scroll event; loadmore
                // limits it to one request at a time.
                if (layoutManager.findLastVisibleItemPosition() == mList.size() - 1 && loadmore) {
                    loadmore = false;
                    index++;
                    listeGetir();
                }
            }
        });
        listeGetir();
    }

    private void listeGetir() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_tumliste, response -> {
            // Hidden after the first answer and never shown again, so later pages load without it.
            progressBar.setVisibility(View.GONE);
            // an empty page is the last one
            loadmore = listeOku(response, mList) > 0;
            myAdapter.notifyDataSetChanged();
        }, error -> {
            progressBar.setVisibility(View.GONE);
            // loadmore stays false after a failure, so scrolling does not ask for this page again.
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("index", String.valueOf(index));
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Appends the lists of a JSON array (keys as Tab2 reads them) and returns how many it held.
     */
    static int listeOku(String response, List<ListeColumn> list) {
        try {
            // An answer that is not a JSON array throws here and counts as zero lists.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // A missing key or a non-integer kitapSayisi throws; e.g. with three objects and a
                // bad third, two are appended but 0 is returned.
                list.add(new ListeColumn(json.getString("ID"), json.getString("Liste_adi"),
                        String.valueOf(json.getInt("kitapSayisi")), json.getString("isim"),
                        json.getString("coverURL1"), json.getString("coverURL2"), json.getString("coverURL3"),
                        json.getString("UUID")));
            }
            return jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
