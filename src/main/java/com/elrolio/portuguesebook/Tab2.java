/*
 * Builds a home screen with four sections: a 4-column grid of books, a 4-column grid of a second
 * book list, a vertical list of reading lists and a 3-column grid of six categories, plus a link
 * per section that opens its full screen. Each adapter is bound once to a list field, and every
 * loader refills that same list object in place and then notifies its adapter, so the fields must
 * not be replaced by new lists. onRefreshYeni fetches all three remote sections in one GET and
 * swaps the shimmer for the book section after filling them. The protected fill methods and
 * stopShimmer let a caller that already holds parsed arrays fill the sections, even before the
 * view exists.
 */
package com.elrolio.portuguesebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

/**
 * onRefresh has an empty body, so a refresh gesture routed to this fragment reloads nothing.
 */
public class Tab2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView myrv, myrv_category;
    RecyclerView myrv_liste, myrvEncok;
    /**
     * Each adapter keeps a reference to its list field, so changes to that list appear after a
     * notify call on the adapter.
     */
    ListeRecyclerView myAdapter_liste;
    RecyclerViewAdapterCategory categoryAdapter;
    RecyclerViewAdapterNew myAdapter, adapter_encok;
    private ProgressBar progressBar, progressBar_liste, encokProgressTab2;
    TextView tab2Kategori;
    private LinearLayout popularLinear;
    private ShimmerFrameLayout shimmerFrameLayout;
    private boolean isFirstRun;

    private static final String LOG_TAG = "Tab2";

    private JSONArray result;
    TextView kategoriTumunugor;
    TextView listeTumunugor;
    /**
     * The lists are created with the fragment, not in onCreateView, so data filled in before the
     * view exists is still there when the adapters are built.
     */
    private List<Book> lstBook = new ArrayList<>();
    private List<Book> lstEncok = new ArrayList<>();

    private ArrayList<ListeColumn> mList = new ArrayList<>();
    private List<Category> lstCategory = new ArrayList<>();

    private boolean veri;
    private int sira = 0;
    /**
     * onRefreshYeni reads this address as one JSON object with the arrays mainBooks,
     * encokIndirilen, listeler and control; onRefreshEnglish reads its answer as a top-level
     * array.
     */
    public String URL_PRODUCTS = "http://library-api.example/portuguese/database/main.php";
    /**
     * listeGetir POSTs here with index 0 and reads a JSON array of reading lists.
     */
    private String URL_PRODUCTS_tumliste = "http://library-api.example/portuguese/database/tumListe3.php";
    private String URL_PRODUCTS_encok = "http://library-api.example/portuguese/database/encok_okunan.php";

    private int liste_sayaci = 0;

    /**
     * Static, so a single value is shared by every Tab2 instance.
     */
    static boolean loadmore = true;
    private SwipeRefreshLayout yenileme_nesnesi;
    private boolean offline;

    private FirebaseAuth mAuth;

    /**
     * The framework uses this constructor when it recreates the fragment, so offline then keeps
     * its default of false.
     */
    public Tab2()
    {

    }


    /**
     * With offline true, onCreateView skips the shimmer and shows the book section at once.
     */
    public Tab2(boolean offline)
    {
        this.offline = offline;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.tab2_activity, container, false);


        // Up to 30 off-screen item views are kept before recycling; this first grid is the only
        // one with nested scrolling on.
        myrv = v.findViewById(R.id.recyclerview_id2);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(true);
        myAdapter = new RecyclerViewAdapterNew(myrv, getActivity(),getContext(), lstBook,false);
        myAdapter.setHasStableIds(true);
        GridLayoutManager mainLayoutManager = new GridLayoutManager(getContext(), 4);
        myrv.setLayoutManager(mainLayoutManager);
        myrv.setAdapter(myAdapter);

        myrvEncok = v.findViewById(R.id.recyclerview_encok_tab2);
        myrvEncok.setHasFixedSize(true);
        myrvEncok.setItemViewCacheSize(30);
        myrvEncok.setNestedScrollingEnabled(false);
        adapter_encok = new RecyclerViewAdapterNew(myrvEncok, getActivity(),getContext(), lstEncok,false);
        adapter_encok.setHasStableIds(true);
        GridLayoutManager encokLayoutManager = new GridLayoutManager(getContext(), 4);
        myrvEncok.setLayoutManager(encokLayoutManager);
        myrvEncok.setAdapter(adapter_encok);

        myrv_liste =  v.findViewById(R.id.recyclerview_listeler_tab2);
        myrv_liste.setHasFixedSize(true);
        myrv_liste.setItemViewCacheSize(30);
        myrv_liste.setNestedScrollingEnabled(false);
        myAdapter_liste = new ListeRecyclerView(getContext(), mList, false);
        myAdapter_liste.setHasStableIds(true);
        LinearLayoutManager listeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        myrv_liste.setLayoutManager(listeLayoutManager);
        myrv_liste.setAdapter(myAdapter_liste);

        shimmerFrameLayout =  v.findViewById(R.id.shimer);
        popularLinear = v.findViewById(R.id.popularLinear);
        progressBar = v.findViewById(R.id.tab2ProgressBar);
        progressBar_liste = v.findViewById(R.id.listelerProgressTab2);
        encokProgressTab2 = v.findViewById(R.id.encokProgressTab2);


        // Defaults to true when the key has never been written.
        isFirstRun = v.getContext().getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getBoolean("isFirstRunsBooks", true);

        // Online, popularLinear stays hidden behind the shimmer until a response handler or
        // stopShimmer swaps them. Offline, or when the data came before this view, nothing will
        // do that later, so the section is shown at once.
        if (!offline && lstBook.isEmpty())
        {
            shimmerFrameLayout.startShimmer();
        }else
            {
                shimmerFrameLayout.setVisibility(View.GONE);
                popularLinear.setVisibility(View.VISIBLE);
            }


        // The category grid has 3 columns, so its six entries fill two rows.
        myrv_category = v.findViewById(R.id.recyclerview_category_tab2);
        myrv_category.setHasFixedSize(true);
        myrv_category.setItemViewCacheSize(30);

        myrv_category.setNestedScrollingEnabled(false);
        categoryAdapter = new RecyclerViewAdapterCategory(getActivity(), getContext(), lstCategory);
        categoryAdapter.setHasStableIds(true);
        GridLayoutManager categoryLayoutManager = new GridLayoutManager(getContext(), 3);
        myrv_category.setLayoutManager(categoryLayoutManager);
        myrv_category.setAdapter(categoryAdapter);

        // Runs after the adapter is attached so that its notify reaches the grid; it reads string
        // resources, which needs the attached fragment that onCreateView has.
        categoryHazirla();

        TextView populerTumunugor = v.findViewById(R.id.populerTumunugor);

        // Each link opens a full-list screen and replaces the default transition with a fade.
        populerTumunugor.setOnClickListener(view -> {

            // v is the inflated root captured from onCreateView, which gives the Intent its
            // context.
            Intent i = new Intent(v.getContext(), PopulerKitaplar.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

        });


        kategoriTumunugor = v.findViewById(R.id.kategoriTumunugor);

        kategoriTumunugor.setOnClickListener(view -> {
            Intent i = new Intent(v.getContext(), CategoryBooks.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        });



        listeTumunugor = v.findViewById(R.id.listeTumunugor);

        listeTumunugor.setOnClickListener(view -> {
            Intent i = new Intent(v.getContext(), Listeler.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        });

        TextView encokOkunanlarTumu = v.findViewById(R.id.encokokunanlarTumu);

        encokOkunanlarTumu.setOnClickListener(view -> {
            Intent i = new Intent(v.getContext(), EncokOkunanlar.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        });



        tab2Kategori = v.findViewById(R.id.tab2Kategori);

        return v;
    }

    /**
     * Appends, without clearing, the seven-field Book form (no Category) from a top-level array,
     * then hides progressBar and notifies. A bad entry stops the loop with the earlier books kept,
     * and then neither the bar nor the adapter is updated. It uses the views directly, so the view
     * must exist.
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

            progressBar.setVisibility(View.GONE);
            myAdapter.notifyDataSetChanged();

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces lstBook with the eight-field entries of jsonArray; clearing first stops a repeated
     * delivery from doubling the grid. If entry 2 of 3 lacks Category, getString throws, only
     * entry 1 stays and no notify happens. The null check lets this run before onCreateView; the
     * adapter built there later reads the already filled list.
     */
    protected void mainBooks(JSONArray jsonArray) {

        lstBook.clear();
        try {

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

            if(myAdapter != null)
            {
                myAdapter.notifyDataSetChanged();
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like mainBooks for lstEncok and adapter_encok, including the partial list and the
     * missing notify when an entry is bad.
     */
    protected void encokindirilenBooks(JSONArray jsonArray) {

        lstEncok.clear();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);

                lstEncok.add(new Book(
                        jsonobject.getInt( "Book-ID"),
                        jsonobject.getString( "Book-Title"),
                        jsonobject.getString( "Book-Author"),
                        jsonobject.getInt( "Book-Page-Number"),
                        jsonobject.getString("Book-URL"),
                        jsonobject.getString("Book-Cover-URL"),
                        jsonobject.getString("Book-Description"),
                        jsonobject.getString("Category")));

            }

            if(adapter_encok != null)
            {
                adapter_encok.notifyDataSetChanged();
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears mList and rebuilds it from list objects. kitapSayisi is read with getInt, so a
     * non-numeric count throws and ends the loop; a count of 12 is passed on to ListeColumn as the
     * text "12".
     */
    protected void listeGetirBooks(JSONArray jsonArray) {

        mList.clear();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);

                String ID = jsonobject.getString("ID");
                String listeAdi = jsonobject.getString("Liste_adi");
                int kitapSayisi = jsonobject.getInt("kitapSayisi");
                String cover1 = jsonobject.getString("coverURL1");
                String cover2 = jsonobject.getString("coverURL2");
                String cover3 = jsonobject.getString("coverURL3");
                String uuid = jsonobject.getString("UUID");
                String isim = jsonobject.getString("isim");

                mList.add(new ListeColumn(ID, listeAdi, String.valueOf(kitapSayisi), isim, cover1, cover2, cover3, uuid));


            }

            if(myAdapter_liste != null)
            {
                myAdapter_liste.notifyDataSetChanged();
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Makes the same swap as the onRefreshYeni success path, for callers whose data came from
     * elsewhere. The null check covers a call before onCreateView, and the isShimmerVisible check
     * makes a second call do nothing.
     */
    protected void stopShimmer()
    {
        if (shimmerFrameLayout != null){
            if (shimmerFrameLayout.isShimmerVisible())
            {
                popularLinear.setVisibility(View.VISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            }
        }
    }

    /**
     * Every getJSONArray runs before any list is touched. A response that lacks any of the four
     * keys, or has an empty control array, therefore leaves all three sections and the shimmer
     * unchanged.
     */
    private void onRefreshYeni() {

        // Creating volley request obj
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_PRODUCTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Log.d("responseTab2", response);

                    JSONObject jsonobject = new JSONObject(response);

                    JSONArray jsonArray = jsonobject.getJSONArray("mainBooks");
                    JSONArray jsonArrayEnCok = jsonobject.getJSONArray("encokIndirilen");
                    JSONArray jsonArrayLists = jsonobject.getJSONArray("listeler");
                    JSONArray jsonArrayControl = jsonobject.getJSONArray("control");

                    // the response is rejected unless "control" holds at least one object
                    jsonArrayControl.getJSONObject(0);

                    // Each fill catches its own JSONException, so a bad entry in one section still
                    // lets the other sections fill and the shimmer swap below run.
                    mainBooks(jsonArray);
                    encokindirilenBooks(jsonArrayEnCok);
                    listeGetirBooks(jsonArrayLists);

                    // Runs after all three fills, so the book section appears already filled
                    // rather than empty.
                    shimmerFrameLayout.setVisibility(View.GONE);
                    popularLinear.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.stopShimmer();

                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // getContext() returns null once the fragment is detached, and the catch keeps a
                // late error callback from crashing.
                try {
                    Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_LONG).show();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        });


        // Each call goes through the app's one request queue.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);

    }



    /**
     * Reads the answer as a top-level array and appends exactly its first 8 entries to lstBook,
     * without clearing. With only 5 entries, getJSONObject throws at index 5; the five books stay
     * in the list, but the shimmer stays up and the adapter is not notified.
     */
    private void onRefreshEnglish() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_PRODUCTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Log.d("responseTab2", response);

                    JSONArray jsonArray = new JSONArray(response);


                    for (int i = 0; i < 8; i++) {

                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        lstBook.add(new Book(
                                jsonobject.getInt( "Book-ID"),
                                jsonobject.getString( "Book-Title"),
                                jsonobject.getString( "Book-Author"),
                                jsonobject.getInt( "Book-Page-Number"),
                                jsonobject.getString("Book-URL"),
                                jsonobject.getString("Book-Cover-URL"),
                                jsonobject.getString("Book-Description")));

                    }


                    shimmerFrameLayout.setVisibility(View.GONE);
                    popularLinear.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.stopShimmer();

                    // The notify comes after the shimmer swap; both are skipped when any of the
                    // eight entries fails to parse.
                    myAdapter.notifyDataSetChanged();



                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    Toast.makeText(getContext(), R.string.baglanti_yok, Toast.LENGTH_LONG).show();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        });


        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);

    }

    /**
     * Appends every entry to lstEncok without clearing first, so each call adds the full answer
     * again after what is already there. The error listener is empty, so encokProgressTab2 stays
     * on screen when the request fails.
     */
    private void enCokOkunanlarRefresh() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_PRODUCTS_encok, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Log.d("responseTab2En", response);

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        lstEncok.add(new Book(
                                jsonobject.getInt( "Book-ID"),
                                jsonobject.getString( "Book-Title"),
                                jsonobject.getString( "Book-Author"),
                                jsonobject.getInt( "Book-Page-Number"),
                                jsonobject.getString("Book-URL"),
                                jsonobject.getString("Book-Cover-URL"),
                                jsonobject.getString("Book-Description")));


                    }
                    // Reached only after every entry has parsed; a bad entry leaves the progress
                    // bar showing and the new books not yet notified.
                    encokProgressTab2.setVisibility(View.GONE);
                    adapter_encok.notifyDataSetChanged();


                } catch(JSONException e) {
                    e.printStackTrace();
                }


            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);
    }





    /**
     * Appends the first 3 lists of the answer to mList without clearing. With fewer than 3,
     * getJSONObject throws at the missing index, keeps what was added and skips both the notify
     * and hiding progressBar_liste. A failed request is ignored.
     */
    public void listeGetir() {

        // Creating volley request obj
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_PRODUCTS_tumliste, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < 3; i++) {

                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String ID = jsonobject.getString("ID");
                        String listeAdi = jsonobject.getString("Liste_adi");
                        int kitapSayisi = jsonobject.getInt("kitapSayisi");
                        String cover1 = jsonobject.getString("coverURL1");
                        String cover2 = jsonobject.getString("coverURL2");
                        String cover3 = jsonobject.getString("coverURL3");
                        String uuid = jsonobject.getString("UUID");
                        String isim = jsonobject.getString("isim");

                        mList.add(new ListeColumn(ID, listeAdi, String.valueOf(kitapSayisi), isim, cover1, cover2, cover3, uuid));

                    }

                    myAdapter_liste.notifyDataSetChanged();
                    progressBar_liste.setVisibility(View.GONE);

                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This local, not the field sira, is what gets sent, so every call asks for index
                // 0.
                int sira = 0;
                params.put("index", String.valueOf(sira));

                return params;
            }
        };


        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);

    }





    /**
     * The second argument is a fixed key per category, separate from the translated label. The
     * list starts over each time it runs, so a view made again shows the six entries once.
     */
    private void categoryHazirla() {
        lstCategory.clear();
        lstCategory.add(new Category(getString(R.string.romantik),"romantik"));
        lstCategory.add(new Category(getString(R.string.bilimkurgu),"bilimkurgu"));
        lstCategory.add(new Category(getString(R.string.gerilim_korku),"korku"));
        lstCategory.add(new Category(getString(R.string.edebiyat),"edebiyat"));
        lstCategory.add(new Category(getString(R.string.kisisel_gelisim),"kisiselgelisim"));
        lstCategory.add(new Category(getString(R.string.fantastik),"fantastik"));

        // Needed because the adapter was attached in onCreateView before this list was filled.
        categoryAdapter.notifyDataSetChanged();

    }



}
