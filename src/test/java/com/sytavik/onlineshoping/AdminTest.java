/*
 * Tests the admin home, its logout, the new-orders list with its charge and cancel choices, and
 * the screen listing one order's products. Each test seeds the database with ShopTest's helpers,
 * opens a screen, clicks views or picks dialog options, then reads database paths, row views and
 * started intents. Charging and cancelling finish after delays, so those tests sleep 4.5 seconds
 * between checks. TestDatabase.listeners shows which screens hold database listeners only while
 * started.
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.TestDatabase;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;

public class AdminTest extends ShopTest {

    /** Mona's order of two Bags and one Coat, as CartActivity and ProductDetailsActivity leave it. */
    private static void orderOfMona(String longitude) {
        // longitude is left to the caller so an order can be seeded with or without a map
        // location. totalAmount 1700 matches the cart: 2 × 100 for the Bag plus 5 × 300 for the
        // Coat.
        db("Orders/0100").setValue(json("{'name':'Mona','phone':'0100','address':'Nile st','city':'Cairo','state':'Giza','notes':'ring',"
                + "'longitude':'" + longitude + "','totalAmount':'1700','date':'Dec 01. 2026','time':'10:00:00 AM','shape':'Not Shipped'}"));
        // Only size2 and color1 carry values; the other sizes are empty strings, which the
        // products screen hides.
        String sizes = "'size1':'','size2':'M','size3':'','size4':'','size5':'','size6':'','size7':'','size8':'','color1':-65536";
        db("Cart List/Admin view/0100/Products/p1").setValue(json("{'pid':'p1','pname':'Bag','price':100,'quantity':'2','category':'Summer women'," + sizes + "}"));
        db("Cart List/Admin view/0100/Products/p4").setValue(json("{'pid':'p4','pname':'Coat','price':300,'quantity':'5','category':'winter women'," + sizes + "}"));
        // Idles so the writes are applied before a screen reads them.
        idle();
    }

    @Test
    public void adminHomeCountsOrdersAndOpensEachScreen() {
        AdminCategoryActivity admin = start(AdminCategoryActivity.class);
        // With no orders the count button is hidden, and the category grid holds 10 tiles.
        assertEquals(View.GONE, admin.findViewById(R.id.numOfOrders).getVisibility());
        assertEquals(10, admin.<RecyclerView>findViewById(R.id.recycler_catagory).getAdapter().getItemCount());

        orderOfMona("");
        admin = start(AdminCategoryActivity.class);
        Button count = admin.findViewById(R.id.numOfOrders);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        // buttons and screens are parallel arrays: clicking buttons[i] must start screens[i]. Only
        // the all-products button, at index 3, adds the extra admins = "Admins".
        int[] buttons = {R.id.check_orders_btn, R.id.check_messages_btn, R.id.add_deal, R.id.all_productes};
        Class<?>[] screens = {AdminNewOrdersActivity.class, messages.class, add_deal.class, SearchProductsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            admin.findViewById(buttons[i]).performClick();
            Intent opened = started(admin);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i == 3) {
                assertEquals("Admins", opened.getStringExtra("admins"));
            }
        }

        // The first back press does not finish the admin home; a second one does.
        admin.onBackPressed();
        assertFalse(admin.isFinishing());
        admin.onBackPressed();
        assertTrue(admin.isFinishing());
    }

    @Test
    public void logoutClearsTheSession() {
        signIn();
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().write("UserPhone", PHONE);
        AdminCategoryActivity admin = start(AdminCategoryActivity.class);
        admin.findViewById(R.id.admin_logout_btn).performClick();
        assertNull(Prevalent.currentOnlineUser);
        assertNull(Paper.book().read("UserPhone"));
        assertEquals(LoginActivity.class.getName(), started(admin).getComponent().getClassName());
    }

    @Test
    public void ordersShowTheirDetailsLocationAndProducts() {
        // An empty Orders node shows the no_orders view.
        AdminNewOrdersActivity empty = start(AdminNewOrdersActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_orders).getVisibility());

        orderOfMona("31.2,29.9");
        AdminNewOrdersActivity orders = start(AdminNewOrdersActivity.class);
        assertEquals(View.GONE, orders.findViewById(R.id.no_orders).getVisibility());
        View order = rows(orders, R.id.orders_list).get(0);
        assertEquals("Mona", ((TextView) order.findViewById(R.id.order_user_name)).getText().toString());
        assertEquals("Total price: 1700 EGP", ((TextView) order.findViewById(R.id.order_total_price)).getText().toString());
        assertEquals("Shipping address:  Nile st  ,  Cairo  ,  Giza", ((TextView) order.findViewById(R.id.order_address_city)).getText().toString());
        assertEquals("ring", ((TextView) order.findViewById(R.id.notes)).getText().toString());

        // The location button opens a maps URL whose daddr is the stored longitude string as it
        // is, here 31.2,29.9.
        order.findViewById(R.id.show_location).performClick();
        assertEquals("http://maps.google.com/maps?&daddr=31.2,29.9", started(orders).getData().toString());
        order.findViewById(R.id.show_all_product_btn).performClick();
        Intent products = started(orders);
        assertEquals(AdminUserProductsActivity.class.getName(), products.getComponent().getClassName());
        // The products button passes the order's key, the phone 0100, as uid.
        assertEquals("0100", products.getStringExtra("uid"));

        // Clearing longitude to an empty string hides the location button on a fresh screen.
        db("Orders/0100/longitude").setValue("");
        idle();
        assertEquals(View.GONE, rows(start(AdminNewOrdersActivity.class), R.id.orders_list).get(0).findViewById(R.id.show_location).getVisibility());
    }

    @Test
    public void chargedTakesStockAndLaterRemovesTheOrder() throws InterruptedException {
        orderOfMona("");
        AdminNewOrdersActivity orders = start(AdminNewOrdersActivity.class);
        rows(orders, R.id.orders_list).get(0).performClick();
        // Option 0 of the order's dialog is the charge action.
        tap(0);
        // The cart's answer is handled only after RemoverOrder's four seconds: the order waits for it.
        Thread.sleep(4500);
        assertEquals("Mona", read("Orders/0100/name"));
        // Charging takes each cart quantity from stock: the Bag's 5 minus 2 leaves 3, in Products
        // and in the category copy alike.
        assertEquals(3L, read("Products/p1/quantity"));
        assertEquals(3L, read("Categories/Summer women/p1/quantity"));
        // The Coat's product is deleted from Products, from its category and from
        // productRandomKey.
        assertNull(read("Products/p4"));
        assertNull(read("Categories/winter women/p4"));
        assertNull(read("productRandomKey/p4"));
        // After the first wait the order is still there; the order and the admin cart are gone
        // only after the second wait.
        assertEquals("Mona", read("Orders/0100/name"));
        Thread.sleep(4500);
        assertNull(read("Orders/0100"));
        assertNull(read("Cart List/Admin view/0100"));
    }

    @Test
    public void eachOrderIsHandledAsTappedAfterOneAboveIsRemoved() throws InterruptedException {
        // Three orders exist, keyed 0000, 0100 and 0300, and the row tapped first is cancelled
        // with option 2.
        orderOfMona("");
        for (String phone : new String[]{"0000", "0300"}) {
            db("Orders/" + phone).setValue(json("{'name':'N" + phone + "','phone':'" + phone + "','longitude':'','totalAmount':'80'}"));
            db("Cart List/Admin view/" + phone + "/Products/p3").setValue(json("{'pid':'p3','quantity':'1','category':'Summer women'}"));
        }
        idle();
        AdminNewOrdersActivity orders = start(AdminNewOrdersActivity.class);
        rows(orders, R.id.orders_list).get(0).performClick();
        choose(2);
        Thread.sleep(4500);
        idle();
        // Mona's row is found by name because cancelling the order above it shifts the rows. Her
        // products button and the charge must still act on 0100.
        View mona = null;
        for (View row : rows(orders, R.id.orders_list)) {
            if (((TextView) row.findViewById(R.id.order_user_name)).getText().toString().equals("Mona")) {
                mona = row;
            }
        }
        mona.findViewById(R.id.show_all_product_btn).performClick();
        assertEquals("0100", started(orders).getStringExtra("uid"));
        mona.performClick();
        choose(0);
        Thread.sleep(4500);
        // Only 0300 is left, so the first cancel removed 0000 and the charge removed 0100, whose
        // Bag stock dropped to 3.
        assertEquals(Arrays.asList("0300"), new ArrayList<>(((Map<String, Object>) read("Orders")).keySet()));
        assertEquals(3L, read("Products/p1/quantity"));
    }

    @Test
    public void ordersListListensOnlyWhileTheScreenIsStarted() {
        orderOfMona("");
        ActivityController<AdminNewOrdersActivity> orders = open(AdminNewOrdersActivity.class);
        // The started orders screen holds two listeners, none after stop and two again after
        // restart, with the list refilled.
        assertEquals(2, TestDatabase.listeners());
        orders.pause().stop();
        assertEquals(0, TestDatabase.listeners());
        orders.restart().resume();
        assertEquals(2, TestDatabase.listeners());
        assertEquals(Arrays.asList("Mona"), texts(orders.get(), R.id.orders_list, R.id.order_user_name));
    }

    @Test
    public void cancelRemovesTheOrderAndKeepsStock() throws InterruptedException {
        orderOfMona("");
        AdminNewOrdersActivity orders = start(AdminNewOrdersActivity.class);
        rows(orders, R.id.orders_list).get(0).performClick();
        choose(2);
        Thread.sleep(4500);
        // Cancelling deletes the order and the whole Cart List node but leaves the Bag's stock at
        // 5.
        assertNull(read("Orders"));
        assertNull(read("Cart List"));
        assertEquals(5L, read("Products/p1/quantity"));
    }

    @Test
    public void userProductsListLinesAndRemovingOneRewritesTheTotal() {
        orderOfMona("");
        // Giving the Coat a second colour and a size1 of "L" makes it show views that the Bag's
        // row hides.
        db("Cart List/Admin view/0100/Products/p4/color2").setValue(-256);
        db("Cart List/Admin view/0100/Products/p4/size1").setValue("L");
        ActivityController<AdminUserProductsActivity> screen = open(AdminUserProductsActivity.class, "uid", "0100");
        AdminUserProductsActivity lines = screen.get();
        assertEquals(Arrays.asList("Bag", "Coat"), texts(lines, R.id.products_list, R.id.cart_product_name));
        assertEquals("Quantity : 2", texts(lines, R.id.products_list, R.id.cart_product_quantity).get(0));
        View bag = rows(lines, R.id.products_list).get(0);
        // Only set colours and non-empty sizes are visible, so the Bag's row shows red, hides
        // yellow and the empty size1, and shows size2 as M.
        assertEquals(View.VISIBLE, bag.findViewById(R.id.red).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.yellow).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.size1).getVisibility());
        assertEquals("M", ((TextView) bag.findViewById(R.id.size2)).getText().toString());
        // A row that hid Bag's missing colour and size shows Coat's when it is recycled for Coat.
        RecyclerView list = lines.findViewById(R.id.products_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.yellow).getVisibility());
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.size1).getVisibility());

        // Removing the Bag rewrites the total from 1700 to 1500, taking off its 2 × 100.
        bag.performClick();
        choose(0);
        idle();
        List<String> left = texts(lines, R.id.products_list, R.id.cart_product_name);
        assertEquals(Arrays.asList("Coat"), left);
        assertEquals("1500", read("Orders/0100/totalAmount"));

        // Removing the Coat as well takes off 5 × 300, leaving the total "0".
        rows(lines, R.id.products_list).get(0).performClick();
        choose(0);
        idle();
        assertEquals("0", read("Orders/0100/totalAmount"));
        // Stopping the products screen leaves no database listener attached.
        screen.pause().stop();
        assertEquals(0, TestDatabase.listeners());
    }
}
