/*
 * Fragment that lists Alinti entries page by page from one endpoint and lets a signed-in user open
 * PostFragment. onRefreshYeni posts a page number and appends the parsed entries to lstAlinti, the
 * same list AlintiAdapter draws. The scroll listener asks for the next page when the last entry is
 * visible, and onRefresh, triggered by a PostFragment result, starts over at page 0. The loadmore
 * flag gates new page requests and also marks a null placeholder at the end of the list, which the
 * response or error handler removes first.
 */
package com.elrolio.portuguesebook.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.elrolio.portuguesebook.Login;
import com.elrolio.portuguesebook.R;
import com.elrolio.portuguesebook.adapter.AlintiAdapter;
import com.elrolio.portuguesebook.model.Alinti;
import com.elrolio.portuguesebook.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlintiFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "Tab3";
    private SwipeRefreshLayout yenileme_nesnesi;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    private boolean veri;
    /**
     * Page number sent as sira; 0 is the first page, and loadNextPage adds one per request.
     */
    private int sira = 0;
    /**
     * true means idle, so another page may be requested; false means a request is out and a null
     * placeholder ends lstAlinti.
     */
    boolean loadmore = true ;
    ProgressBar alintiProgressBar;


    AlintiAdapter myAdapter;
    RecyclerView myrv ;
    /**
     * Shared with myAdapter by reference, so each change here needs an adapter notify call before
     * it appears.
     */
    List<Alinti> lstAlinti = new ArrayList<>();


    public String URL_PRODUCTS = "http://app-host.example/portuguese/database/alintilar.php";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_alintilar, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbarAlinti);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);

        alintiProgressBar = view.findViewById(R.id.alintiProgressBar);

        myrv = view.findViewById(R.id.recyclerview_alinti);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);
        myAdapter = new AlintiAdapter(getActivity(), lstAlinti);
        // Stable ids rest on AlintiAdapter.getItemId, which returns the position.
        myAdapter.setHasStableIds(true);
        mAuth = FirebaseAuth.getInstance();
        // currentUser is read once when the view is created, and it decides what the floating
        // button does.
        currentUser = mAuth.getCurrentUser();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        myrv.setLayoutManager(linearLayoutManager);
        myrv.setAdapter(myAdapter);
        myrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Three conditions must hold: more than 9 entries loaded, no request already out,
                // and the last entry on screen. For example, 10 entries with position 9 visible
                // and loadmore true starts page 1.
                if (lstAlinti.size() > 9 && loadmore && linearLayoutManager.findLastVisibleItemPosition() == lstAlinti.size() - 1) {
                    // Cleared first so that further scroll events while the request is out do not
                    // start a second request.
                    loadmore = false;
                    // The null entry makes AlintiAdapter show a loading row at the end.
                    lstAlinti.add(null);
                    loadNextPage();
                }
            }
        });

        // The first page is requested as soon as the view exists.
        onRefreshYeni(sira);

        FloatingActionButton fabAlinti = view.findViewById(R.id.fabAlinti);
        fabAlinti.setOnClickListener(view1 -> {
            // A signed-in user gets the post dialog; anyone else goes to the Login activity.
            if(currentUser != null){
                openPostFragment();
            }else{
                loadLogInView();
            }

        });


        return view;
    }

    public void openPostFragment(){
        PostFragment postFragment = new PostFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Setting this fragment as target with request code 1 lets a result sent with that code
        // reach onActivityResult below.
        postFragment.setTargetFragment(AlintiFragment.this,1);
        postFragment.show(ft, "SettingsTag");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 reloads the list; any other result is ignored.
        if(requestCode == 1){
            if (resultCode == 1) {
                onRefresh();
            }
        }
    }

    private void loadLogInView() {
        Intent intent = new Intent(getActivity(), Login.class);
        startActivity(intent);
    }

    /**
     * Page numbers only grow until onRefresh resets them: after pages 0 and 1, the next request
     * sends sira 2.
     */
    private void loadNextPage(){
        sira = sira+1;
        onRefreshYeni(sira);
    }

    @Override
    public void onRefresh() {
        lstAlinti.clear();
        // the placeholder went with the list, so a page still on its way removes none
        loadmore = true;
        myAdapter.notifyDataSetChanged();
        // Removes the current row views from the RecyclerView right away.
        myrv.removeAllViews();
        // Resets the counter to match the request for page 0 below.
        sira = 0;
        onRefreshYeni(0);
    }

    /**
     * Posts sayi as sira and appends the reply to lstAlinti; the first page, later pages and
     * refreshes all use this path.
     */
    public void onRefreshYeni(int sayi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("alinti_Fragment", response);
                            // loadmore false means the scroll listener appended a null, so that
                            // null goes first; on the first page loadmore is true and nothing is
                            // removed.
                            if(!loadmore) {
                                lstAlinti.remove(lstAlinti.size() - 1);
                            }
                            JSONArray arrayAlinti = new JSONArray(response);
                            for (int i = 0; i < arrayAlinti.length(); i++) {
                                JSONObject jsonObjectAlinti = arrayAlinti.getJSONObject(i);
                                String kullanici_adi = jsonObjectAlinti.getString("kullanici_adi");
                                String postTime = jsonObjectAlinti.getString("postTime");
                                String bookismi = jsonObjectAlinti.getString("kitapismi");
                                String alinti = jsonObjectAlinti.getString("alinti");
                                String likeCount = jsonObjectAlinti.getString("likeCount");
                                // getString throws on any missing field, which ends the loop;
                                // entries parsed before it stay in the list.
                                lstAlinti.add(new Alinti(jsonObjectAlinti.getString("id"), kullanici_adi, postTime, bookismi, alinti,likeCount));
                            }
                            // Set back to true after a parsed page, so the next scroll to the end
                            // can ask for more.
                            loadmore = true;
                            // an empty page is the end of the list: no more pages are asked for
                            if(arrayAlinti.length() == 0){
                                loadmore = false;
                            }
                            alintiProgressBar.setVisibility(View.GONE);
                            myAdapter.notifyDataSetChanged();
                            myAdapter.setLoaded();

                        } catch (JSONException e) {
                            // The placeholder is already gone, but loadmore keeps its value; if it
                            // was false, no further page is requested until onRefresh.
                            e.printStackTrace();
                            alintiProgressBar.setVisibility(View.GONE);
                            myAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page did not come: its placeholder goes, and paging waits for a
                        // refresh, as asking again here would repeat at once while the network is down.
                        if(!loadmore) {
                            lstAlinti.remove(lstAlinti.size() - 1);
                            myAdapter.notifyDataSetChanged();
                        }
                        alintiProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
                    }
                }) {
            // The body carries only sira.
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<String, String>();

                // on below line we are passing our key
                // and value pair to our parameters.
                params.put("sira", String.valueOf(sayi));

                // at last we are returning our params.
                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


}
