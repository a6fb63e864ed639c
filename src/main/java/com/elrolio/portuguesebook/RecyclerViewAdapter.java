/*
 * Binds a list of Book entries to cards in a RecyclerView, and draws any null entry in the list as
 * a loading row instead of a card. Each card loads its cover with Glide and opens BookDetails with
 * the book's fields when tapped. When the adapter is built with deletion on, each card also shows
 * a button whose popup menu either removes the book and its stored file, or moves the book from
 * DatabaseHelper's table into OkuduklarimDatabaseHelper's table with today's date. Both menu
 * actions end by finishing the hosting activity and starting Kitaplarim again, rather than by
 * changing mData. The constructor used decides the layout mode and whether deletion is offered.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elrolio.portuguesebook.Interface.ILoadMore;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ILoadMore loadMore;
    boolean isLoading;

    int lastVisibleItem,totalItemCount;
    int visibleThreshold = 5;


    Context mContext ;
    List<Book> mData;
    /**
     * These flags are set by the constructors. Delete_active shows the delete button and wires its
     * menu, and Horizontal switches the card to wrap-content sizing. No constructor sets both
     * flags to true.
     */
    private boolean Delete_active = false;
    private boolean Horizontal = false;


    /**
     * Turns on the delete button when delete_book is true, and Horizontal stays false.
     */
    public RecyclerViewAdapter(RecyclerView recyclerView, Activity activity, Context mContext, List<Book> mData, boolean delete_book) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = activity;
        this.Delete_active = delete_book;


    }

    public RecyclerViewAdapter(Activity activity, Context mContext, List<Book> mData,boolean Delete_active) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = activity;
        this.Delete_active = Delete_active;
    }

    /**
     * Builds the adapter for the horizontal layout. Delete_active stays false here, so cards built
     * this way never show the delete button.
     */
    public RecyclerViewAdapter(boolean Horizontal,Activity activity, Context mContext, List<Book> mData) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = activity;
        this.Horizontal = Horizontal;
    }


    /**
     * getItemViewType returns these values, and onCreateViewHolder and onBindViewHolder switch on
     * them. A null list entry maps to VIEW_TYPE_LOADING.
     */
    private final int VIEW_TYPE_ITEM=0,VIEW_TYPE_LOADING=1;
    /**
     * Used to inflate card layouts and as the source activity for the shared-element transition.
     */
    private Activity mActivity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_ITEM){
            // attachToRoot is false because RecyclerView adds the view to parent itself. Any view
            // type other than VIEW_TYPE_ITEM gets the loading row.
            view = LayoutInflater.from(mActivity).inflate(R.layout.custom_layout,parent,false);
            return new MyViewHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,parent,false);
            return new LoadingViewHolder(view);
        }
    }

    public void setLoadMore(ILoadMore iLoadMore){
        this.loadMore = iLoadMore;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type comes from getItemViewType, so a LoadingViewHolder only ever reaches the
        // second case.
        switch(holder.getItemViewType()){
            case VIEW_TYPE_ITEM:
                MyViewHolder viewHolder = (MyViewHolder) holder;

                // Visibility is set in both branches because a recycled holder keeps whatever
                // state its previous binding left.
                if (Delete_active == true){
                    viewHolder.delete_book.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.delete_book.setVisibility(View.GONE);
                }

                // In horizontal mode the whole linear container is resized to wrap its content.
                // Otherwise only the title changes: it gets FrameLayout params with full width,
                // and is pinned to the bottom centre.
                if (Horizontal==true){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    viewHolder.linearLayout.setLayoutParams(params);
                }else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    viewHolder.tv_book_title.setLayoutParams(params);
                }

                viewHolder.tv_book_title.setText(mData.get(position).getTitle());
                // Drawable alpha runs from 0 to 255, so 128 leaves the title's background about
                // half opaque. The title view in the layout must have a background, or
                // getBackground returns null here.
                viewHolder.tv_book_title.getBackground().setAlpha(128);

                // The cover is decoded at 150 by 200 pixels, and the resized result is kept in
                // Glide's disk cache. The memory cache is skipped, so scrolling back reloads the
                // cover from disk instead of keeping the bitmap in memory.
                Glide.with(viewHolder.img_book_thumbnail.getContext())
                        .load(mData.get(position).getThumbnail())
                        .apply(new RequestOptions()
                                .override(150, 200)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .skipMemoryCache(true))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //called when the resource is ready, before the target's onResourceReady is called; returning false proceeds
                                viewHolder.img_book_thumbnail.setVisibility(View.VISIBLE);
                                // Both views are made visible only when a cover arrives. Returning
                                // false then lets Glide put the drawable into the ImageView.
                                viewHolder.tv_book_title.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(viewHolder.img_book_thumbnail);


                // The listener reads mData at the position that was captured when the card was
                // bound.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                         // Scene transitions need API 21. Older devices get the same intent
                         // without the animation.
                         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            Intent intent = new Intent( mContext , BookDetails.class);

                            // These eight extras carry the tapped book's fields to BookDetails.
                            // The else branch sets the same keys, so a key change has to be made
                            // in both branches.
                            intent.putExtra("title",mData.get(position).getTitle() );
                            intent.putExtra("image",mData.get(position).getThumbnail() );
                            intent.putExtra("author",mData.get(position).getBook_author() );
                            intent.putExtra("pageNumber",mData.get(position).getPageNumber() );
                            intent.putExtra("description",mData.get(position).getDescription() );
                            intent.putExtra("bookUrl",mData.get(position).getBook_URL() );
                            intent.putExtra("bookID",mData.get(position).getBookID() );
                            intent.putExtra("category",mData.get(position).getCategory() );

                             // The transition names pair this cover and title with the views that
                             // carry the same names in the started activity, so those views
                             // animate across.
                             Pair[] pairs = new Pair[2];
                             pairs[0] = new Pair<View,String>(viewHolder.img_book_thumbnail,"imageTransition");
                             pairs[1] = new Pair<View,String>(viewHolder.tv_book_title,"titleTransition");

                             ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mActivity, pairs);

                            mContext.startActivity(intent , options.toBundle());
                        }
                        else {

                             Intent intent = new Intent( mContext , BookDetails.class);
                             intent.putExtra("title",mData.get(position).getTitle() );
                             intent.putExtra("image",mData.get(position).getThumbnail() );
                             intent.putExtra("author",mData.get(position).getBook_author() );
                             intent.putExtra("pageNumber",mData.get(position).getPageNumber() );
                             intent.putExtra("description",mData.get(position).getDescription() );
                             intent.putExtra("bookUrl",mData.get(position).getBook_URL() );
                             intent.putExtra("bookID",mData.get(position).getBookID() );
                             intent.putExtra("category",mData.get(position).getCategory() );

                             mContext.startActivity(intent);
                        }
                    }
                });


                // The listener is set only when deletion is on, since the button is hidden
                // otherwise.
                if (Delete_active==true){
                    viewHolder.delete_book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both helpers are opened on every tap. The second one is used only by
                            // the kitaplarimOkudum item.
                            DatabaseHelper myDb = new DatabaseHelper(mContext,"Kitaplarim");
                            OkuduklarimDatabaseHelper myDb2 = new OkuduklarimDatabaseHelper(mContext,"okuduklarim");
                            final MaterialAlertDialogBuilder builder;

                            // On API 21 and above the dialog uses the platform Material alert
                            // theme. Below that it uses the builder's default theme.
                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                builder = new MaterialAlertDialogBuilder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                            }
                            else{
                                builder = new MaterialAlertDialogBuilder(mContext);
                            }

                            PopupMenu popupMenu = new PopupMenu(mContext,viewHolder.delete_book);
                            popupMenu.getMenuInflater().inflate(R.menu.popup_book_menu, popupMenu.getMenu());
                            //Popup Menu core
                            popupMenu.setOnMenuItemClickListener(item -> {
                                switch (item.getItemId()) {
                                    case R.id.kitaplarimSil:
                                        // The delete choice asks for confirmation first, and
                                        // nothing changes until the positive button is pressed.
                                        builder.setTitle(mContext.getString(R.string.kitapsiliniyor))
                                                .setMessage("("+ mData.get(position).getTitle() + ")" + "\n\n" + mContext.getString(R.string.kitapsilaciklama))
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // The row is found by the book's URL and then
                                                            // removed by that row ID.
                                                            int itemID =  myDb.getItemID(mData.get(position).getBook_URL());
                                                            myDb.deleteID(itemID);

                                                            //get bookUrl
                                                            String bookUrl_file_get = mData.get(position).getBook_URL();
                                                            // The file name is the URL without its first 56
                                                            // characters, with spaces removed, as BookDetails
                                                            // names it. A shorter URL throws here, which the catch
                                                            // below absorbs after the database row is already
                                                            // gone.
                                                            String fileName = bookUrl_file_get.substring(56, bookUrl_file_get.length()).replaceAll(" ","");
                                                            // NFD splits each accented letter into a base letter
                                                            // plus a combining mark, and \p{M} strips the marks.
                                                            // For example, ç becomes c and ã becomes a.
                                                            String fileName_normal = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                                                            //get the file
                                                            File file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + fileName_normal);
                                                            // A missing file is skipped, so a book that has no
                                                            // stored file is still removed from the database.
                                                            if (file.exists()) {
                                                                file.delete();
                                                            }
                                                            // The cast in the next line needs mContext to be an
                                                            // Activity. The current activity is then finished
                                                            // and Kitaplarim is started again without animation,
                                                            // so the list is redrawn, because mData itself is
                                                            // never changed here.
                                                            Toast.makeText(mContext, R.string.kitaplarimkald, Toast.LENGTH_SHORT).show();
                                                            ((Activity) mContext).finish();
                                                            Intent intent = new Intent(mContext, Kitaplarim.class);


                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            mContext.startActivity(intent);

                                                        } catch (Exception e) {
                                                            // Any exception in the steps above is only logged,
                                                            // and then the user sees no toast. This includes the
                                                            // short-URL case and the Activity cast.
                                                            Log.d("delete_error", "error");
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // do nothing
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .show();
                                        break;

                                    case R.id.kitaplarimOkudum:
                                        // This item removes the row by book ID, not by URL lookup.
                                        // It then copies the book's fields, plus today's date from
                                        // tarih_bugun, into the second database. Nothing here is
                                        // inside a try, so an exception from the database calls or
                                        // from the cast propagates.
                                        int itemID = mData.get(position).getBookID();
                                        myDb.deleteBookID(itemID);
                                        myDb2.addData(mData.get(position).getTitle(),mData.get(position).getBook_author(),mData.get(position).getPageNumber(),mData.get(position).getBook_URL(),mData.get(position).getThumbnail(),mData.get(position).getDescription(),mData.get(position).getBookID(),tarih_bugun());
                                        Toast.makeText(mContext,R.string.ok_eklendi,Toast.LENGTH_SHORT).show();
                                        ((Activity)mContext).finish();
                                        Intent intent = new Intent(mContext, Kitaplarim.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        mContext.startActivity(intent);
                                        break;

                                }
                                return true;
                            });
                            // Showing the popup menu
                            popupMenu.show();
                        }
                    });
                }


                break;
            case VIEW_TYPE_LOADING:
                showLoadingView((LoadingViewHolder) holder,position);
                break;
            }
        }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }





    private void image_save(String book_title, Drawable mDrawable){
        File file = new File(mContext.getFilesDir().getAbsolutePath()+"/covers/"+book_title);
        String path = mContext.getFilesDir().getAbsolutePath();

        if (file.exists()) {
            Log.d("filex","file var");
        } else {
            Log.d("filex","file yok");
        }
    }


    //find today
    final String tarih_bugun(){
        // Formats the current local time with the pattern yyyy-M-dd, which leaves the month
        // unpadded and pads the day to two digits. For example, the seventh day of the third month
        // gives the year followed by -3-07.
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat outputFmt= new SimpleDateFormat("yyyy-M-dd");
        return outputFmt.format(date);
    }

    /**
     * Holder for the loading row that is shown for null entries in mData. It only looks up the
     * progress bar.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBarLoadMore);
        }
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a late load for the old book from landing in this
        // reused view. Setting the drawable to null drops the old cover at once.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            MyViewHolder h = (MyViewHolder) holder;
            // try to clear glide and release some memory
            Glide.with(mContext).clear(h.img_book_thumbnail);
            h.img_book_thumbnail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws nothing instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading slot. For example, an mData of [book, book, null] gives two
        // cards and a loading row at position 2. The switch covers both values, so the -1 return
        // is never reached.
        switch (mData.get(position) == null ? 1 : 0) {
            case 0:
                return VIEW_TYPE_ITEM;
            case 1:
                return VIEW_TYPE_LOADING;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so an item's ID changes whenever items before it are inserted or
        // removed.
        return position;
    }


    /**
     * An inner class that finds the views of custom_layout once, so binding does not look them up
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_book_title;
        ImageView img_book_thumbnail,delete_book;
        FrameLayout cardView;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            delete_book = itemView.findViewById(R.id.delete_book);
            tv_book_title = itemView.findViewById(R.id.textViewBook1);
            img_book_thumbnail = itemView.findViewById(R.id.imageViewBook1);
            cardView = itemView.findViewById(R.id.cardview_id);
            linearLayout = itemView.findViewById(R.id.custom_layout_linear);
        }
    }


}
