package com.sytavik.onlineshoping.ViewHolder;

import android.content.Context;

import java.util.ArrayList;

/** The admin home's category grid: the same items and taps as the home screen's row. */
public class RecyclerCatwgoriesAdapter extends RecyclerViewAdapter {
    public RecyclerCatwgoriesAdapter(Context context, ArrayList<String> names, ArrayList<String> imageUrls, ArrayList<String> labels) {
        super(context, names, imageUrls, labels);
    }
}
