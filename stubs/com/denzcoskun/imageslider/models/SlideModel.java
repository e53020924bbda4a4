package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

/** Stand-in for ImageSlider's slide: an image link and how to scale it. */
public class SlideModel {
    public final String imageUrl;
    public final ScaleTypes scaleType;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }
}
