/*
 * RecyclerView adapter that draws Alinti entries as cards and sends each like or unlike to the
 * server. A null entry becomes a loading row instead of a card, so the owner can append null as a
 * placeholder while a page loads. Tapping a card's LikeButton flips the button and the Alinti's
 * liked flag at once, and then onRefreshLiked posts the new state. If that request fails, the flag
 * is reverted and the whole list is redrawn. The list belongs to the caller, so its changes show
 * once the caller calls notifyDataSetChanged.
 */
package com.elrolio.portuguesebook.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrolio.portuguesebook.Interface.ILoadMore;
import com.elrolio.portuguesebook.R;
import com.elrolio.portuguesebook.model.Alinti;
import com.elrolio.portuguesebook.view.ProximaNovaText;
import com.elrolio.portuguesebook.util.InitApplication;
import com.like.LikeButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlintiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference: AlintiFragment adds and removes entries in this same list object.
     */
    private List<Alinti> mData;

    //For Loading More
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    ILoadMore loadMore;
    boolean isLoading;

    /**
     * Endpoint for onRefreshLiked; it is public and non-final, so a caller can change it before a
     * tap.
     */
    public String URL_PRODUCTS = "http://app-host.example/portuguese/database/alintiLiked.php";

    public AlintiAdapter(Activity mActivity, List<Alinti> mData) {
        this.mData = mData;
        this.mActivity = mActivity;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // viewType comes from getItemViewType: 0 inflates a card, and anything else inflates the
       // loading row.
       if(viewType == VIEW_TYPE_ITEM){
           View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_home, parent, false);
           return new MyViewHolder(view);
       }else{
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,parent,false);
           return new LoadingViewHolder(view);
       }

    }

    public void setLoadMore(ILoadMore loadMore){
        this.loadMore = loadMore;
    }

    /**
     * AlintiFragment calls this after each successful page to clear isLoading.
     */
    public void setLoaded(){
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type decides the cast, so a loading holder is never cast to
        // MyViewHolder.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_ITEM :
                MyViewHolder viewHolder = (MyViewHolder)holder;
                viewHolder.list_item_home_posted_name.setText(mData.get(position).getKullanici_adi());
                viewHolder.list_item_home_posted_txt.setText(mData.get(position).getTime());
                viewHolder.list_item_home_title.setText(mData.get(position).getKitapismi());
                viewHolder.list_item_home_text.setText(mData.get(position).getAlinti());
                viewHolder.alintiBegeni.setText(mData.get(position).getLike());
                // holders are reused, so each row shows its own quote's liked state
                Alinti alinti = mData.get(position);
                viewHolder.liked.setLiked(alinti.isLiked());
                // The listener is replaced on every bind, so it captures the Alinti at the current
                // position, not one the holder showed before it was reused.
                viewHolder.liked.setOnClickListener(view -> {
                    // The button's current state picks the direction: liked becomes unliked and
                    // sends 0, and unliked becomes liked and sends 1.
                    if(viewHolder.liked.isLiked()){
                        viewHolder.liked.setLiked(false);
                        alinti.setLiked(false);
                        onRefreshLiked(alinti, 0);
                    }else{
                        viewHolder.liked.setLiked(true);
                        alinti.setLiked(true);
                        onRefreshLiked(alinti, 1);
                    }
                });

                break;
            case VIEW_TYPE_LOADING:
                showLoadingView((LoadingViewHolder) holder,position);
                break;
        }

    }

    /**
     * Formats the current device time with the pattern yyyy-M-dd, so the month has no leading zero
     * while the day always has two digits.
     */
    private String tarih_bugun() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd");
        String gun = dateFormat.format(date);
        return gun;
    }

    /**
     * Holds the views of one list_item_home card, each looked up once per inflation;
     * onBindViewHolder fills only the name, time, title, text, count and like button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView list_item_home_foxy_img,list_item_home_dislike, list_item_home_menu;
        ProximaNovaText list_item_home_posted_name,list_item_home_posted_txt,list_item_home_title,list_item_home_text,
        alintiBegeni;
        LinearLayout list_item_home_share, list_item_home_comment_now, list_item_home_like;
        CardView cardView;
        LikeButton liked;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            list_item_home_foxy_img = itemView.findViewById(R.id.list_item_home_foxy_img);
            list_item_home_posted_name = itemView.findViewById(R.id.list_item_home_posted_name);
            list_item_home_posted_txt = itemView.findViewById(R.id.list_item_home_posted_txt);
            list_item_home_dislike = itemView.findViewById(R.id.list_item_home_dislike);
            list_item_home_menu = itemView.findViewById(R.id.list_item_home_menu);
            list_item_home_title = itemView.findViewById(R.id.list_item_home_title);
            list_item_home_text = itemView.findViewById(R.id.list_item_home_text);
            list_item_home_share = itemView.findViewById(R.id.list_item_home_share);
            list_item_home_comment_now = itemView.findViewById(R.id.list_item_home_comment_now);
            list_item_home_like = itemView.findViewById(R.id.list_item_home_like);
            alintiBegeni = itemView.findViewById(R.id.alintiBegeni);
            liked = itemView.findViewById(R.id.likeIcon);
        }

    }

    /**
     * Posts liked=sayi and alintiId, where sayi is 1 for a like and 0 for an unlike. The UI has
     * already changed, so a successful response is ignored and only a failure acts.
     */
    public void onRefreshLiked(Alinti alinti, int sayi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // the like did not reach the server: the heart goes back to what it was
                        alinti.setLiked(sayi == 0);
                        // A full redraw is used because the row's position is not known here.
                        notifyDataSetChanged();
                    }
                }) {
            // Volley calls this when it builds the request body, reading the sayi and alinti
            // captured from this call.
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<String, String>();

                // on below line we are passing our key
                // and value pair to our parameters.
                params.put("liked", String.valueOf(sayi));
                params.put("alintiId", alinti.getId());

                // at last we are returning our params.
                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; AlintiFragment turns on stable ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a loading row: after a page request the list ends in null, and its
        // last position returns VIEW_TYPE_LOADING.
        return mData.get(position) == null ? VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
    }

    /**
     * Binds nothing, so a loading row looks just as item_loading inflates it.
     */
    private void showLoadingView(LoadingViewHolder viewHolder,int position) {

    }

    /**
     * Static because it uses no adapter state; it only keeps the progressBarLoadMore view.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBarLoadMore);
        }
    }

}
