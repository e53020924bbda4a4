/*
 * Caches the views of one product card and fills them from a Products model in showProduct. The
 * fields stay public so an adapter such as the favourites grid can set the heart icon and click
 * listeners itself.
 */
package com.sytavik.onlineshoping.ViewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.R;
import com.squareup.picasso.Picasso;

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

    /** Name, price with its currency, the old price struck through, and the image. */
    public void showProduct(Products model) {
        txtProductName.setText(model.getPname());
        // Appends a space and the egp string of the current locale, so a price of 100 becomes 100,
        // a space, then that string.
        txtProductPrice.setText(model.getPrice() + " " + itemView.getContext().getString(R.string.egp));
        old_price.setText(model.getOldPrice());
        // setPaintFlags replaces all of the view's paint flags with strike-through alone.
        old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Picasso loads the image in the background and drops any earlier request made for the
        // same ImageView.
        Picasso.get().load(model.getImage()).into(imageView);
    }
}
