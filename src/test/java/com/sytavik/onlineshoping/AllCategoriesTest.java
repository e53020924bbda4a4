/*
 * Exercises the category screen against the shop seeded by ShopTest, where three products are
 * filed under the category key it receives. Each test opens the screen with a category key and a
 * display title as extras, then drives search, the sort and filter dialogs, pull-to-refresh, the
 * all-products hand-over or the heart. It checks the laid-out rows, the last started intent or the
 * database.
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.TestDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class AllCategoriesTest extends ShopTest {

    private AllCategories open() {
        return summerWomen().get();
    }

    /**
     * The controller is kept so a test can drive the lifecycle; image_name matches the Categories
     * key the products are seeded under, and image_name_en is the title shown, as the first test
     * checks.
     */
    private static ActivityController<AllCategories> summerWomen() {
        return open(AllCategories.class, "image_name", "Summer women", "image_name_en", "Summer ladies");
    }

    private static List<String> names(AllCategories screen) {
        return texts(screen, R.id.recycler_menu_categores, R.id.product_name);
    }

    @Test
    public void listsTheCategoryUnderItsLabelAndOpensDetails() {
        AllCategories screen = open();
        assertEquals("Summer ladies", ((TextView) screen.findViewById(R.id.titel_category)).getText().toString());
        assertEquals(Arrays.asList("Bag", "Belt", "Cap"), names(screen));
        // Row 1 is Belt, seeded as p2, so the details intent must carry pid p2 and the same
        // category key that was passed in.
        rows(screen, R.id.recycler_menu_categores).get(1).performClick();
        Intent details = started(screen);
        assertEquals("p2", details.getStringExtra("pid"));
        assertEquals("Summer women", details.getStringExtra("image_name"));
    }

    @Test
    public void searchKeepsOnlyNamesStartingWithTheText() {
        ActivityController<AllCategories> controller = summerWomen();
        AllCategories screen = controller.get();
        SearchView search = screen.findViewById(R.id.search_product_name);
        // Matching is by prefix: "Be" keeps only Belt, while "B" keeps Bag and Belt but drops Cap.
        search.setQuery("Be", false);
        assertEquals(Arrays.asList("Belt"), names(screen));
        search.setQuery("B", false);
        assertEquals(Arrays.asList("Bag", "Belt"), names(screen));
        // Only the list's current adapter listens, and none once the screen is gone.
        assertEquals(2, TestDatabase.listeners());
        controller.pause().stop().destroy();
        assertEquals(0, TestDatabase.listeners());
    }

    @Test
    public void sortsByPriceDescendingAndArrivalThenRefreshResets() throws Exception {
        AllCategories screen = open();
        screen.findViewById(R.id.sort).performClick();
        // With prices Bag 100, Belt 50 and Cap 80, sort item 0 must order them 50, 80, 100.
        choose(0);
        assertEquals(Arrays.asList("Belt", "Cap", "Bag"), names(screen));
        screen.findViewById(R.id.filter).performClick();
        // Filter item 1 must give Bag, Cap, Belt, the order of the seeded descending field: -100,
        // -80, -50.
        choose(1);
        assertEquals(Arrays.asList("Bag", "Cap", "Belt"), names(screen));
        screen.findViewById(R.id.sort).performClick();
        choose(2);
        assertEquals(Arrays.asList("Belt", "Cap", "Bag"), names(screen));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout gives no public getter for its listener, so it is read by reflection
        // and onRefresh is called directly; the rows must then return to their seeded order.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(Arrays.asList("Bag", "Belt", "Cap"), names(screen));
    }

    @Test
    public void allProductsEntryHandsOverToSearch() {
        // The all-products label makes the screen start search in customer mode and finish itself,
        // instead of listing a category.
        AllCategories screen = start(AllCategories.class, "image_name", "جميع المنتجات", "image_name_en", "All products");
        Intent search = started(screen);
        assertEquals(SearchProductsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Users", search.getStringExtra("admins"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void heartWritesThenRemovesTheFavourite() {
        // signIn must run before the screen opens, so that the heart writes under phone 0100.
        signIn();
        AllCategories screen = open();
        rows(screen, R.id.recycler_menu_categores).get(2).findViewById(R.id.like_image).performClick();
        idle();
        // Row 2 is Cap (p3); its oldPrice was seeded as price plus 20 in text form (80 + 20 =
        // "100"), so the favourite record carries the product's fields.
        assertEquals("100", read("Cart List/User view/0100/Favourit Products/p3/oldPrice"));
        rows(screen, R.id.recycler_menu_categores).get(2).findViewById(R.id.like_image).performClick();
        // A second tap on the same heart deletes the whole favourite node, not just one field.
        idle();
        assertEquals(null, read("Cart List/User view/0100/Favourit Products/p3"));
    }
}
