/*
 * Checks the product details screen, always opened with pid p1, whose seed has sizes S and M, two
 * non-zero colours and oldPrice "120". It covers the shown name and prices, the offered sizes and
 * colours, the related row and the image slider's hand-over to the zoom screen. It also covers
 * adding a line to both carts, the guest and open-order refusals, and the related row's hearts.
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class ProductDetailsActivityTest extends ShopTest {

    /**
     * Reads the text of the TextView with that id from anywhere under the given root view.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductItsChoicesImagesAndRelatedRow() {
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        View screen = details.getWindow().getDecorView();
        assertEquals("Bag", text(screen, R.id.product_name_details));
        assertEquals("100 EGP", text(screen, R.id.product_price_details));
        // oldPrice is seeded as price plus 20 in text form (100 + 20 = "120") and must be drawn
        // struck through.
        assertEquals("120", text(screen, R.id.old_price));
        assertTrue((((TextView) details.findViewById(R.id.old_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Only size slots with a seeded value are shown: size2 holds M, while size3 is empty and
        // hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.size2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.size3).getVisibility());
        // Offered colours get a click listener, and colours not offered get none.
        assertTrue(details.findViewById(R.id.red).hasOnClickListeners());
        assertFalse(details.findViewById(R.id.green).hasOnClickListeners());
        // The related row shows the other products of p1's category, Belt and Cap.
        assertEquals(Arrays.asList("Belt", "Cap"), texts(details, R.id.recycler_menu, R.id.product_name));

        assertTrue(ShopTestApplication.imageLinks.contains("http://127.0.0.1:9/p1a.png"));
        View slider = details.findViewById(R.id.product_image_details);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, which opens the zoom
        // screen with the current image link and the pid.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent zoom = started(details);
        assertEquals(ImageSliderWithZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/p1a.png", zoom.getStringExtra("link"));
        assertEquals("p1", zoom.getStringExtra("pid"));
    }

    @Test
    public void addsTheChosenLineToBothCartsAndCloses() {
        signIn();
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        // In each pair the later tap wins: size1 is stored empty and size2 as M, and only color1
        // keeps a value.
        details.findViewById(R.id.size1).performClick();
        details.findViewById(R.id.size2).performClick();
        details.findViewById(R.id.yellow).performClick();
        details.findViewById(R.id.red).performClick();
        ViewGroup number = details.findViewById(R.id.number_btn);
        // Child 2 of number_btn adds one and child 0 takes one away, so starting from 1 two ups
        // and one down give 2.
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        number.getChildAt(0).performClick();
        details.findViewById(R.id.pd_add_to_cart_button).performClick();
        idle();

        Map<String, Object> line = (Map<String, Object>) read("Cart List/User view/0100/Products/p1");
        assertEquals("2", line.get("quantity"));
        assertEquals("", line.get("size1"));
        assertEquals("M", line.get("size2"));
        assertEquals(-65536L, line.get("color1"));
        assertEquals(0L, line.get("color2"));
        assertEquals(100L, line.get("price"));
        assertEquals("Summer women", line.get("category"));
        // The admin copy of the line must equal the user copy field for field.
        assertEquals(line, read("Cart List/Admin view/0100/Products/p1"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void offeredColoursAndTheChosenQuantityShowOnTheScreen() {
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        ViewGroup number = details.findViewById(R.id.number_btn);
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        Bitmap screen = drawn(details);
        // Colours are checked as the pixels drawn at each swatch's centre.
        assertEquals(Color.RED, centre(screen, details.findViewById(R.id.red)));
        assertEquals(Color.YELLOW, centre(screen, details.findViewById(R.id.yellow)));
        TextView chosen = (TextView) number.getChildAt(1);
        assertEquals("3", chosen.getText().toString());
        // The count view must be wide enough to draw "3" in full.
        assertTrue(chosen.getWidth() >= chosen.getPaint().measureText("3"));
    }

    @Test
    public void refusesWhileAnOrderIsOpenAndSendsGuestsToLogin() {
        ProductDetailsActivity guest = start(ProductDetailsActivity.class, "pid", "p1");
        // A guest is sent to LoginActivity.
        guest.findViewById(R.id.pd_add_to_cart_button).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        signIn();
        // While the user has an order in state Shipped, adding is refused with the add_purchase
        // toast, nothing is written and the screen stays open.
        db("Orders/0100/shape").setValue("Shipped");
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        details.findViewById(R.id.pd_add_to_cart_button).performClick();
        idle();
        assertEquals(details.getString(R.string.add_purchase), toast());
        assertNull(read("Cart List"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void relatedRowHeartLikesEachProductOnItsOwn() {
        signIn();
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        // Both taps come before a single idle(), yet each heart writes its own product.
        rows(details, R.id.recycler_menu).get(0).findViewById(R.id.like_image).performClick();
        rows(details, R.id.recycler_menu).get(1).findViewById(R.id.like_image).performClick();
        idle();
        assertEquals("Belt", read("Cart List/User view/0100/Favourit Products/p2/pname"));
        assertEquals("Cap", read("Cart List/User view/0100/Favourit Products/p3/pname"));
    }
}
