/*
 * Lets the signed-in user write a quote with a book name and send it to a server. Tapping the post
 * button reads both text fields and the user's display name and uid, and alintiKaydet sends them
 * in a POST through the shared Volley queue. A reply of any content passes result code 1 to the
 * target fragment and closes the dialog. A network error is only logged, and the dialog stays
 * open.
 */
package com.elrolio.portuguesebook.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.elrolio.portuguesebook.R;
import com.elrolio.portuguesebook.view.ProximaNovaText;
import com.elrolio.portuguesebook.util.InitApplication;

import java.util.HashMap;
import java.util.Map;

public class PostFragment extends DialogFragment{
    private FirebaseAuth mAuth;
    public String URL_PRODUCTS = "https://library-one.example/portuguese/database/alinti_kaydet.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_post,container,false);

        mAuth = FirebaseAuth.getInstance();
        // The user is read once, when the view is built. The click handler uses this captured
        // value, not whoever is signed in when the button is tapped.
        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        EditText title = view.findViewById(R.id.frag_post_edt_title);
        EditText body = view.findViewById(R.id.frag_post_edt_txt);
        ProximaNovaText post = view.findViewById(R.id.frag_post_post_btn);

        post.setOnClickListener(v -> {
            String kitap_ismi = title.getText().toString();
            String alinti = body.getText().toString();
            String kullanici = firebaseUser.getDisplayName();
            String uid= firebaseUser.getUid();
            Log.d("PostFragment", kitap_ismi + "-" + alinti + "-" + kullanici + "-" + uid);
            alintiKaydet(kitap_ismi, alinti, kullanici, uid);
        });

        return view;
    }

    /**
     * Returns at once after queueing; the outcome arrives later in one of the two listeners.
     */
    public void alintiKaydet( String kitap_ismi, String alinti, String kullanici_adi, String uid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("PostFragment", response);
                        // The caller must have set a target fragment and request code with
                        // setTargetFragment. The result code passed is 1, and the data is the
                        // hosting activity's intent.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1,
                                getActivity().getIntent());
                            dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.d("PostFragment", error.toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Form keys the server receives: kitap_ismi carries the title field's text,
                // alinti_ismi the body field's text, and kullanici_adi and uid the user's display
                // name and id.
                Map<String, String> params = new HashMap<>();
                params.put("kitap_ismi", kitap_ismi);
                params.put("alinti_ismi",alinti);
                params.put("kullanici_adi", kullanici_adi);
                params.put("uid", uid);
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

        if (dialog != null) {
            // Unlike the full-screen list, this dialog's window is sized to its content.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

}
