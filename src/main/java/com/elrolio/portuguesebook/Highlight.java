/*
 * Lists the signed-in user's quotes one server page at a time, with a spinner to pick the page,
 * and lets rows be deleted. onCreate sends a user with no session to Login. It then builds the
 * list and a spinner that holds only 0, and attaches the listener last. Each selection calls
 * onRefreshAlinti with the spinner position as the page offset. The answer for offset 0 rebuilds
 * the spinner labels from totalPage. The adapter reports a delete through alintiDeleteNotify,
 * which posts it and takes the row out of lstUserAlinti once the server answers.
 */
package com.elrolio.portuguesebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.elrolio.portuguesebook.Interface.IAlintiDelete;
import com.elrolio.portuguesebook.model.UserAlinti;
import com.elrolio.portuguesebook.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Highlight extends AppCompatActivity implements IAlintiDelete {
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    RecyclerView myrv;
    RecycleviewHighlight myAdapter;
    List<UserAlinti> lstUserAlinti = new ArrayList<>();
    private Spinner pageSpinner;
    /**
     * Spinner labels; the position, not the label, is sent as the offset, so labels 1, 2, 3 sit at
     * positions 0, 1, 2.
     */
    List<Integer> pages = new ArrayList<>();
    ArrayAdapter<Integer> adapterPage;
    private ProgressBar progressBarAlinti;
    private LinearLayout alintiLinearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        // With no user, Login opens and this screen finishes, yet the rest of onCreate still runs
        // because finish only schedules the close.
        if(mAuth.getCurrentUser()!= null){
            currentUser = mAuth.getCurrentUser();
        }else{
            loadLogInView();
        }
        setContentView(R.layout.activity_highlight);

        final ActionBar actionbar = getSupportActionBar();
        Objects.requireNonNull(actionbar).setDisplayHomeAsUpEnabled(true);

        myrv= findViewById(R.id.recyclerview_highlight);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);
        myAdapter = new RecycleviewHighlight(this,this, lstUserAlinti, this);
        myAdapter.setHasStableIds(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        myrv.setLayoutManager(linearLayoutManager);
        myrv.setAdapter(myAdapter);

        // A single entry, so the spinner has a position 0 to select before the page count is
        // known.
        pages.add(0);
        pageSpinner = findViewById(R.id.alintiPageSpinner);
        adapterPage = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, pages);
        adapterPage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(adapterPage);

        progressBarAlinti = findViewById(R.id.alintiProgressBar);
        alintiLinearLayout = findViewById(R.id.alintiLinear);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this,R.color.bottom_app));
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.bottom_app));
        }

        // Attached after the progress bar and layout fields are set, since a selection calls
        // onRefreshAlinti, which uses them.
        spinnerListener();
    }

    /**
     * Starts Login with request code 2, then finishes this screen right away.
     */
    private void loadLogInView(){
        Intent intent = new Intent(this, Login.class);
        startActivityForResult(intent,2);
        finish();
    }

    private void spinnerListener() {
        pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the selected position, used as the zero-based page offset.
                onRefreshAlinti(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hides the list container and empties lstUserAlinti before asking, so rows from the old page
     * never mix with the new ones; the adapter is notified only once rows arrive.
     */
    public void onRefreshAlinti(int pageNumber){
        progressBarAlinti.setVisibility(View.VISIBLE);
        alintiLinearLayout.setVisibility(View.GONE);
        lstUserAlinti.clear();
        // the empty-list notice starts over, as an earlier error may have replaced its text
        TextView alintiBulunmuyorText = findViewById(R.id.alintiBulunmuyorText);
        alintiBulunmuyorText.setText(R.string.alinti_bulunmuyor);
        alintiBulunmuyorText.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/bookapi/users/alinti/get", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("alinti",response);
                    // a page chosen before the current one, whose answer comes late, is not shown
                    if(pageNumber != pageSpinner.getSelectedItemPosition()){
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(response);
                    // Stays 1 for an empty answer; otherwise it is read from the first element
                    // only.
                    int totalPages = 1;
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject json = jsonArray.getJSONObject(i);
                        lstUserAlinti.add(new UserAlinti(
                                json.getString("id"),
                                json.getString("bookID"),
                                json.getString("bookName"),
                                json.getString("author"),
                                json.getString("alinti"),
                                json.getString("createdDate")

                        ));
                        if(i == 0){
                            totalPages = json.getInt("totalPage");

                        }
                    }//recyclerview populate
                    // An empty page shows the notice and leaves the list container hidden.
                    if(jsonArray.length() == 0){
                        alintiBulunmuyorText.setVisibility(View.VISIBLE);
                        progressBarAlinti.setVisibility(View.GONE);
                    }else{
                        // Only the first page rebuilds the labels. Example: totalPage 3 gives
                        // labels 1, 2, 3; picking 3 sends offset 2, and that answer leaves the
                        // labels alone.
                        if(pageNumber == 0){
                            pages.clear();
                            for(int i = 0; i< totalPages; i++){
                                pages.add(i + 1);
                            }
                            adapterPage.notifyDataSetChanged();
                        }
                        progressBarAlinti.setVisibility(View.GONE);
                        alintiLinearLayout.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rows parsed before the error stay in lstUserAlinti, but the container stays
                    // hidden while the notice shows the error text.
                    e.printStackTrace();
                    progressBarAlinti.setVisibility(View.GONE);
                    alintiBulunmuyorText.setText(R.string.hata_olustu);
                    alintiBulunmuyorText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("alinti",error.toString());
                progressBarAlinti.setVisibility(View.GONE);
                alintiBulunmuyorText.setText(R.string.hata_olustu);
                alintiBulunmuyorText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // uid and offset go as POST form fields.
                params.put("uid", currentUser.getUid());
                params.put("offset", String.valueOf(pageNumber));
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void alintiDeleteNotify(String alintiId, int sira) {
        alintiDelete(alintiId,sira);

    }

    /**
     * Posts the uid and quote id behind a cancelable progress dialog. Any answer from the server
     * counts as a deletion, and its text is only logged; on a network error the row stays and a
     * message is shown.
     */
    public void alintiDelete(final String alintiId, final int sira){
        final ProgressDialog mConnectProgressDialog = new ProgressDialog(this);
        mConnectProgressDialog.setMessage(getString(R.string.kayit_yapiliyor));
        mConnectProgressDialog.setCancelable(true);
        mConnectProgressDialog.setInverseBackgroundForced(true);
        mConnectProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/bookapi/users/alinti/delete", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("alintiSil",response);
                mConnectProgressDialog.dismiss();
                Snackbar.make(findViewById(R.id.alintiBulunmuyorText),"Başarıyla silindi", Snackbar.LENGTH_LONG).show();
                // sira must still be the row's position when the answer comes. The range update
                // makes later rows rebind with their new positions. Example: deleting row 1 of 4
                // leaves 3 rows and rebinds from position 1.
                lstUserAlinti.remove(sira);
                myAdapter.notifyItemRemoved(sira);
                myAdapter.notifyItemRangeChanged(sira,lstUserAlinti.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("alintiSil",error.toString());
                mConnectProgressDialog.dismiss();
                Snackbar.make(findViewById(R.id.alintiBulunmuyorText),"Silinirken hata oluştu!", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", currentUser.getUid());
                params.put("alintiId", alintiId);
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
