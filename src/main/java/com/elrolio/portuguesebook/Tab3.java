/*
 * Shows a 3-column grid of recently listed books that loads further pages as the user scrolls and
 * reloads from page 0 on pull-to-refresh. Scrolling to the last item sets loadmore false, appends
 * three null placeholders and asks onRefreshYeni for the next page number. The response removes
 * those placeholders, appends the page and sets loadmore back to true. onRefresh clears the list
 * and resets the page counter and flag before it asks for page 0. All changes go to lstBook, which
 * the adapter holds, and each is followed by a notify.
 */
package com.elrolio.portuguesebook;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * onRefresh is wired to the layout's swipe gesture in onCreateView.
 */
public class Tab3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView myrv;
    RecyclerViewAdapter myAdapter;
    ProgressBar tab3Progress;

    private static final String LOG_TAG = "Tab3";

    private JSONArray result;
    /**
     * Can hold null entries: three at the end while a scroll-triggered page is on its way.
     */
    List<Book> lstBook = new ArrayList<>();

    private boolean veri;
    /**
     * Number of the last requested page: 0 after a refresh, raised by one for each scroll load.
     */
    private int sira = 0;
    /**
     * Answered with a JSON array of books for the page number POSTed as sira.
     */
    public String URL_PRODUCTS = "http://library-api.example/portuguese/database/last.php";

    /**
     * False while a scroll-triggered page request with placeholders is outstanding, which blocks
     * further loads until a parsed response sets it back.
     */
    boolean loadmore = true;
    private SwipeRefreshLayout yenileme_nesnesi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab3_activity, container, false);

        yenileme_nesnesi = v.findViewById(R.id.yenileme_nesnesi3);
        // Registers this fragment as the swipe-refresh listener, so a pull calls onRefresh below.
        yenileme_nesnesi.setOnRefreshListener(this);

        myrv = v.findViewById(R.id.recyclerview_id3);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);


        myrv.setNestedScrollingEnabled(false);
        myAdapter = new RecyclerViewAdapter(myrv, getActivity(),getContext(), lstBook, false);
        myAdapter.setHasStableIds(true);
        // Three columns, so the three placeholders added per scroll load make up one row's worth
        // of cells.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        myrv.setLayoutManager(layoutManager);
        // The divider draws the shelf drawable below each item, which gives rows a shelf look.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.book_shelf_no_base);
        dividerItemDecoration.setDrawable(dividerDrawable);
        myrv.addItemDecoration(dividerItemDecoration);
        myrv.setAdapter(myAdapter);


        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last item comes into view. With an empty list both sides are -1,
                // since findLastVisibleItemPosition returns NO_POSITION when nothing is laid out,
                // but an empty list has no next page: page 0 comes from the home screen or a refresh.
                if (layoutManager.findLastVisibleItemPosition() == lstBook.size() - 1)
                {
                    if (loadmore && !lstBook.isEmpty()) {

                        // Cleared before the placeholders are added, because onScrolled keeps
                        // firing while the last item is in view and would otherwise start more
                        // requests.
                        loadmore = false;
                        lstBook.add(null);
                        lstBook.add(null);
                        lstBook.add(null);

                        loadNextPage();
                    }
                }



            }
        });








        return v;
    }

    private void loadNextPage() {

        // Pre-increment: after a refresh sira is 0, so the first scroll load asks for page 1 and
        // the next asks for page 2.
        onRefreshYeni(++sira);

    }

    /**
     * Appends the seven-field Book form (no Category) without clearing; the null check lets it run
     * before the view exists.
     */
    private void offline_calisma(String response) {
        try {
            JSONArray jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject jsonobject = jsonarray.getJSONObject(i);

                lstBook.add(new Book(
                        jsonobject.getInt( "Book-ID"),
                        jsonobject.getString( "Book-Title"),
                        jsonobject.getString( "Book-Author"),
                        jsonobject.getInt( "Book-Page-Number"),
                        jsonobject.getString("Book-URL"),
                        jsonobject.getString("Book-Cover-URL"),
                        jsonobject.getString("Book-Description")));

            }

            if (myAdapter != null)
            {
                myAdapter.notifyDataSetChanged();
            }



        } catch(JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {

        // Shows the spinner even when onRefresh is called from code rather than from a swipe.
        yenileme_nesnesi.setRefreshing(true);

        lstBook.clear();

        // the placeholders went with the list, so a page still on its way removes none
        loadmore = true;
        // Notifying right after clearing keeps the adapter from binding positions that no longer
        // exist.
        myAdapter.notifyDataSetChanged();

        // Drops the grid's current child views at once instead of waiting for the next layout
        // pass.
        myrv.removeAllViews();

        // Reset so that the next scroll load asks for page 1 again.
        sira = 0;

        onRefreshYeni(0);



    }

    /**
     * Appends the eight-field entries without clearing, so the caller decides whether to clear
     * lstBook first; the null check allows a call before onCreateView.
     */
    protected void lastbooks(JSONArray result) {

        try {

            for (int i = 0; i < result.length(); i++) {

                JSONObject jsonobject = result.getJSONObject(i);


                lstBook.add(new Book(
                        jsonobject.getInt( "Book-ID"),
                        jsonobject.getString( "Book-Title"),
                        jsonobject.getString( "Book-Author"),
                        jsonobject.getInt( "Book-Page-Number"),
                        jsonobject.getString("Book-URL"),
                        jsonobject.getString("Book-Cover-URL"),
                        jsonobject.getString("Book-Description"),
                        jsonobject.getString("Category")));

            }

            if(myAdapter != null)
            {
                myAdapter.notifyDataSetChanged();
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    public void onRefreshYeni(int sira)
    {
        // getParams runs when Volley builds the request body, and this copy sets the page sent to
        // the value passed in here.
        int sira_kopya = sira;

      StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_PRODUCTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // loadmore is false only while a scroll load is outstanding, so this response
                    // answers it and its three nulls are still last. With 9 books plus 3 nulls,
                    // the size goes from 12 to 9 before the page is appended.
                    if(!loadmore)
                    {
                        lstBook.remove(lstBook.size() - 1);
                        lstBook.remove(lstBook.size() - 1);
                        lstBook.remove(lstBook.size() - 1);
                    }

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        lstBook.add(new Book(
                                jsonobject.getInt( "Book-ID"),
                                jsonobject.getString( "Book-Title"),
                                jsonobject.getString( "Book-Author"),
                                jsonobject.getInt( "Book-Page-Number"),
                                jsonobject.getString("Book-URL"),
                                jsonobject.getString("Book-Cover-URL"),
                                jsonobject.getString("Book-Description"),
                                jsonobject.getString("Category")));

                    }

                    // Lets the next scroll to the bottom start another page.
                    loadmore = true;

                    myAdapter.notifyDataSetChanged();

                    myAdapter.setLoaded();

                    // Ends the spinner when this response answers a refresh; a scroll load never
                    // turned it on.
                    if (yenileme_nesnesi.isRefreshing())
                    {
                        yenileme_nesnesi.setRefreshing(false);
                    }



                } catch(JSONException e) {
                    e.printStackTrace();
                    myAdapter.notifyDataSetChanged();
                    yenileme_nesnesi.setRefreshing(false);
                    Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                }


            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page did not come: its placeholders go, and paging waits for a refresh, as
                // asking again here would repeat at once while the network is down.
                if(!loadmore)
                {
                    // The three placeholders are still the last entries here, because this
                    // listener removes them only when loadmore is false.
                    lstBook.remove(lstBook.size() - 1);
                    lstBook.remove(lstBook.size() - 1);
                    lstBook.remove(lstBook.size() - 1);
                    myAdapter.notifyDataSetChanged();
                }
                yenileme_nesnesi.setRefreshing(false);
                Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
            }
        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        // Sent as a form field, for example sira=2 on the second scroll load after
                        // a refresh.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sira", String.valueOf(sira_kopya));

                        return params;
                    }






        };



        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);
    }

}
