/*
 * Shows a list of Comments rows, each with its text, name and date, and lets the viewer act on a
 * single comment through confirmation dialogs that call back into an ICommentDelete. The first
 * constructor takes the viewer's uid and the callback. onBindViewHolder compares each comment's
 * uid with the viewer's uid to decide whether the delete icon shows. Confirming a delete sends the
 * comment ID to the callback, removes the row from the shared mData list, and then asks the
 * callback to notify at that position. The second constructor sets bak instead, which hides both
 * action icons.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elrolio.portuguesebook.Interface.ICommentDelete;
import com.elrolio.portuguesebook.view.ProximaNovaText;

import java.util.List;

public class RecyclerViewAdapterComments extends RecyclerView.Adapter<RecyclerViewAdapterComments.MyViewHolder> {


    Context mContext;
    List<Comments> mData;
    private Activity mActivity;
    /**
     * The viewer's uid; a comment whose uid equals it gets the delete icon. It stays null from the
     * bak constructor, where bak is tested first in the condition, so this value is not compared.
     */
    private String Uid;
    /**
     * Defaults to false, so the first constructor shows the per-row actions.
     */
    private boolean bak = false;
    ICommentDelete iCommentDelete;


    public RecyclerViewAdapterComments(Activity mActivity, Context mContext, List<Comments> mData, String uid, ICommentDelete iCommentDelete) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mData = mData;
        this.Uid = uid;
        this.iCommentDelete = iCommentDelete;
    }
    /**
     * This constructor leaves Uid and iCommentDelete unset and stores bak.
     */
    public RecyclerViewAdapterComments(Activity mActivity, Context mContext, List<Comments> mData, boolean bak) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mData = mData;
        this.bak = bak;
    }
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id shifts when an earlier row is removed.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.comments_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        holder.comments.setText(mData.get(i).getComment());
        holder.commentsName.setText(mData.get(i).getCommentName());
        holder.commentDate.setText(mData.get(i).getCommentDate());

        String commentUid = mData.get(i).getUid();

        // The order of tests matters: bak short-circuits before the uid check, and the isEmpty
        // test runs before equals, so an empty comment uid never counts as a match. For example,
        // viewer "u1" and comment uid "u1" show the icon, while comment uid "u2" hides it.
        if(!bak && !commentUid.isEmpty() && commentUid.equals(Uid)){
            holder.commentDelete.setVisibility(View.VISIBLE);
            holder.commentDelete.setOnClickListener(view -> {
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(mContext);
                materialAlertDialogBuilder.setTitle(mContext.getString(R.string.yor_sil));
                materialAlertDialogBuilder.setPositiveButton(mContext.getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ID is read from mData before remove(i) drops the entry, and the
                        // notify call follows the removal so the list already has its new size. i
                        // is the position captured when this row was bound.
                        iCommentDelete.commentDelete(mData.get(i).getCommentID());
                        mData.remove(i);
                        iCommentDelete.commentDeleteNotify(i);
                        Toast.makeText(mContext, R.string.silindi, Toast.LENGTH_SHORT).show();
                    }
                });
                materialAlertDialogBuilder.setNegativeButton(mContext.getString(R.string.rateNoButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without calling back.
                        dialog.cancel();
                    }
                });
                materialAlertDialogBuilder.show();
            });
        }else{
            // GONE is set explicitly because holders are reused, and a holder that showed the icon
            // for the viewer's own comment would otherwise keep it on another user's row.
            holder.commentDelete.setVisibility(View.GONE);
        }
        // The report listener is attached on every bind, whatever the uid, and it replaces the
        // listener left by the holder's previous row. Like the delete icon, report is not offered
        // when bak is true: that constructor has no iCommentDelete to send it to.
        holder.commentBildir.setVisibility(bak ? View.GONE : View.VISIBLE);
        holder.commentBildir.setOnClickListener(view -> {
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(mContext);
            materialAlertDialogBuilder.setTitle("Bu mesajı şikayet etmek istiyor musunuz?");
            materialAlertDialogBuilder.setPositiveButton(mContext.getString(R.string.evet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the comment ID and author name to the callback; unlike delete, the
                    // row stays in mData.
                    iCommentDelete.commentBildir(mData.get(i).getCommentID(), mData.get(i).getCommentName());
                    Toast.makeText(mContext, "Şikayet iletildi", Toast.LENGTH_SHORT).show();
                }
            });
            materialAlertDialogBuilder.setNegativeButton(mContext.getString(R.string.rateNoButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            materialAlertDialogBuilder.show();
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

    /**
     * Looks up the row's views once, so each bind only sets values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView comments, commentDate;
        ProximaNovaText commentsName;
        ImageView commentDelete, commentBildir;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            comments = itemView.findViewById(R.id.textView13);
            commentsName = itemView.findViewById(R.id.textView14);
            commentDate = itemView.findViewById(R.id.textView15);
            commentDelete = itemView.findViewById(R.id.commentDelete);
            commentBildir = itemView.findViewById(R.id.commentBildir);
        }
    }
}
