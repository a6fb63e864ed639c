/*
 * Shows a list of Category entries as cards, each with a name and a background image chosen by
 * drawable name. Tapping a card opens CategoryView with an integer extra that is picked by the
 * card's position, then applies a fade transition. mData must not be null, because getItemCount
 * reads its size directly.
 */
package com.elrolio.portuguesebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapterCategory extends RecyclerView.Adapter<RecyclerViewAdapterCategory.MyViewHolder> {

    private List<Category> mData;
    private Context context;
    private Activity mActivity;

    public RecyclerViewAdapterCategory(Activity activity, Context context, List<Category> mData) {
        this.context = context;
        this.mData = mData;
        this.mActivity = activity;

    }

    @NonNull
    @Override
    public RecyclerViewAdapterCategory.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the context passed to the constructor. attachToRoot is false because
        // RecyclerView attaches the view itself.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.custom_layout_category, parent,false);
        return new RecyclerViewAdapterCategory.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterCategory.MyViewHolder holder, @SuppressLint("RecyclerView") int i) {

        holder.categoryName.setText(mData.get(i).getCategoryName());

        String drawableName = mData.get(i).getCategoryBackground();
        // The background is resolved by name at runtime, and getIdentifier returns 0 when no
        // drawable has that name.
        int imageResource = mActivity.getResources().getIdentifier(drawableName, "drawable", mActivity.getPackageName());
        holder.categoryBackground.setImageResource(imageResource);



        //set onclick
        holder.custom_layout_linearCategory.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, CategoryView.class);

            // Positions 0 to 5 map to fixed index values. For example, the card at position 2
            // sends 2 and the card at position 3 sends 1. Any later position sends the default of
            // 0.
            int index = 0;
            switch (i){
                case 0:
                    index = 8;
                    break;
                case 1:
                    index = 12;
                    break;
                case 2:
                    index = 2;
                    break;
                case 3:
                    index = 1;
                    break;
                case 4:
                    index = 14;
                    break;
                case 5:
                    index = 7;
                    break;

            }
            intent.putExtra("index", index);
            // overridePendingTransition is called right after startActivity, so the fade applies
            // to this launch.
            mActivity.startActivity(intent);

            //animation
            mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

        });


    }

    @Override
    public void onViewRecycled(@NonNull RecyclerViewAdapterCategory.MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so a null mData fails at this call.
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, as in RecyclerViewAdapter, so they shift when items are inserted or
        // removed.
        return position;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView categoryName;
        ImageView categoryBackground;
        LinearLayout custom_layout_linearCategory;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.textViewCategory);
            categoryBackground = itemView.findViewById(R.id.imageViewCategory);
            custom_layout_linearCategory = itemView.findViewById(R.id.custom_layout_linearCategory);


        }
    }


}
