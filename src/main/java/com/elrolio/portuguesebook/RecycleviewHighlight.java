/*
 * Lists UserAlinti entries with the text, a "book - author" line and a date from ConvertLocalDate,
 * each with a menu icon. Tapping the icon opens a popup with one item; choosing that item asks for
 * confirmation and then passes the entry's id and position to IAlintiDelete.alintiDeleteNotify.
 * The adapter never changes mData itself, so any removal of the row happens outside it.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elrolio.portuguesebook.Interface.IAlintiDelete;
import com.elrolio.portuguesebook.model.UserAlinti;
import com.elrolio.portuguesebook.util.ConvertLocalDate;
import com.elrolio.portuguesebook.view.ProximaNovaText;

import java.util.List;

public class RecycleviewHighlight extends RecyclerView.Adapter<RecycleviewHighlight.MyViewHolder> {


    private Context mContext;
    private List<UserAlinti> mData;
    private Activity mActivity;
    /**
     * Receives the id and position of an entry the user confirmed deleting.
     */
    private IAlintiDelete iAlintiDelete;

    public RecycleviewHighlight(Activity mActivity, Context mContext, List<UserAlinti> mData, IAlintiDelete iAlintiDelete) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mData = mData;
        this.iAlintiDelete = iAlintiDelete;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows move.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.alinti_custom, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.alinti.setText(mData.get(i).getAlinti());
        // A book named "B" by author "A" shows as "B - A".
        holder.author.setText(String.format("%s - %s", mData.get(i).getBookName(), mData.get(i).getAuthor()));
        // The created date goes through ConvertLocalDate, and whatever its getDate returns is
        // shown.
        String date = new ConvertLocalDate(mData.get(i).getCreatedDate()).getDate();
        holder.time.setText(date);
        // A new popup is built on every tap, anchored to the tapped icon.
        holder.menu.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(mContext, view);
            popupMenu.getMenu().add(mContext.getString(R.string.sil));
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                // The chosen item is matched by comparing its title with the same string resource
                // used to add it, so only that item opens the dialog.
                if (item.getTitle().equals(mContext.getString(R.string.sil))) {
                    new MaterialAlertDialogBuilder(mContext)
                            .setMessage(mContext.getString(R.string.alinti_sil))
                            .setPositiveButton(mContext.getString(R.string.evet), (dialog, which) -> {
                                // Sends the entry's id and the position i captured when this row
                                // was bound.
                                iAlintiDelete.alintiDeleteNotify(mData.get(i).getId(), i);
                            })
                            .setNegativeButton(mContext.getString(R.string.hayir), null)
                            .show();
                }
                // Returning true marks the menu click as handled.
                return true;
            });
        });
    }
    
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ProximaNovaText alinti, author, time;
        ImageView menu;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Maps the row's views by id: the text, the book and author line, the menu icon and
            // the date.
            alinti = itemView.findViewById(R.id.list_item_home_posted_name);
            author = itemView.findViewById(R.id.list_item_home_posted_txt);
            menu = itemView.findViewById(R.id.list_item_home_menu);
            time = itemView.findViewById(R.id.list_item_home_text);
        }
    }
}
