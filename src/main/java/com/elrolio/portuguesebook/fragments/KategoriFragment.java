/*
 * Shows a full-screen dialog that lists the books of one category in a three-column grid, fetched
 * from a server page by page. onCreateView picks the endpoint from a saved language preference,
 * reads the category from the arguments, builds the list and asks for page 0 through
 * onRefreshYeni. Scrolling to the last item adds three null placeholders, clears loadmore and asks
 * for the next page. The response removes those placeholders, appends the parsed books and sets
 * loadmore again. The scroll listener and the Volley callbacks share sira, loadmore and lstBook.
 */
package com.elrolio.portuguesebook.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrolio.portuguesebook.Book;
import com.elrolio.portuguesebook.R;
import com.elrolio.portuguesebook.RecyclerViewAdapter;
import com.elrolio.portuguesebook.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriFragment extends DialogFragment{

    public static String TAG = "FullScreenDialog";
    /**
     * Zero-based page number. loadNextPage raises it by one for each further page, and it is sent
     * as the sira parameter.
     */
    private int sira = 0;
    public String URL_PRODUCTS;
    /**
     * True when another page may be asked for. It is false from the moment the placeholders are
     * added until a page parses, which keeps the scroll listener from adding a second set.
     */
    private boolean loadmore = true;
    RecyclerViewAdapter myAdapter;
    RecyclerView myrv;
    private String kategori;


    /**
     * Books shown in the grid, handed to the adapter. While a page loads, its last three entries
     * are null placeholders.
     */
    List<Book> lstBook = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog is created, so the full-screen theme takes
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.author_all_books, container, false);
        final Toolbar toolbar = view.findViewById(R.id.toolbar_Author);

        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);

        SharedPreferences preferences = getActivity().getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        // A stored book_lang of 0, or no stored value, selects the first endpoint; any other value
        // selects the second.
        if (preferences.getInt("book_lang", 0) == 0) {
            URL_PRODUCTS = "http://library-one.example/portuguese/database/categoryByName.php";
        } else {
            URL_PRODUCTS = "http://library-two.example/english/database/categoryByName.php";
        }

        // The fragment must be given an arguments bundle. A missing kategori key yields an empty
        // string, which is then shown as the title and sent as the category.
        kategori = getArguments().getString("kategori", "");

        toolbar.setTitle(kategori);

        myrv = view.findViewById(R.id.recyclerview_author_all);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);
        myAdapter = new RecyclerViewAdapter(myrv, getActivity(), getContext(), lstBook,false);
        // Stable ids are switched on before setAdapter, because RecyclerView refuses to change
        // this once the adapter has registered observers.
        myAdapter.setHasStableIds(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        myrv.setLayoutManager(gridLayoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        Drawable background = ContextCompat.getDrawable(view.getContext(), R.drawable.book_shelf_no_base);
        // Fails here with a NullPointerException if the shelf drawable cannot be loaded, rather
        // than handing null to the divider.
        Objects.requireNonNull(background);
        divider.setDrawable(background);
        myrv.addItemDecoration(divider);
        myrv.setAdapter(myAdapter);

        // First page: sira is still 0 and loadmore is true, so its response removes no
        // placeholders.
        onRefreshYeni(sira);
        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Triggers only when the very last entry is visible. Example: with 18 books the
                // last position is 17; once it shows, three nulls bring the list to 21 entries and
                // page 1 is requested.
                if (gridLayoutManager.findLastVisibleItemPosition() == lstBook.size() - 1) {
                    // A list of 17 or fewer books never asks for another page.
                    if (lstBook.size() > 17 && loadmore) {
                        loadmore = false;
                        // one placeholder row (three cells) shown while the next page loads
                        lstBook.add(null);
                        lstBook.add(null);
                        lstBook.add(null);

                        loadNextPage();
                    }
                }
            }
        });

        // The close icon goes back on the dialog, which closes it like the system back key.
        toolbar.setNavigationOnClickListener(v -> Objects.requireNonNull(getDialog()).onBackPressed());

        // Status bar colouring needs API 21. The first flag lets the window paint the bar, and the
        // translucent flag is cleared so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
        return view;
    }

    /**
     * sira is raised before the request, so later pages go 1, 2, 3 after the initial 0.
     */
    private void loadNextPage() {
        sira++;
        onRefreshYeni(sira);
    }

    /**
     * Posts the page number and category, and on success appends the returned books to lstBook.
     * The parameter sira shadows the field, so getParams sends the value passed in.
     */
    public void onRefreshYeni(final int sira) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("kategorifragment", response);
                            // loadmore is false only while placeholders are in the list, so the
                            // three removed entries are those nulls, which still sit at the end.
                            if (loadmore == false) {
                                // drop the three loading placeholders
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                            }

                            // The placeholders are removed before parsing. A body that is not a
                            // JSON array therefore leaves the list without them while loadmore
                            // stays false, and the scroll listener then asks for no further pages.
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each object must carry all eight keys with matching types. One
                                // missing key throws JSONException and ends the loop; the books
                                // already added from this page stay in the list.
                                lstBook.add(new Book(
                                        object.getInt("Book-ID"),
                                        object.getString("Book-Title"),
                                        object.getString("Book-Author"),
                                        object.getInt("Book-Page-Number"),
                                        object.getString("Book-URL"),
                                        object.getString("Book-Cover-URL"),
                                        object.getString("Book-Description"),
                                        object.getString("Category")
                                ));
                            }
                            // Re-opens paging for the scroll listener.
                            loadmore = true;
                            myAdapter.notifyDataSetChanged();
                            myAdapter.setLoaded();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page did not come: its placeholders go, and paging waits until the
                        // list opens again, as asking again here would repeat at once while the
                        // network is down.
                        if (!loadmore) {
                            lstBook.remove(lstBook.size() - 1);
                            lstBook.remove(lstBook.size() - 1);
                            lstBook.remove(lstBook.size() - 1);
                            myAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("sira", String.valueOf(sira));
                params.put("category", kategori);
                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();


        requestQueue.add(stringRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog is null when the fragment is shown embedded rather than as a dialog. Otherwise
        // the window is stretched to fill the screen.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


}
