/*
 * Binds three parallel lists into category tiles: each tile shows the image from imageUrls and the
 * text from labels at its position, and a tap starts AllCategories. The lists are held by
 * reference, not copied, so a caller that changes them afterwards must notify the adapter.
 * getItemCount counts names alone, so the other two lists must be at least as long.
 */
package com.sytavik.onlineshoping.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytavik.onlineshoping.AllCategories;
import com.sytavik.onlineshoping.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home screen's category row. Index i of names, imageUrls and labels is one category: a tap
 * opens AllCategories with the name (the Categories key) and the label (the title).
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.CategoryHolder> {
    private final Context mContext;
    private final ArrayList<String> mNames, mImageUrls, mLabels;

    public RecyclerViewAdapter(Context context, ArrayList<String> names, ArrayList<String> imageUrls, ArrayList<String> labels) {
        mContext = context;
        mNames = names;
        mImageUrls = imageUrls;
        mLabels = labels;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the tile its layout parameters, and
        // RecyclerView attaches it itself.
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, final int position) {
        Picasso.get().load(mImageUrls.get(position)).into(holder.image);
        holder.name.setText(mLabels.get(position));
        // Each bind sets a new listener, replacing the one a recycled holder kept from its earlier
        // tile.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllCategories.class);
                // These two extra keys must match the ones AllCategories reads.
                intent.putExtra("image_name", mNames.get(position));
                intent.putExtra("image_name_en", mLabels.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    /**
     * Looks up image and name once per holder so that binding does not repeat findViewById.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
