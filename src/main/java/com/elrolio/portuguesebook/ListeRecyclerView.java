/*
 * Binds reading lists to liste_item rows: each bind sets the name, owner and a formatted count,
 * then asks Glide for the three covers. The list is held by reference, so callers change it in
 * place and then notify the adapter; Listeler passes false and Listelerim true for benimListem.
 */
package com.elrolio.portuguesebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Reading lists, one a row: name, owner, book count and three covers. benimListem is true for the
 * signed-in user's own lists, whose rows leave the owner out.
 */
public class ListeRecyclerView extends RecyclerView.Adapter<ListeRecyclerView.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's own list, which Listeler and Listelerim add to and clear in place.
     */
    private ArrayList<ListeColumn> mData;
    private boolean benimListem;

    public ListeRecyclerView(Context mContext, ArrayList<ListeColumn> mData, boolean benimListem) {
        this.mContext = mContext;
        this.mData = mData;
        this.benimListem = benimListem;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id to go with the callers' setHasStableIds(true); a row's id
        // changes if rows are inserted before it.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.liste_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        ListeColumn liste = mData.get(i);
        holder.listeAdi.setText(liste.getListeAdi());
        holder.sahibi.setText(liste.getIsim());
        // Set on every bind; benimListem is fixed per adapter, so every row matches.
        holder.sahibi.setVisibility(benimListem ? View.GONE : View.VISIBLE);
        // The count is the format argument of liste_kitap_sayisi, e.g. "3" placed into that
        // string.
        holder.kitapSayisi.setText(mContext.getString(R.string.liste_kitap_sayisi, liste.getKitapSayisi()));
        // A new Glide load into the same ImageView replaces the earlier one, so a recycled row
        // does not keep an old cover.
        Glide.with(mContext).load(liste.getCover1()).into(holder.cover1);
        Glide.with(mContext).load(liste.getCover2()).into(holder.cover2);
        Glide.with(mContext).load(liste.getCover3()).into(holder.cover3);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView listeAdi, sahibi, kitapSayisi;
        ImageView cover1, cover2, cover3;

        /**
         * Looks up the six views once per holder, so binding needs no findViewById.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            listeAdi = itemView.findViewById(R.id.liste_item_adi);
            sahibi = itemView.findViewById(R.id.liste_item_sahibi);
            kitapSayisi = itemView.findViewById(R.id.liste_item_sayi);
            cover1 = itemView.findViewById(R.id.liste_item_cover1);
            cover2 = itemView.findViewById(R.id.liste_item_cover2);
            cover3 = itemView.findViewById(R.id.liste_item_cover3);
        }
    }
}
