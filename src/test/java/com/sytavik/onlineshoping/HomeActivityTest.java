/*
 * Drives the home screen against the shop seeded by ShopTest. It covers the deal slider, the two
 * product rows, the category grid, the drawer for guests and signed-in users, the search box and
 * the drawer's contact items. It also checks card layout and the favourite heart. Each test starts
 * HomeActivity afresh, acts on a view, then inspects the last started intent, the last toast, the
 * view text or the database. idle() lets queued main-thread work such as database writes run
 * before a check.
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class HomeActivityTest extends ShopTest {

    @Test
    public void showsDealsRowsAndCategories() {
        HomeActivity home = start(HomeActivity.class);
        // Picasso logs each requested link in ShopTestApplication without downloading it, so a
        // deal image counts as shown once its link appears in imageLinks.
        assertTrue(ShopTestApplication.imageLinks.contains("http://127.0.0.1:9/d1.png"));
        // The first row matches the products seeded with beastDeals (p1, p3), and the second
        // matches those seeded with moresale (p2, p4).
        assertEquals(Arrays.asList("Bag", "Cap"), texts(home, R.id.recycler_menu, R.id.product_name));
        assertEquals(Arrays.asList("Belt", "Coat"), texts(home, R.id.recycler_menu2, R.id.product_name));
        // The numeric price 100 is shown with an " EGP" suffix.
        assertEquals("100 EGP", texts(home, R.id.recycler_menu, R.id.product_price).get(0));

        List<View> categories = rows(home, R.id.recycler_catagory);
        // The adapter count is read directly, and eleven categories are expected even though the
        // database seeds only two category nodes.
        assertEquals(11, home.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recycler_catagory).getAdapter().getItemCount());
        assertEquals("Summer women", ((TextView) categories.get(0).findViewById(R.id.name)).getText().toString());
        // Tapping the second category passes the key form in image_name and the display form in
        // image_name_en, the pair AllCategories reads.
        categories.get(1).performClick();
        Intent category = started(home);
        assertEquals(AllCategories.class.getName(), category.getComponent().getClassName());
        assertEquals("winter women", category.getStringExtra("image_name"));
        assertEquals("Winter women", category.getStringExtra("image_name_en"));
    }

    @Test
    public void guestSeesWelcomeAndLoginAndIsSentToLogin() {
        HomeActivity home = start(HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // With no signed-in user, the header shows a bare greeting, login is offered and logout is
        // hidden.
        assertEquals("Welcome", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_profile_name)).getText().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_logoin).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        home.findViewById(R.id.fab).performClick();
        // A guest tapping the cart button gets only a toast asking them to log in, and no screen
        // is started.
        assertEquals("من فضلك قم بتسجيل الدخول", toast());
        assertNull(started(home));

        // A guest's heart tap opens LoginActivity instead, and nothing at all is written under
        // Cart List.
        rows(home, R.id.recycler_menu).get(0).findViewById(R.id.like_image).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        assertNull(read("Cart List"));
    }

    @Test
    public void signedInUserSeesNameLogoutAndCart() {
        // signIn sets the current user before the screen starts, so the header can greet the user
        // by name and the cart button opens the cart.
        signIn();
        HomeActivity home = start(HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Welcome Mona", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_profile_name)).getText().toString());
        assertFalse(nav.getMenu().findItem(R.id.nav_logoin).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        home.findViewById(R.id.fab).performClick();
        assertEquals(CartActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void searchButtonAndKeyboardOpenSearch() {
        HomeActivity home = start(HomeActivity.class);
        EditText search = home.findViewById(R.id.search_product_name);
        search.setText("Be");
        // The button passes the typed text as the search extra and "Users" as admins.
        home.findViewById(R.id.search_btn).performClick();
        Intent byButton = started(home);
        assertEquals(SearchProductsActivity.class.getName(), byButton.getComponent().getClassName());
        assertEquals("Be", byButton.getStringExtra("search"));
        assertEquals("Users", byButton.getStringExtra("admins"));

        // Only the keyboard's search action starts a search; a done action starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(started(home));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Be", started(home).getStringExtra("search"));
    }

    @Test
    public void contactItemsOfTheDrawer() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction runs the drawer item's handler as a tap would.
        menu.performIdentifierAction(R.id.email, 0);
        Intent email = started(home);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getData().toString());

        menu.performIdentifierAction(R.id.share, 0);
        // The shared text must carry the package name as an id= parameter.
        assertTrue(started(home).getStringExtra(Intent.EXTRA_TEXT).contains("id=com.sytavik.onlineshoping"));

        menu.performIdentifierAction(R.id.watsapp, 0);
        // No messaging app is installed on the test device, so this item only shows a toast.
        assertEquals("Whatsapp is not installed!", toast());

        // Since Android 11 an app can only see another package that its manifest declares in a
        // queries element, so the manifest text itself is checked.
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8)
                .matches("(?s).*<queries>\\s*<package android:name=\"com.whatsapp\" />\\s*</queries>.*"));

        // The phone item shows a dialog; picking item 1 must dial the number held in
        // R.string.phone2.
        menu.performIdentifierAction(R.id.phone, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        choose(1);
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.phone2), dial.getData().toString());

        menu.performIdentifierAction(R.id.message, 0);
        // For a guest, the message item starts no screen.
        assertNull(started(home));
    }

    /**
     * Bottom edge in window coordinates: the top y plus the height, e.g. top 300 and height 40
     * give 340.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    @Test
    public void everyCardShowsItsWholeHeartNameAndPrice() {
        HomeActivity home = start(HomeActivity.class);
        // drawn lays out the whole window at 1080×1920 first, so that view positions are real.
        drawn(home);
        for (int list : new int[]{R.id.recycler_menu, R.id.recycler_menu2}) {
            ViewGroup cards = home.findViewById(list);
            assertEquals(2, cards.getChildCount());
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                for (int part : new int[]{R.id.like_image, R.id.product_name, R.id.product_price}) {
                    // The heart, name and price must each end no lower than their card, meaning
                    // none is cut off at the bottom.
                    assertTrue(bottom(card.findViewById(part)) <= bottom(card));
                }
            }
        }
    }

    @Test
    public void heartLikesAndUnlikesEachProductOnItsOwn() {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        List<View> deals = rows(home, R.id.recycler_menu);
        deals.get(0).findViewById(R.id.like_image).performClick();
        idle();
        assertEquals("Bag", read("Cart List/User view/0100/Favourit Products/p1/pname"));
        assertEquals("Added to favorite List", toast());

        // Liking p3 must leave p1's favourite in place, and unliking p1 below must leave p3 in
        // place.
        deals.get(1).findViewById(R.id.like_image).performClick();
        idle();
        assertEquals("Cap", read("Cart List/User view/0100/Favourit Products/p3/pname"));
        assertEquals("Bag", read("Cart List/User view/0100/Favourit Products/p1/pname"));

        deals.get(0).findViewById(R.id.like_image).performClick();
        idle();
        assertNull(read("Cart List/User view/0100/Favourit Products/p1"));

        List<View> more = rows(home, R.id.recycler_menu2);
        more.get(0).findViewById(R.id.like_image).performClick();
        idle();
        // price is stored as a number (50L), unlike oldPrice, which is seeded as text.
        assertEquals(50L, read("Cart List/User view/0100/Favourit Products/p2/price"));
    }
}
