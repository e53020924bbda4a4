/*
 * Drives the shop's screens against the in-process database. Each test signs in or seeds data
 * through the ShopTest helpers, starts an activity and works its views. It then checks both the
 * screen and the paths the activity writes, such as Cart List/User view/0100/Products and
 * Orders/0100. cartOfMona and fill are the shared steps: the first writes two cart lines into both
 * the user and the admin cart, the second types the shipment form and presses confirm. The
 * database hands listener events to the main looper, never inline, so each write or click the
 * checks depend on is followed by idle().
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class ShoppingTest extends ShopTest {

    /**
     * Eight size labels and eight colour ints, of which only size8 ('L') and color8 are set. The
     * line test expects size8 to read L, the orange view to draw color8, and size1 to stay hidden.
     */
    private static final String SIZES = "'size1':'','size2':'','size3':'','size4':'','size5':'','size6':'','size7':'','size8':'L',"
            + "'color1':0,'color2':0,'color3':0,'color4':0,'color5':0,'color6':0,'color7':0,'color8':-23296";

    /** Two lines in both of Mona's carts, as ProductDetailsActivity writes them. */
    private static void cartOfMona() {
        // Both copies are written because the removal and order tests check the User view and
        // Admin view paths separately.
        for (String view : new String[]{"User view", "Admin view"}) {
            // Bag costs 100 with quantity '2' (a string) and Cap costs 80 with '1', so the
            // expected total is 100*2 + 80*1 = 280.
            db("Cart List/" + view + "/0100/Products/p1").setValue(json("{'pid':'p1','pname':'Bag','price':100,'quantity':'2','image':'http://127.0.0.1:9/p1.png'," + SIZES + "}"));
            db("Cart List/" + view + "/0100/Products/p3").setValue(json("{'pid':'p3','pname':'Cap','price':80,'quantity':'1','image':'http://127.0.0.1:9/p3.png'," + SIZES + "}"));
        }
        // Flushes the listener events these writes post to the main looper, so a screen started
        // next sees both lines.
        idle();
    }

    /**
     * State is always Giza. Passing an empty city is how the order test provokes the missing-field
     * toast.
     */
    private static void fill(CartActivity cart, String name, String address, String city) {
        ((EditText) cart.findViewById(R.id.shipment_name)).setText(name);
        ((EditText) cart.findViewById(R.id.shipment_address)).setText(address);
        ((EditText) cart.findViewById(R.id.shipment_city)).setText(city);
        ((EditText) cart.findViewById(R.id.shipment_state)).setText("Giza");
        cart.findViewById(R.id.confirm_final_order_btn).performClick();
        // Lets the order write and the listeners it triggers settle before the caller reads the
        // database.
        idle();
    }

    @Test
    public void searchListsNamesByPrefixAndOpensDetails() {
        // Extras come in key/value pairs. The search text starts as B, so only names beginning
        // with B are listed.
        SearchProductsActivity search = start(SearchProductsActivity.class, "search", "B", "admins", "Users");
        assertEquals("B", ((EditText) search.findViewById(R.id.search_product_name)).getText().toString());
        assertEquals(Arrays.asList("Bag", "Belt"), texts(search, R.id.search_list, R.id.product_name));
        assertEquals("70", texts(search, R.id.search_list, R.id.old_price).get(1));
        ((EditText) search.findViewById(R.id.search_product_name)).setText("Co");
        assertEquals(Arrays.asList("Coat"), texts(search, R.id.search_list, R.id.product_name));
        ((EditText) search.findViewById(R.id.search_product_name)).setText("");
        assertEquals(4, texts(search, R.id.search_list, R.id.product_name).size());

        // Row 0 is Bag, so its pid p1 must travel in the details intent.
        rows(search, R.id.search_list).get(0).performClick();
        Intent details = started(search);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p1", details.getStringExtra("pid"));
    }

    @Test
    public void cartListsLinesWithTheirTotal() {
        signIn();
        cartOfMona();
        CartActivity cart = start(CartActivity.class);
        assertEquals(Arrays.asList("Bag", "Cap"), texts(cart, R.id.cart_list, R.id.cart_product_name));
        // The quantity is shown with its label, taken from the stored string '2'.
        assertEquals("Quantity : 2", texts(cart, R.id.cart_list, R.id.cart_product_quantity).get(0));
        View bag = rows(cart, R.id.cart_list).get(0);
        // For a line whose only colour is color8, the orange marker must show and the red one must
        // be gone.
        assertEquals(View.VISIBLE, bag.findViewById(R.id.orange).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.red).getVisibility());
        assertEquals("L", ((TextView) bag.findViewById(R.id.size8)).getText().toString());
        // 0xFFFFA500 read as a signed int is -23296, the color8 value seeded in SIZES, so the
        // pixel at the marker's centre must be exactly that colour.
        assertEquals(0xFFFFA500, centre(drawn(cart), bag.findViewById(R.id.orange)));
        assertEquals(View.GONE, bag.findViewById(R.id.size1).getVisibility());
        assertEquals("Total price: 280 EGP", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
    }

    @Test
    public void removingALineTakesItFromBothCarts() {
        signIn();
        cartOfMona();
        CartActivity cart = start(CartActivity.class);
        // Row 1 is Cap (p3). choose(0) takes the first choice of the dialog the click opens, which
        // must delete the line under both views.
        rows(cart, R.id.cart_list).get(1).performClick();
        choose(0);
        assertNull(read("Cart List/User view/0100/Products/p3"));
        assertNull(read("Cart List/Admin view/0100/Products/p3"));
        assertEquals(Arrays.asList("Bag"), texts(cart, R.id.cart_list, R.id.cart_product_name));
        // 280 - 80 = 200 once Cap is gone.
        assertEquals("Total price: 200 EGP", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
    }

    @Test
    public void placingTheOrderWritesItAndEmptiesTheCustomersCart() {
        signIn();
        cartOfMona();
        CartActivity cart = start(CartActivity.class);
        // The city is left empty, so the form must refuse the order.
        fill(cart, "Mona", "Nile st", "");
        assertEquals("Please fill in all fields", toast());
        // A refused form must write nothing under Orders.
        assertNull(read("Orders"));

        fill(cart, "Mona", "Nile st", "Cairo");
        // The order is keyed by the account (0100), and its amount is stored as the string "280".
        Map<String, Object> order = (Map<String, Object>) read("Orders/0100");
        assertEquals("280", order.get("totalAmount"));
        assertEquals("Not Shipped", order.get("shape"));
        assertEquals("Cairo", order.get("city"));
        assertEquals("Giza", order.get("state"));
        // No location is given, so longitude is an empty string rather than missing.
        assertEquals("", order.get("longitude"));
        assertEquals(PHONE, order.get("phone"));
        // Only the User view cart is cleared; the Admin view copy of p1 must remain.
        assertNull(read("Cart List/User view/0100/Products"));
        assertEquals("Bag", read("Cart List/Admin view/0100/Products/p1/pname"));
        assertTrue(cart.isFinishing());

        // Right after ordering, pressing add-to-cart on p4 must still leave the customer's cart
        // empty.
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p4");
        details.findViewById(R.id.pd_add_to_cart_button).performClick();
        idle();
        assertNull(read("Cart List/User view/0100/Products"));
    }

    @Test
    public void chargingAnOrderPlacedThroughTheFormTakesItsStock() throws InterruptedException {
        signIn();
        ProductDetailsActivity details = start(ProductDetailsActivity.class, "pid", "p1");
        ((ViewGroup) details.findViewById(R.id.number_btn)).getChildAt(2).performClick();
        details.findViewById(R.id.pd_add_to_cart_button).performClick();
        idle();
        CartActivity cart = start(CartActivity.class);
        ViewGroup form = (ViewGroup) cart.findViewById(R.id.shipment_name).getParent();
        // Only EditText children are counted, so labels or buttons sharing the parent do not
        // change the total.
        int fields = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            fields += form.getChildAt(i) instanceof EditText ? 1 : 0;
        }
        assertEquals("name, address, city, state and notes; the phone is the account's", 5, fields);
        fill(cart, "Mona", "Nile st", "Cairo");

        AdminNewOrdersActivity orders = start(AdminNewOrdersActivity.class);
        // Row 0 is expected to be the order just placed, and choose(0) charges it.
        rows(orders, R.id.orders_list).get(0).performClick();
        choose(0);
        // This is 3L rather than 3 because the database stores whole numbers as Long.
        assertEquals(3L, read("Products/p1/quantity"));
        // The order's removal is checked only after a real 4.5 s wait.
        Thread.sleep(4500);
        assertNull(read("Orders"));
    }

    @Test
    public void emptyCartIsNotOrdered() {
        signIn();
        CartActivity cart = start(CartActivity.class);
        fill(cart, "Mona", "Nile st", "Cairo");
        // With no cart lines the order is refused with its own message, even though every field is
        // filled.
        assertEquals("Your cart is empty", toast());
        assertNull(read("Orders"));
        // A refused order leaves the cart screen open.
        assertFalse(cart.isFinishing());
    }

    @Test
    public void favouritesListOpensDetailsAndUnlikes() {
        signIn();
        // The favourite sits under the customer's cart node, beside Products, so it is the only
        // data under Cart List.
        db("Cart List/User view/0100/Favourit Products/p2").setValue(json("{'pid':'p2','pname':'Belt','price':50,'oldPrice':'70','image':'x'}"));
        idle();
        favourit_list favourites = start(favourit_list.class);
        assertEquals(Arrays.asList("Belt"), texts(favourites, R.id.favourit_list, R.id.product_name));
        rows(favourites, R.id.favourit_list).get(0).performClick();
        assertEquals("p2", started(favourites).getStringExtra("pid"));
        // Pressing the heart on the row unlikes the product.
        rows(favourites, R.id.favourit_list).get(0).findViewById(R.id.like_image).performClick();
        idle();
        // The whole Cart List branch is gone because the database drops parents left with no
        // children.
        assertNull(read("Cart List"));
        assertTrue(rows(favourites, R.id.favourit_list).isEmpty());
    }

    @Test
    public void zoomShowsTheLinkAndPinchScalesIt() {
        // The zoomed link must be among the image links the test application recorded as
        // requested.
        ImageSliderWithZoom zoom = start(ImageSliderWithZoom.class, "link", "http://127.0.0.1:9/p1b.png", "pid", "p1");
        assertTrue(ShopTestApplication.imageLinks.contains("http://127.0.0.1:9/p1b.png"));
        View image = zoom.findViewById(R.id.zoom_image);
        // Widening from 100 to 300 triples the finger gap (200 to 600 px), and the scale must pass
        // 1.5.
        pinch(zoom, 100, 300);
        assertTrue(image.getScaleX() > 1.5f);
        // Narrowing to 20 must bring the scale back to 1, not below it.
        pinch(zoom, 300, 20);
        assertEquals(1f, image.getScaleX(), 0.01f);
    }

    /** Two fingers around the screen's middle, from the given spread to the other. */
    private static void pinch(ImageSliderWithZoom zoom, float from, float to) {
        // All events share this down time, and each one is stamped 20 ms after the one before.
        long time = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1 are reused by every event. Events with one finger read
        // only the first.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Down, second finger down (pointer index 1), three moves, second finger up, then up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // Steps 0 and 1 use from, steps 2 to 4 move a third of the way each, and steps 5 and 6
            // use to. For 100 to 300 the steps give 100, 100, 166.7, 233.3, 300, 300, 300.
            float spread = step < 2 ? from : step < 5 ? from + (to - from) * (step - 1) / 3 : to;
            // Only the first and last events carry a single finger.
            int fingers = step == 0 || step == 6 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
            for (int i = 0; i < fingers; i++) {
                at[i] = new MotionEvent.PointerCoords();
                // The fingers sit symmetrically about x = 500, so their gap is twice the spread.
                at[i].x = 500 + (i == 0 ? -spread : spread);
                at[i].y = 800;
            }
            // The arguments after the coordinates are meta state, button state, x and y precision
            // 1, then device, edge flags, source and flags all 0.
            zoom.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, actions[step], fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
