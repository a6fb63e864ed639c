/*
 * Launch gate that opens Main2Activity, opens KitapSozleri, or stays on a blocking image. When the
 * stored flag is false, Main2Activity opens at once. Otherwise getdata asks the control endpoint,
 * and its open3 and open5 values pick the outcome. Every failure, whether a network error or
 * malformed JSON, ends on the same screen: progress bar hidden and image shown.
 */
package com.elrolio.portuguesebook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.elrolio.portuguesebook.util.InitApplication;

public class YapimAsamasi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yapim_asamasi);
        // Reads isFirstRuns from the private FirstPreference file; with no stored value it
        // defaults to true, so a fresh install always goes through getdata.
        SharedPreferences prefs = getSharedPreferences("FirstPreference", MODE_PRIVATE);
        boolean isFirstRun = prefs.getBoolean("isFirstRuns", true);
        if (isFirstRun) {
            getdata();
        } else {
            Intent fullscreenIntent = new Intent(YapimAsamasi.this, Main2Activity.class);
            startActivity(fullscreenIntent);
            // Zero animation ids make the switch instant, and finish removes this activity so back
            // does not return to it.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Sends one GET through the shared application queue; Volley runs the listeners later on the
     * main thread, which is why they can touch views directly.
     */
    public void getdata(){
        String URL = "http://app-host.example/portuguese/database/control.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray arrays = new JSONArray(response);
                            // An empty array runs no branch, so the progress bar stays visible.
                            for (int i = 0; i < arrays.length(); i++) {
                                JSONObject object = arrays.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which
                                // sends control to the catch block and the blocked screen.
                                String control3 = object.getString("open3");
                                String control5 = object.getString("open5");
                                Log.d("response2", control3);

                                // open3 is checked first, so "0" keeps this activity showing the
                                // image whatever open5 holds: open3 "0" with open5 "1" still shows
                                // the image.
                                if (control3.equals("0")) {
                                    ProgressBar yapimProgress = findViewById(R.id.yapimProgress);
                                    yapimProgress.setVisibility(View.GONE);
                                    ImageView yapimimage = findViewById(R.id.yapimImage);
                                    yapimimage.setVisibility(View.VISIBLE);
                                }else if(control5.equals("0")){
                                    Intent fullscreenIntent = new Intent(YapimAsamasi.this, KitapSozleri.class);
                                    startActivity(fullscreenIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }else {
                                    Intent fullscreenIntent = new Intent(YapimAsamasi.this, Main2Activity.class);
                                    startActivity(fullscreenIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressBar yapimProgress = findViewById(R.id.yapimProgress);
                            yapimProgress.setVisibility(View.GONE);
                            ImageView yapimimage = findViewById(R.id.yapimImage);
                            yapimimage.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, HTTP errors and a missing connection all end here, with the
                        // same view change as a parse failure; nothing is retried.
                        ProgressBar yapimProgress = findViewById(R.id.yapimProgress);
                        yapimProgress.setVisibility(View.GONE);
                        ImageView yapimimage = findViewById(R.id.yapimImage);
                        yapimimage.setVisibility(View.VISIBLE);
                    }
                });

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
