package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class HomeActivityTest extends ShopTest {

    @Test
    public void rowsShowDealsAndMoreSales() {
        HomeActivity home = start(HomeActivity.class);
        assertEquals(Arrays.asList("Bag", "Cap"), texts(home, R.id.recycler_menu, R.id.product_name));
        assertEquals(Arrays.asList("Belt", "Coat"), texts(home, R.id.recycler_menu2, R.id.product_name));
    }
}
