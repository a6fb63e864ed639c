/*
 * Shows the most-read books as a three-column grid that is filled one page at a time from a POST
 * endpoint. onCreate builds the grid and asks for page 0. When a scroll reaches the last cell, the
 * listener appends three null placeholder cells, clears loadmore and asks for the next page
 * through loadNextPage. Each answer goes to onRefreshYeni, which first removes the placeholders
 * when loadmore is false, then appends the parsed books and sets loadmore again. onRefresh empties
 * the grid and starts over at page 0; the sira counter and the loadmore flag are the state these
 * paths share.
 */
package com.elrolio.portuguesebook;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class EncokOkunanlar extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener{
    /**
     * Books in grid order, handed to the adapter; while a next page loads, its last three entries
     * are null placeholders.
     */
    private List<Book> lstBook = new ArrayList<>();
    private JSONArray result;
    private static final String LOG_TAG = "Tab2";
    RecyclerView myrv;
    private FirebaseAuth mAuth;
    RecyclerViewAdapter myAdapter;
    ListeRecyclerView myAdapter_liste;
    RecyclerView myrv_liste;
    private ProgressBar progressBar;
    private ArrayList <ListeColumn> mList = new ArrayList<>();
    private boolean veri;
    private AdView mAdView;
    private SwipeRefreshLayout yenileme_nesnesi;
    /**
     * Index of the last page asked for; it goes up by one for each load started by a scroll.
     */
    private int sira = 0;
    /**
     * False means three placeholders sit at the end of lstBook and a page is on its way; the
     * answer or error removes them and only a readable answer sets this back to true.
     */
    boolean loadmore = true;
    public String URL_PRODUCTS="http://catalog.example/portuguese/database/encokOkunanTumu.php";
    private String URL_PRODUCTS_tumliste ="http://catalog.example/portuguese/database/tumListe.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_encokokunan_kitaplar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.tab2ProgressBarPopular);

        int lang = getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("book_lang", 0);
        myrv= findViewById(R.id.recyclerview_popular);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);

        myAdapter = new RecyclerViewAdapter(myrv, this,this, lstBook,false);
        myAdapter.setHasStableIds(true);
        // Three books per row; the divider draws the shelf drawable below each cell.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        myrv.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base);
        itemDecoration.setDrawable(drawable);
        myrv.addItemDecoration(itemDecoration);
        myrv.setAdapter(myAdapter);

        // Page 0 starts the list, and only its answer hides the progress bar.
        onRefreshYeni(sira);

        myrv.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // an empty list (both sides -1) waits for its first page instead of asking for the next
                if (gridLayoutManager.findLastVisibleItemPosition()== lstBook.size() -1) {
                    // onScrolled fires on every scroll step at the end, so loadmore keeps a second
                    // load from starting. Example: with 12 books the last visible position 11
                    // equals size - 1, three nulls make the size 15, and sira becomes 1.
                    if(loadmore && !lstBook.isEmpty()){
                        loadmore = false;
                        // placeholder cells shown while the next page loads
                        lstBook.add(null);
                        lstBook.add(null);
                        lstBook.add(null);

                        loadNextPage();//Load more data for reyclerview
                    }
                }
            }
        });
        appbar();
    }

    /**
     * sira moves on before the call, so the request carries the new page index.
     */
    private void loadNextPage() {
        sira++;
        onRefreshYeni(sira);
    }

    /**
     * Parses a JSON array string of books into lstBook and shows the grid, leaving placeholders
     * and paging alone; a JSONException partway keeps the books read before it and leaves the bar
     * showing.
     */
    private void offline_calisma(String response){
        JSONArray jsonArray = null; //result çekme
        try {
            jsonArray = new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json = jsonArray.getJSONObject(i);
                lstBook.add(new Book(json.getInt("Book-ID"),
                        json.getString("Book-Title"),
                        json.getString("Book-Author"),
                        json.getInt("Book-Page-Number"),
                        json.getString("Book-URL"),
                        json.getString("Book-Cover-URL"),
                        json.getString("Book-Description"),
                        json.getString("Category")

                ));
            }//recyclerview populate
            progressBar.setVisibility(View.GONE);
            myAdapter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * sayi is captured, so getParams and the handlers use the page this call asked for even after
     * sira has moved on.
     */
    private void onRefreshYeni(final int sayi){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray=null; //result çekme
                try {
                    // Placeholders come off before parsing, so they are gone even when the answer
                    // cannot be read.
                    if(!loadmore){
                        lstBook.remove(lstBook.size()-1);
                        lstBook.remove(lstBook.size()-1);
                        lstBook.remove(lstBook.size()-1);
                    }
                    jsonArray = new JSONArray(response);
                    // Each element needs all eight keys, with Book-ID and Book-Page-Number as
                    // numbers; a missing key throws and drops the rest of the page.
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject json = jsonArray.getJSONObject(i);
                        lstBook.add(new Book(json.getInt("Book-ID"),
                                json.getString("Book-Title"),
                                json.getString("Book-Author"),
                                json.getInt("Book-Page-Number"),
                                json.getString("Book-URL"),
                                json.getString("Book-Cover-URL"),
                                json.getString("Book-Description"),
                                json.getString("Category")
                        ));
                    }//recyclerview populate
                    if(sayi == 0)
                        progressBar.setVisibility(View.GONE);
                    // An empty array also reopens paging, so the next scroll to the end asks for
                    // the following page.
                    loadmore = true;
                    myAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // loadmore is not reset here, so an unreadable later page also stops paging.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(EncokOkunanlar.this, R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page did not come: its placeholders go, and paging waits until the screen
                // opens again, as asking again here would repeat at once while the network is down.
                if(!loadmore){
                    lstBook.remove(lstBook.size()-1);
                    lstBook.remove(lstBook.size()-1);
                    lstBook.remove(lstBook.size()-1);
                    myAdapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EncokOkunanlar.this, R.string.hata_olustu, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("sira",  String.valueOf(sayi));
                return params;
            }};

        // Queued on the request queue that InitApplication returns.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }


    @Override
    public void onRefresh() {
        lstBook.clear();
        // the placeholders went with the list, so a page still on its way removes none
        loadmore = true;
        myAdapter.notifyDataSetChanged();
        myrv.removeAllViews();
        sira = 0;
        onRefreshYeni(sira);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
    @Override
    public void finish() {
        // The slide animation follows every finish, including the one from the up button.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Runs only from API level 21 (LOLLIPOP), where these window calls exist;
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the bar colours to take effect.
     */
    private void appbar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));

        }
    }
}
