/*
 * Shows books in a three-column grid and fetches them page by page, with a POST that carries the
 * page number. The first page loads in onCreate. When the last cell becomes visible and loading is
 * allowed, three null placeholder cells are appended, the page counter advances and the next page
 * is requested. The response handler removes those placeholders, appends the parsed books, and
 * allows further loading only if the page was not empty. Subclasses change the URL, the title and
 * the POST fields through the protected members and parametreler.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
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
 * The popular books, a page ("sira") at a time as the grid reaches its end. CategoryView reuses it
 * with its own URL and fields.
 */
public class PopulerKitaplar extends AppCompatActivity {
    /**
     * Null entries in this list are placeholder cells, and they are added and removed three at a
     * time.
     */
    protected List<Book> lstBook = new ArrayList<>();
    RecyclerViewAdapter myAdapter;
    private ProgressBar progressBar;
    /**
     * The page number sent to the server. It starts at 0 and rises by one for each load triggered
     * by scrolling.
     */
    private int sira = 0;
    /**
     * While this is false, scrolling starts no new request, which keeps at most one
     * scroll-triggered page in flight. The response handler also reads it to know whether
     * placeholders sit at the end of the list.
     */
    private boolean loadmore = true;
    protected String URL_PRODUCTS = "http://catalog.example/portuguese/database/populerTumu.php";
    protected int baslik = R.string.populer_kitaplar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_grid_paged);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(baslik);
        progressBar = findViewById(R.id.gridPagedProgressBar);

        RecyclerView myrv = findViewById(R.id.recyclerview_grid_paged);
        myAdapter = new RecyclerViewAdapter(myrv, this, this, lstBook, false);
        myAdapter.setHasStableIds(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        myrv.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base));
        myrv.addItemDecoration(itemDecoration);
        myrv.setAdapter(myAdapter);

        // This first request runs while loadmore is still true, so its handler removes no
        // placeholders.
        onRefreshYeni(sira);

        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last cell, real or placeholder, is on screen. For example, with
                // 12 books loaded, seeing position 11 adds placeholders at 12–14 and requests page
                // 1.
                if (gridLayoutManager.findLastVisibleItemPosition() == lstBook.size() - 1 && loadmore) {
                    loadmore = false;
                    // placeholder cells shown while the next page loads
                    lstBook.add(null);
                    lstBook.add(null);
                    lstBook.add(null);
                    // The adapter update is posted rather than called here, because RecyclerView
                    // rejects data-change notifications while it is scrolling or computing a
                    // layout.
                    recyclerView.post(myAdapter::notifyDataSetChanged);
                    sira++;
                    onRefreshYeni(sira);
                }
            }
        });
    }

    /**
     * Builds the POST body. By default it sends only the page number, so page 2 becomes sira=2.
     * Subclasses override it to add their own fields.
     */
    protected Map<String, String> parametreler(int sayi) {
        Map<String, String> params = new HashMap<>();
        params.put("sira", String.valueOf(sayi));
        return params;
    }

    private void onRefreshYeni(final int sayi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS, response -> {
            try {
                // A false loadmore marks a scroll-triggered page, so the three trailing
                // placeholders are removed before the real books are appended.
                if (!loadmore) {
                    lstBook.remove(lstBook.size() - 1);
                    lstBook.remove(lstBook.size() - 1);
                    lstBook.remove(lstBook.size() - 1);
                }
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    lstBook.add(new Book(json.getInt("Book-ID"),
                            json.getString("Book-Title"),
                            json.getString("Book-Author"),
                            json.getInt("Book-Page-Number"),
                            json.getString("Book-URL"),
                            json.getString("Book-Cover-URL"),
                            json.getString("Book-Description"),
                            json.getString("Category")));
                }
                progressBar.setVisibility(View.GONE);
                // an empty page is the last one
                loadmore = jsonArray.length() > 0;
                myAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return parametreler(sayi);
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void finish() {
        // Every close, including the one from the up arrow, plays the slide animation after
        // finishing.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
