/*
 * Loads the image URL passed as the "link" extra into one ImageView and lets a pinch zoom it.
 * Every touch on the activity goes to a ScaleGestureDetector, whose onScale multiplies the running
 * scale by the gesture's factor and applies it to both axes.
 */
package com.sytavik.onlineshoping;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/** Shows the tapped product image across the screen; pinching zooms it in and out. */
public class ImageSliderWithZoom extends AppCompatActivity {
    private ImageView imageView;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Cumulative zoom, where 1 is the image's laid-out size.
     */
    private float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider_with_zoom);
        imageView = findViewById(R.id.zoom_image);
        Picasso.get().load(getIntent().getStringExtra("link")).into(imageView);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..5: at 4 a factor of 1.5 gives 6, held at 5; at 1 a factor of 0.8
                // gives 0.8, held at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scaleGestureDetector.onTouchEvent(event);
    }
}
