/*
 * Searches books by title on a server and shows the matches in a three-column grid. A title comes
 * from the intent's title extra on first start, from saved state after recreation, or from the
 * search bar, and each one goes to searchBook. searchBook cancels the request it started before,
 * POSTs the title through the app's shared Volley queue and appends parsed books to lstBook, the
 * list the adapter draws. While a request runs, the spinner shows and the grid is invisible, and
 * the success, parse-error and network-error paths all swap them back. With no extras and no saved
 * state, it clicks the search bar so typing can start.
 */
package com.elrolio.portuguesebook;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class SearchActivityMain extends AppCompatActivity implements MaterialSearchBar.OnSearchActionListener, PopupMenu.OnMenuItemClickListener {
    private MaterialSearchBar searchBar;
    List<Book> lstBook = new ArrayList<>();
    RecyclerView myrv;
    RecyclerViewAdapter myAdapter;
    ProgressBar progressBar;
    /**
     * The endpoint every search POSTs its single form field to.
     */
    String SEARCH_URL = "http://library.example/english/database/searchBook.php";
    private String bookName;
    private StringRequest searchRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and blanks it in the recent apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_searchmain);
        ImageButton imageButton = findViewById(R.id.imageButton);
        myrv = findViewById(R.id.recyclerview_search);
        myrv.setHasFixedSize(true);
        // Keeps up to 30 off-screen rows bound, so scrolling back to them needs no rebinding.
        myrv.setItemViewCacheSize(30);
        myrv.setDrawingCacheEnabled(true);
        myrv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        myrv.setNestedScrollingEnabled(false);
        // The adapter holds lstBook itself, so changing that list and calling
        // notifyDataSetChanged is how results reach the grid.
        myAdapter = new RecyclerViewAdapter(this, this, lstBook,false);
        // Stable ids let RecyclerView match rows to items by the adapter's item ids when
        // notifyDataSetChanged runs.
        myAdapter.setHasStableIds(true);
        myrv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.book_shelf_no_base));
        myrv.addItemDecoration(itemDecorator);
        myrv.setAdapter(myAdapter);
        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        progressBar =findViewById(R.id.progressSearch);
        searchBar.getLastSuggestions();
        searchBar.setCardViewElevation(15);
        searchBar.setRoundedSearchBarEnabled(true);

        // A null bundle means a fresh start. The else branch handles recreation.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                searchBar.performClick();
            } else {
                try {
                    // If the title extra is absent, trim throws on null and the catch only logs
                    // it, so the search below still runs with bookName null.
                    bookName = extras.getString("title");
                    bookName = bookName.trim();
                } catch (Exception e)
                {
                    Log.d("SearchActivity",e.toString());
                }
                // The grid stays hidden behind the spinner until one of the request's listeners
                // swaps them.
                progressBar.setVisibility(View.VISIBLE);
                myrv.setVisibility(View.INVISIBLE);
                searchBook(bookName);
            }
        } else {
            try {
                bookName= (String) savedInstanceState.getSerializable("bookName");
                bookName = bookName.trim();
            } catch (Exception e)
            {
                Log.d("SearchActivity",e.toString());
            }
            // Unlike the first-start path, no spinner is shown before this repeated search.
            searchBook(bookName);
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // From API 21 both system bars take the bottom_app color, and translucent status is
        // cleared so that color shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This goes through the finish override below, so it also applies the fade transition.
        finish();
    }

    // kept for the recreated activity, which searches this title again
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bookName", bookName);
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Clearing first makes the new results replace the old ones, since the response listener
        // only appends.
        lstBook.clear();
        progressBar.setVisibility(View.VISIBLE);
        myrv.setVisibility(View.INVISIBLE);
        searchBook(text.toString());
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
        searchBar.closeSearch();
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        switch (buttonCode) {
            // Button code 2 toggles the suggestions list between shown and hidden; the back button
            // closes the search.
            case 2:
                if (!searchBar.isSuggestionsVisible())
                    searchBar.showSuggestionsList();
                else
                    searchBar.hideSuggestionsList();
                break;
            case MaterialSearchBar.BUTTON_BACK:
                searchBar.closeSearch();
                break;
        }
    }

    private void searchBook(String title){
        // the title searched last is the one a recreated activity searches again, and an answer
        // still on its way for an earlier search is dropped
        bookName = title;
        if (searchRequest != null) {
            searchRequest.cancel();
        }

        // Parsed books are appended to lstBook, which is the same list the adapter shows. A
        // missing key or wrong type throws JSONException and stops the loop. Books parsed before
        // that stay in the list and are shown.
        StringRequest request = new StringRequest(Request.Method.POST, SEARCH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON array of book objects; any other body throws
                    // JSONException before a single book is added.
                    JSONArray books = new JSONArray(response);
                    for (int i = 0; i < books.length(); i++) {
                        JSONObject book = books.getJSONObject(i);
                        // Pulling items from the array
                        int id = book.getInt("Book-ID");
                        String bookTitle = book.getString("Book-Title");
                        String bookAuthor = book.getString("Book-Author");
                        int bookPageNumbers = book.getInt("Book-Page-Number");
                        String bookURL = book.getString("Book-URL");
                        String bookThumbnail = book.getString("Book-Cover-URL");
                        String bookDescription = book.getString("Book-Description");
                        // Each book needs all seven keys. Book-ID and Book-Page-Number are read as
                        // ints, so a value that cannot be read as a number also throws.
                        lstBook.add(new Book(id,
                                bookTitle,
                                bookAuthor,
                                bookPageNumbers,
                                bookURL,
                                bookThumbnail,
                                bookDescription));
                    }
                    // One notify after the loop redraws the grid with every appended book at once.
                    myAdapter.notifyDataSetChanged();
                    myrv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // The not-found toast appears only for a well-formed reply that leaves lstBook
                    // empty; the parse-error path shows no message.
                    if (lstBook.size() < 1)
                        Toast.makeText(SearchActivityMain.this,R.string.kitap_bulunamadi,Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    myAdapter.notifyDataSetChanged();
                    myrv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error a toast appears, and the spinner gives way to the
                // list.
                Toast.makeText(SearchActivityMain.this,R.string.baglanti_yok,Toast.LENGTH_LONG).show();
                myrv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("bookName", title);
                return map;
            }
        };
        // Every search goes through the app's one request queue.
        RequestQueue queue = InitApplication.getInstance().getRequestQueue();
        // The reference is kept so that the next searchBook call can cancel this request.
        searchRequest = request;
        queue.add(request);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Returning false reports every menu click as not handled.
        return false;
    }

    /**
     * toggleSoftInput hides the keyboard if it is shown and shows it if hidden, so calling this
     * opens it only when it is down.
     */
    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Every close that goes through finish ends with the fade-in and fade-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

}
