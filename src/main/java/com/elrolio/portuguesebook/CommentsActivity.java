/*
 * Shows a book's comments in a full-screen dialog and sends every change as a form POST through
 * the app's shared Volley queue. onCreateView reads the arguments and the signed-in user once,
 * wires the list and the send button, then loads the comments. Each add or delete answer triggers
 * yorumlariGetir, which clears and refills lstComments from a JSON array. The adapter calls back
 * through ICommentDelete to delete, refresh removed rows and report.
 */
package com.elrolio.portuguesebook;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.elrolio.portuguesebook.Interface.ICommentDelete;
import com.elrolio.portuguesebook.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book's comments ("bookID", "bookName" arguments): a signed-in user adds one and deletes their
 * own; anyone reports one. The list is fetched again after each change.
 */
public class CommentsActivity extends DialogFragment implements ICommentDelete {

    public static String TAG = "CommentsDialog";
    private static final String URL_YORUM = "http://library-api.example/english/database/";
    /**
     * Shared with the adapter by reference, so clearing and refilling it here changes what the
     * adapter shows once it is notified.
     */
    private List<Comments> lstComments = new ArrayList<>();
    private RecyclerViewAdapterComments myAdapter;
    private TextView bosText;
    /**
     * Read once in onCreateView; a sign-in made while the dialog is open is not seen until it is
     * created again.
     */
    private FirebaseUser currentUser;
    private int bookID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built; onStart then sizes the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments_dialog, container, false);
        // A missing "bookID" key gives 0, the Bundle default for getInt.
        bookID = getArguments().getInt("bookID");
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        Toolbar toolbar = view.findViewById(R.id.toolbar_comments);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        toolbar.setTitle(getArguments().getString("bookName", ""));
        toolbar.setNavigationOnClickListener(v -> dismiss());

        bosText = view.findViewById(R.id.yorumYokText);
        RecyclerView myrv = view.findViewById(R.id.recyclerview_comments);
        // A signed-out user is passed as an empty uid rather than null.
        myAdapter = new RecyclerViewAdapterComments(getActivity(), getContext(), lstComments,
                currentUser == null ? "" : currentUser.getUid(), this);
        myrv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        myrv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        myrv.setAdapter(myAdapter);

        EditText yorum = view.findViewById(R.id.yorumEditText);
        view.findViewById(R.id.yorumGonder).setOnClickListener(v -> {
            if (currentUser == null) {
                startActivity(new Intent(getActivity(), Login.class));
                dismiss();
            } else if (!yorum.getText().toString().trim().isEmpty()) {
                String isim = currentUser.getDisplayName();
                Map<String, String> params = new HashMap<>();
                params.put("bookID", String.valueOf(bookID));
                params.put("uid", currentUser.getUid());
                // A null display name is sent as empty; yorumlariGetir later shows empty names as
                // the unknown-user label.
                params.put("CommentName", isim == null ? "" : isim);
                params.put("Comment", yorum.getText().toString().trim());
                // The box is cleared only after the server answers, so a failed send keeps the
                // text for another try.
                istek("yorum_kaydet.php", params, response -> {
                    yorum.setText("");
                    yorumlariGetir();
                });
            }
        });

        yorumlariGetir();
        return view;
    }

    private void yorumlariGetir() {
        Map<String, String> params = new HashMap<>();
        params.put("bookID", String.valueOf(bookID));
        istek("yorumlar.php", params, response -> {
            // The answer can arrive after the dialog is gone; without this check getString and the
            // views would be used by a detached fragment.
            if (!isAdded()) return;
            // If parsing fails midway, entries read before the bad object stay and the rest are
            // dropped.
            lstComments.clear();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Null and empty names both end as the unknown-user label:
                    // {"CommentName":null} gives "" here, then the label below.
                    String isim = object.isNull("CommentName") ? "" : object.getString("CommentName");
                    lstComments.add(new Comments(isim.isEmpty() ? getString(R.string.bilinmeyen_kullanici) : isim,
                            object.getString("Comment"), object.getString("CommentDate"),
                            object.getString("commentID"), object.optString("uid")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the catch too, so the empty label matches the list even after a parse
            // error.
            bosText.setVisibility(lstComments.isEmpty() ? View.VISIBLE : View.GONE);
            myAdapter.notifyDataSetChanged();
        });
    }

    // one POST to the comments folder; a failure shows the connection error
    private void istek(String sayfa, Map<String, String> params, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_YORUM + sayfa, listener, error -> {
            // getContext is null once the fragment is detached, so the toast is skipped then.
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the map passed in is sent as
                // form fields.
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void commentDelete(String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentID", commentId);
        params.put("uid", currentUser.getUid());
        // The server's answer is not checked; the list is fetched again to show the result.
        istek("yorum_sil.php", params, response -> yorumlariGetir());
    }

    @Override
    public void commentDeleteNotify(int pos) {
        // Removes the row at pos and rebinds those after it so their positions stay right.
        myAdapter.notifyItemRemoved(pos);
        myAdapter.notifyItemRangeChanged(pos, lstComments.size());
    }

    @Override
    public void commentBildir(String commentId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("commentID", commentId);
        params.put("reason", reason);
        // The answer is ignored; only a network failure gives feedback, through the shared error
        // toast.
        istek("yorum_bildir.php", params, response -> { });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on each start, once the dialog exists, making the window fill the screen in
            // both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
