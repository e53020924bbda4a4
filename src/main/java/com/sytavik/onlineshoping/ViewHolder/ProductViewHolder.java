package com.sytavik.onlineshoping.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytavik.onlineshoping.R;

/** One product card of product_items_layout: name, price, old price, image and heart. */
public class ProductViewHolder extends RecyclerView.ViewHolder {
    public TextView txtProductName, txtProductPrice, old_price;
    public ImageView imageView, like_image;

    public ProductViewHolder(@NonNull View itemView) {
        super(itemView);
        txtProductName = itemView.findViewById(R.id.product_name);
        txtProductPrice = itemView.findViewById(R.id.product_price);
        old_price = itemView.findViewById(R.id.old_price);
        imageView = itemView.findViewById(R.id.product_image);
        like_image = itemView.findViewById(R.id.like_image);
    }
}
