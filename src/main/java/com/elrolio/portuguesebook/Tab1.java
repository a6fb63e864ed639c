/*
 * Shows books fetched from a server as a three-column grid, with pull-to-refresh, a floating
 * button that also refreshes, and paging when the last item scrolls into view. The list lstBook is
 * shared by the adapter, the scroll listener and the network callbacks. To page, the scroll
 * listener appends three null placeholders and clears loadmore; onRefreshYeni's callbacks remove
 * them again on success or failure. Each request posts the page counter sira and the IDs already
 * shown, so the server can answer with books not yet listed. A refresh empties the list and starts
 * again from sira 0.
 */
package com.elrolio.portuguesebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class Tab1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = Tab1.class.getSimpleName();
    /**
     * Backing list handed to the adapter by reference, so each change here shows after
     * notifyDataSetChanged. Null entries are loading placeholders, not books.
     */
    List<Book> lstBook = new ArrayList<>();
    RecyclerViewAdapter myAdapter;
    RecyclerView myrv;
    private SwipeRefreshLayout yenileme_nesnesi;
    /**
     * Posted to for both the first page and every later page; the answer is read as a JSON array
     * of book objects.
     */
    private String URL_PRODUCTS = "https://books.example/portuguese/database/randomBooks3.php";
    /**
     * Page counter: 0 means a fresh list, and each load-more adds one.
     */
    private int sira=0;
    private boolean veri;
    private JSONArray result;
     /**
      * False while a load-more request is pending, which stops more placeholder rows from being
      * added.
      */
     boolean loadmore = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab1_activity, container, false);


        yenileme_nesnesi = view.findViewById(R.id.yenileme_nesnesi);
        yenileme_nesnesi.setOnRefreshListener(this);

        myrv = view.findViewById(R.id.recyclerview_id);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);

        // The adapter gets this same lstBook instance, not a copy made here, which is why the
        // class only mutates the list and notifies.
        myAdapter = new RecyclerViewAdapter(myrv, getActivity(), getContext(), lstBook, false);
        // Stable IDs let the RecyclerView match items across the full notifyDataSetChanged calls
        // used throughout this class.
        myAdapter.setHasStableIds(true);

        // Three columns, so the three placeholders added when paging fill exactly one row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        myrv.setLayoutManager(gridLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(myrv.getContext(),
                DividerItemDecoration.VERTICAL);
        // The shelf drawable is drawn as the divider between rows.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.book_shelf_no_base));
        myrv.addItemDecoration(dividerItemDecoration);
        myrv.setAdapter(myAdapter);


        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button runs the same path as a swipe-down.
                onRefresh();

            }
        });
        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty list also matches here (findLastVisibleItemPosition returns -1 when
                // nothing is laid out, and size()-1 is then -1 too), but it has no next page: its
                // first page comes from the home screen or a refresh.
                if (!(gridLayoutManager.findLastVisibleItemPosition()  == lstBook.size()-1)) {

                } else if (loadmore && !lstBook.isEmpty()) {
                    // Three null placeholders stand for the loading row while the next page is fetched
                    loadmore = false;
                    lstBook.add(null);
                    lstBook.add(null);
                    lstBook.add(null);

                    loadNextPage();
                }
            }
        });

        return view;

    }



    protected void loadNextPage() {

        // The counter goes up before the request, so the second page is asked for with 1, the
        // third with 2, and so on.
        sira += 1;
        onRefreshYeni(sira);


    }

    /**
     * Parses a JSON string shaped like a server page and appends the books. Unlike onRefreshYeni,
     * it does not touch placeholders or loadmore. A parse error is printed, and books parsed
     * before the failing entry stay in the list.
     */
    private void offline_calisma(String json) {

        Book book;
        try {
            JSONArray array = new JSONArray(json);
            JSONObject j;

            for (int i = 0; i < array.length(); i++) {
                j = array.getJSONObject(i);
                book = new Book(j.getInt("Book-ID"), j.getString("Book-Title"), j.getString("Book-Author"), j.getInt("Book-Page-Number"), j.getString("Book-URL"), j.getString("Book-Cover-URL"), j.getString("Book-Description"), j.getString("Category"));

                lstBook.add(book);
            }

            myAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRefresh() {
        // The spinner is shown explicitly, so it also appears when the floating button starts the
        // refresh.
        yenileme_nesnesi.setRefreshing(true);
        // Clearing the list and resetting sira to 0 makes the next request send no ID list. The
        // placeholders go with the list, so loadmore starts over too, and a page still on its way
        // removes none.
        lstBook.clear();
        loadmore = true;
        myAdapter.notifyDataSetChanged();
        myrv.removeAllViews();
        sira = 0;
        onRefreshYeni(sira);
    }


    /**
     * Appends books that are already parsed. The null check on myAdapter allows a call before
     * onCreateView has created the adapter; the books then wait in lstBook.
     */
    protected void randombooks(JSONArray result) {


        Book book;
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject j = result.getJSONObject(i);
                book = new Book(j.getInt("Book-ID"), j.getString("Book-Title"), j.getString("Book-Author"), j.getInt("Book-Page-Number"), j.getString("Book-URL"), j.getString("Book-Cover-URL"), j.getString("Book-Description"), j.getString("Category"));
                lstBook.add(book);
            }
            if (myAdapter != null)
                myAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends one page request; sira 0 asks for a first page, and any other value asks for the page
     * after the books already shown.
     */
    private void onRefreshYeni(final int sira) {
        // Comma-separated IDs of the books already shown, excluding the three trailing placeholders
        final StringBuilder sbf = new StringBuilder("");
        String kitapID;
        // For a later page the list ends with three placeholders. With 6 books it has size 9: the
        // loop runs i from 0 to 5, and only i 5, which is size-4, gets no trailing comma, giving
        // "a,b,c,d,e,f".
        if (sira != 0) {
            for (int i = 0; i < lstBook.size() -3 ; i++) {
                kitapID = String.valueOf(lstBook.get(i).getBookID());
                if (i != lstBook.size() - 4)
                    sbf.append(kitapID).append(",");
                else
                    sbf.append(kitapID);
            }
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Book b;
                        try {

                            // loadmore is false only while the scroll listener's placeholders sit
                            // at the end, so they are taken off before the new books are appended.
                            if(!loadmore){
                                lstBook.remove(lstBook.size()-1);
                                lstBook.remove(lstBook.size()-1);
                                lstBook.remove(lstBook.size()-1);
                            }

                            JSONArray kitaplar = new JSONArray(response);
                            for (int i = 0; i < kitaplar.length(); i++) {
                                JSONObject j = kitaplar.getJSONObject(i);
                                b = new Book(j.getInt("Book-ID"), j.getString("Book-Title"), j.getString("Book-Author"), j.getInt("Book-Page-Number"), j.getString("Book-URL"), j.getString("Book-Cover-URL"), j.getString("Book-Description"), j.getString("Category"));
                                lstBook.add(b);
                            }
                            // Reopens paging, so the next scroll to the end can ask for another
                            // page.
                            loadmore = true;
                            myAdapter.notifyDataSetChanged();
                            myAdapter.setLoaded();

                            if (yenileme_nesnesi.isRefreshing())
                                yenileme_nesnesi.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If the response is not a valid array, any placeholders are already
                            // gone but loadmore stays false. Paging then waits for a refresh, and
                            // the grid is redrawn without the placeholders.
                            myAdapter.notifyDataSetChanged();
                            yenileme_nesnesi.setRefreshing(false);
                            Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page did not come: its placeholders go, and paging waits for a
                        // refresh, as asking again here would repeat at once while the network is down.
                        if(!loadmore){
                            lstBook.remove(lstBook.size()-1);
                            lstBook.remove(lstBook.size()-1);
                            lstBook.remove(lstBook.size()-1);
                            myAdapter.notifyDataSetChanged();
                        }
                        yenileme_nesnesi.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields of the POST: the page counter, and the ID list built above, which is
                // empty on a first page.
                params.put("sira", String.valueOf(sira));
                params.put("lstStringBook", sbf.toString());
                return params;
            }
        };

        // The queue comes from the application singleton; Volley delivers the callbacks above on
        // the main thread, so they may touch the list and views.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }
}
