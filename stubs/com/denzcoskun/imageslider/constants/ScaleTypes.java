package com.denzcoskun.imageslider.constants;

import android.widget.ImageView;

/** Stand-in for ImageSlider's scale types (the library is not served here). */
public enum ScaleTypes {
    FIT(ImageView.ScaleType.FIT_XY), CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE);

    public final ImageView.ScaleType scaleType;

    ScaleTypes(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
