package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ImageSlider view (com.denzcoskun, not served here): shows one slide's image at
 * a time with Picasso; a sideways fling moves to the next or previous slide, a tap reports the
 * shown slide's index.
 */
public class ImageSlider extends FrameLayout {
    private final ImageView image;
    private final GestureDetector gestures;
    private List<SlideModel> slides = new ArrayList<>();
    private ItemClickListener listener;
    private ScaleTypes scaleType = ScaleTypes.FIT;
    private int shown;

    /**
     * Auto-cycling and indicator attributes go unread here, so slides change only by fling, unlike
     * the library, which can advance them on a timer.
     */
    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && !slides.isEmpty()) {
                    listener.onItemSelected(shown);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                show(shown + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /**
     * Every slide uses this scale type and the slide's own scaleType is never read, whereas the
     * library can fall back to each slide's own.
     */
    public void setImageList(List<SlideModel> slides, ScaleTypes scaleType) {
        this.slides = new ArrayList<>(slides);
        this.scaleType = scaleType;
        show(0);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void show(int index) {
        if (slides.isEmpty()) {
            return;
        }
        // Flinging past either end wraps around, which the library's swipe between pages does not
        // do.
        shown = (index + slides.size()) % slides.size();
        image.setScaleType(scaleType.scaleType);
        Picasso.get().load(slides.get(shown).imageUrl).into(image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
