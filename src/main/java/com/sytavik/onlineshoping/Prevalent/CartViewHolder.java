/*
 * Caches the views of one cart_items_layout row for CartActivity's adapter. The adapter sets the
 * text and image fields itself and calls showChoices for the colour and size slots. The eight
 * circles and eight size labels pair by index with Cart's color1..8 and size1..8.
 */
package com.sytavik.onlineshoping.Prevalent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytavik.onlineshoping.Model.Cart;
import com.sytavik.onlineshoping.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** One line of cart_items_layout: name, price, quantity, image, the chosen colour and size. */
public class CartViewHolder extends RecyclerView.ViewHolder {
    public TextView txtProductName, txtProductPrice, txtProductQuantity;
    public ImageView image_cart;
    /**
     * Listing order sets the slot: red shows color1 and orange shows color8, as showChoices pairs
     * them.
     */
    public CircleImageView red, yellow, green, black, blue, brown, blue_violet, orange;
    public TextView size1, size2, size3, size4, size5, size6, size7, size8;

    public CartViewHolder(@NonNull View itemView) {
        super(itemView);
        txtProductName = itemView.findViewById(R.id.cart_product_name);
        txtProductPrice = itemView.findViewById(R.id.cart_product_price);
        txtProductQuantity = itemView.findViewById(R.id.cart_product_quantity);
        image_cart = itemView.findViewById(R.id.image_cart);
        red = itemView.findViewById(R.id.red);
        yellow = itemView.findViewById(R.id.yellow);
        green = itemView.findViewById(R.id.green);
        black = itemView.findViewById(R.id.black);
        blue = itemView.findViewById(R.id.blue);
        brown = itemView.findViewById(R.id.brown);
        blue_violet = itemView.findViewById(R.id.blue_violet);
        orange = itemView.findViewById(R.id.orange);
        size1 = itemView.findViewById(R.id.size1);
        size2 = itemView.findViewById(R.id.size2);
        size3 = itemView.findViewById(R.id.size3);
        size4 = itemView.findViewById(R.id.size4);
        size5 = itemView.findViewById(R.id.size5);
        size6 = itemView.findViewById(R.id.size6);
        size7 = itemView.findViewById(R.id.size7);
        size8 = itemView.findViewById(R.id.size8);
    }

    /** Shows the line's colour circles and sizes, hiding each slot that is 0 or "". */
    public void showChoices(Cart model) {
        // The four arrays are read together, so index i pairs circles[i] and sizes[i] with color
        // i+1 and size i+1; each holds eight entries, matching the loop bound.
        CircleImageView[] circles = {red, yellow, green, black, blue, brown, blue_violet, orange};
        int[] colors = {model.getColor1(), model.getColor2(), model.getColor3(), model.getColor4(),
                model.getColor5(), model.getColor6(), model.getColor7(), model.getColor8()};
        TextView[] sizes = {size1, size2, size3, size4, size5, size6, size7, size8};
        String[] names = {model.getSize1(), model.getSize2(), model.getSize3(), model.getSize4(),
                model.getSize5(), model.getSize6(), model.getSize7(), model.getSize8()};
        for (int i = 0; i < 8; i++) {
            // color3 = 0 hides green; any non-zero value shows it filled with that colour.
            circles[i].setVisibility(colors[i] == 0 ? View.GONE : View.VISIBLE);
            // Set even on a hidden circle, so a recycled row shown again never keeps an old
            // colour.
            circles[i].setCircleBackgroundColor(colors[i]);
            // size1 "M" with size2 "" shows only the first label; a size that is null instead of
            // "" makes equals throw.
            sizes[i].setVisibility(names[i].equals("") ? View.GONE : View.VISIBLE);
            // Set whether shown or hidden, so recycled rows keep no stale label.
            sizes[i].setText(names[i]);
        }
    }
}
