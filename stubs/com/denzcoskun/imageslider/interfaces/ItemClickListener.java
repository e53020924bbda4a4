package com.denzcoskun.imageslider.interfaces;

/** Stand-in for ImageSlider's tap callback, given the shown slide's index. */
public interface ItemClickListener {
    void onItemSelected(int position);
}
