/*
 * Full-screen dialog that lists the books of the author given in the "author" argument, page by
 * page, in a three-column grid. The book_lang preference picks which of two hosts serves the list.
 * onRefreshYeni posts the author and a page number, parses each reply into Book objects and
 * appends them to lstBook, the list RecyclerViewAdapter draws. Paging works as in AlintiFragment:
 * the scroll listener asks for the next page once the last book is visible, and marks the request
 * with loadmore false and three null placeholders that the response or error handler strips first.
 */
package com.elrolio.portuguesebook.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class AuthorsBooksFragment extends DialogFragment {
    RecyclerViewAdapter myAdapter;
    private String author;
    private int sira = 0;
    private boolean loadmore = true ;
    List<Book> lstBook = new ArrayList<>();
    RecyclerView myrv ;
    public String URL_PRODUCTS;
    public static String TAG = "FullScreenDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies FullScreenDialogStyle here because a DialogFragment style must be set before its
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.author_all_books, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_Author);

        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        // book_lang 0, which is also the default when unset, picks the first host; any other value
        // picks the second.
        if(getActivity().getSharedPreferences("FirstPreference",0).getInt("book_lang",0) == 0){
            URL_PRODUCTS = "http://app-host.example/portuguese/database/authorAllBooks.php";
        }else{
            URL_PRODUCTS = "http://other-host.example/english/database/authorAllBooks.php";
        }
        // A missing author argument becomes an empty string, which is still sent as the author
        // parameter.
        author = getArguments().getString("author", "");
        toolbar.setTitle(author);

        myrv = view.findViewById(R.id.recyclerview_author_all);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);

        myrv.setNestedScrollingEnabled(false);
        // lstBook is handed over by reference, so additions here appear after
        // notifyDataSetChanged.
        myAdapter = new RecyclerViewAdapter(myrv, getActivity(), getContext(),lstBook,false);
        myAdapter.setHasStableIds(true);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        myrv.setLayoutManager(gridLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        // The shelf drawable serves as the divider under grid items; requireNonNull throws at once
        // if it cannot be loaded.
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.book_shelf_no_base);
        decoration.setDrawable(Objects.requireNonNull(drawable));
        myrv.addItemDecoration(decoration);
        myrv.setAdapter(myAdapter);
        // The first page is requested before the scroll listener is attached; the listener matters
        // only once books exist.
        onRefreshYeni(sira);

        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The conditions are more than 17 books, no request out, and the last book
                // visible. For example, 18 books with position 17 visible starts page 1, while a
                // first page of fewer than 18 never pages.
                if(gridLayoutManager.findLastVisibleItemPosition() == lstBook.size()-1  && lstBook.size() > 17 && loadmore) {
                    loadmore = false;
                    // Three nulls, matching the grid's span count of 3; both handlers remove
                    // exactly three.
                    lstBook.add(null);
                    lstBook.add(null);
                    lstBook.add(null);
                    loadNextPage();
                }
            }
        });

        toolbar.setNavigationOnClickListener(v ->
        {
            // The toolbar icon closes the dialog the way the system back key would.
            Objects.requireNonNull(getDialog()).onBackPressed();
        });

        // setStatusBarColor needs API 21, so on older devices the dialog keeps the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
        return view;
    }

    /**
     * Each call moves one page on; sira starts at 0 only when a new dialog instance is made.
     */
    private void loadNextPage(){
        sira = sira+1;
        onRefreshYeni(sira);
    }

    /**
     * Posts sayi and the author, then appends the parsed books; the first page and every later
     * page use this path.
     */
    public void onRefreshYeni(int sayi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // loadmore false means three placeholders end the list, and they are
                            // removed before new books are added; on the first page loadmore is
                            // true and nothing is removed.
                            if(!loadmore) {
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                            }
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                // getInt and getString throw on a missing or mistyped field; books
                                // parsed before that stay in the list.
                                int book_id = object.getInt("Book-ID");
                                String book_title = object.getString("Book-Title");
                                String book_author = object.getString("Book-Author");
                                int book_page_count = object.getInt("Book-Page-Number");
                                String book_url = object.getString("Book-URL");
                                String book_cover_url = object.getString("Book-Cover-URL");
                                String book_description = object.getString("Book-Description");
                                lstBook.add(new Book(book_id,book_title,book_author,book_page_count,book_url,book_cover_url,book_description));
                            }
                            // Set true after every parsed reply, so the next scroll to the last
                            // book may ask for another page.
                            loadmore = true;
                            myAdapter.notifyDataSetChanged();
                            myAdapter.setLoaded();

                        } catch (JSONException e) {
                            // A parse failure leaves loadmore unchanged, so if a page request
                            // failed this way, no further pages are requested while the dialog
                            // stays open.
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
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // on below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<String, String>();

                // on below line we are passing our key
                // and value pair to our parameters.
                params.put("sira", String.valueOf(sayi));
                // author holds the value read from the arguments in onCreateView, and Volley reads
                // it when it builds the request body.
                params.put("author", author);
                // at last we are returning our params.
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

        // getDialog returns null when the fragment is shown embedded instead of as a dialog;
        // otherwise the window is stretched to full screen on each start.
        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
