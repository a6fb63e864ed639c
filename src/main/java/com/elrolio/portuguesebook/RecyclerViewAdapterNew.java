/*
 * Lists Book entries as cards showing a title and a thumbnail loaded with Glide; tapping a card
 * opens BookDetails and passes the book's fields as intent extras. A null entry in mData makes
 * getItemViewType choose the loading type, so onCreateViewHolder inflates item_loading instead of
 * a card for that position. setLoadMore and setLoaded store an ILoadMore and reset the isLoading
 * flag kept with the scroll counters. onViewRecycled cancels a card's Glide load before its holder
 * is reused.
 */
package com.elrolio.portuguesebook;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elrolio.portuguesebook.Interface.ILoadMore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types; getItemViewType returns them and onCreateViewHolder and onBindViewHolder
     * branch on the same values.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private Activity mActivity;
    private List<Book> mData;
    /**
     * Set only by the first two constructors.
     */
    private boolean Delete_active = false;
    /**
     * Set only by the third constructor; the others leave it false.
     */
    private boolean Horizontal = false;

    ILoadMore loadMore;
    boolean isLoading;
    int visibleThreshold=5;
    int lastVisibleItem, totalItemCount;


    public RecyclerViewAdapterNew(Activity mActivity, Context mContext, List<Book> mData, boolean Delete_active) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = mActivity;
        this.Delete_active = Delete_active;
    }

    /**
     * Same as the first constructor; the RecyclerView argument is not stored.
     */
    public RecyclerViewAdapterNew(RecyclerView recyclerView, Activity mActivity, Context mContext, List<Book> mData, boolean Delete_active) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = mActivity;
        this.Delete_active = Delete_active;
    }

    public RecyclerViewAdapterNew(boolean horizontal, Activity mActivity, Context mContext, List<Book> mData) {
        this.mContext = mContext;
        this.mData = mData;
        this.mActivity = mActivity;
        this.Horizontal = horizontal;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Cards are inflated with the Activity, while loading rows use the parent's context.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_layout_new, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    /**
     * Store the load-more callback and reset the loading flag; within this adapter these values
     * are only held.
     */
    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The switch uses the holder's own view type, so each cast matches the holder that
        // onCreateViewHolder built for it.
        int type = holder.getItemViewType();
        switch (type){
            case VIEW_TYPE_ITEM:
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tv_book_title.setText(mData.get(position).getTitle());

                // The request uses the image view's context, asks for a 150 by 200 pixel target,
                // and RESOURCE caches the decoded, resized image on disk so a later bind can skip
                // decoding the source again.
                Glide.with(viewHolder.img_book_thumbnail.getContext())
                        .load(mData.get(position).getThumbnail())
                        .apply(new RequestOptions().override(150, 200).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's normal path.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Makes the thumbnail visible once a drawable arrives; returning
                                // false still lets Glide put the drawable into the view.
                                viewHolder.img_book_thumbnail.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(viewHolder.img_book_thumbnail);

                // The listener reads mData.get(position) at click time, using the position
                // captured when the card was bound.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            // makeSceneTransitionAnimation needs API 21, so older devices get the
                            // same extras and start without the shared-element animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(mContext, BookDetails.class);
                                // passing data to the book details activity
                                intent.putExtra("title", mData.get(position).getTitle());
                                intent.putExtra("image", mData.get(position).getThumbnail());
                                intent.putExtra("author", mData.get(position).getBook_author());
                                intent.putExtra("pageNumber", mData.get(position).getPageNumber());
                                intent.putExtra("description", mData.get(position).getDescription());
                                intent.putExtra("bookUrl", mData.get(position).getBook_URL());
                                intent.putExtra("bookID", mData.get(position).getBookID());
                                intent.putExtra("category", mData.get(position).getCategory());
                                //create the transition animation for the thumbnail
                                Pair[] pairs = new Pair[1];
                                // The framework matches this view to the view with the same
                                // transition name, imageTransition, in the started activity.
                                pairs[0] = new Pair<View, String>(viewHolder.img_book_thumbnail, "imageTransition");

                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                                        mActivity, pairs);
                                //start the new activity
                                mContext.startActivity(intent, options.toBundle());
                            } else {
                                // Same extras as the branch above, without a transition bundle.
                                Intent intent = new Intent(mContext, BookDetails.class);
                                // passing data to the book details activity
                                intent.putExtra("title", mData.get(position).getTitle());
                                intent.putExtra("image", mData.get(position).getThumbnail());
                                intent.putExtra("author", mData.get(position).getBook_author());
                                intent.putExtra("pageNumber", mData.get(position).getPageNumber());
                                intent.putExtra("description", mData.get(position).getDescription());
                                intent.putExtra("bookUrl", mData.get(position).getBook_URL());
                                intent.putExtra("bookID", mData.get(position).getBookID());
                                intent.putExtra("category", mData.get(position).getCategory());

                                //start the activity
                                mContext.startActivity(intent);
                            }
                    }
                });
                break;
            // Loading rows only get their layout; showLoadingView sets nothing.
            case VIEW_TYPE_LOADING:

                showLoadingView((LoadingViewHolder)holder,position);
                break;
        }
    }



    /**
     * Formats the current date with the default time zone and locale, with the month unpadded and
     * the day padded to two digits; month 3 and day 5 give a string ending in "-3-05".
     */
    private String tarih_bugun() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd");
        String sonuc = df.format(date);
        return sonuc;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only card holders have a thumbnail; loading holders are skipped.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Clearing cancels any pending request, so a slow load cannot land in a holder already
            // rebound to another book, and the next line drops the old drawable.
            Glide.with(mContext).clear(viewHolder.img_book_thumbnail);
            viewHolder.img_book_thumbnail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        //null nesnesi var mı yok mı bak varsa loading olacak
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * Holder for the loading row; it only looks up the progress bar.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBarLoadMore);

        }
    }

    /**
     * Binds the card's title, thumbnail and clickable container; it is an inner class, so each
     * holder refers to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{



        TextView tv_book_title, authorName;
        ImageView img_book_thumbnail, delete_book;
        LinearLayout cardView, linearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_book_title = itemView.findViewById(R.id.textViewBook1_new);
            img_book_thumbnail = itemView.findViewById(R.id.imageViewBook1_new);
            cardView = itemView.findViewById(R.id.cardview_id_new);
            linearLayout = itemView.findViewById(R.id.custom_layout_linear_new);



        }
    }
}
