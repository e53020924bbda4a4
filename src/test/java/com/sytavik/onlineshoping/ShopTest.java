/*
 * Base of the screen tests. Before each test it clears the signed-in user and the image log. It
 * then seeds TestDatabase with a customer, an admin, two deal images and four products filed under
 * Products and their category nodes, and drains the main looper. Screens start through start or
 * open, which build the activity with string extras and then idle. read, signIn, choose and the
 * layout helpers also idle the main looper, so database callbacks and posted work have run by the
 * time they return.
 */
package com.sytavik.onlineshoping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.TestDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.Users;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Shared steps of the screen tests: a small shop in the database stand-in and screen helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ShopTest {
    /**
     * Phone key of the seeded customer; favourites, cart lines and orders for signed-in tests live
     * under this key.
     */
    static final String PHONE = "0100";

    @Before
    public void seedShop() {
        // currentOnlineUser and imageLinks are static and outlive a test, so both are reset before
        // each one.
        Prevalent.currentOnlineUser = null;
        ShopTestApplication.imageLinks.clear();
        // Admins live in a node separate from Users, and only p1 has productRandomKey images, with
        // two entries.
        Map<String, Object> shop = json("{'Users':{'0100':{'phone':'0100','name':'Mona','password':'pw','image':'http://127.0.0.1:9/mona.png'}},"
                + "'Admins':{'0200':{'phone':'0200','name':'Boss','password':'admin'}},"
                + "'deal images':{'d1':{'image':'http://127.0.0.1:9/d1.png'},'d2':{'image':'http://127.0.0.1:9/d2.png'}},"
                + "'productRandomKey':{'p1':{'k1':{'images':'http://127.0.0.1:9/p1a.png'},'k2':{'images':'http://127.0.0.1:9/p1b.png'}}}}");
        Map<String, Object> products = new HashMap<>(), categories = new HashMap<>();
        // p1 and p3 carry beastDeals and p2 and p4 carry moresale; the extra fields override the
        // defaults product() fills in.
        product(products, categories, "p1", "Bag", 100, "Summer women", "'beastDeals':'add beast deals','size1':'S','size2':'M','color1':-65536,'color2':-256,'number':3");
        product(products, categories, "p2", "Belt", 50, "Summer women", "'moresale':'add more beast 1','number':1");
        product(products, categories, "p3", "Cap", 80, "Summer women", "'beastDeals':'add beast deals','number':2");
        product(products, categories, "p4", "Coat", 300, "winter women", "'moresale':'add more beast 2'");
        shop.put("Products", products);
        shop.put("Categories", categories);
        TestDatabase.reset(shop);
        idle();
    }

    /**
     * Builds one product record and puts the same map under both Products/pid and
     * Categories/category/pid. price is a number while oldPrice is price plus 20 as text (100
     * gives "120"), and descending is the negated price (-100), so ordering on it ascending lists
     * the dearest first.
     */
    private static void product(Map<String, Object> products, Map<String, Object> categories, String pid, String name, int price, String category, String more) {
        // more is spliced into the object text, so its keys follow the blank sizes and win over
        // them, as p1's S and M show.
        Map<String, Object> product = json("{'size1':'','size2':'','size3':'','size4':'','size5':'','size6':'','size7':'','size8':''," + more + "}");
        for (int i = 1; i <= 8; i++) {
            // putIfAbsent keeps colours that more supplied and sets the rest of color1 to color8
            // to 0.
            product.putIfAbsent("color" + i, 0);
        }
        product.put("pid", pid);
        product.put("pname", name);
        product.put("price", price);
        product.put("oldPrice", String.valueOf(price + 20));
        product.put("descending", -price);
        product.put("quantity", 5);
        product.put("category", category);
        product.put("image", "http://127.0.0.1:9/" + pid + ".png");
        products.put(pid, product);
        // The category map is created by its first product, so p1 to p3 share one Summer women
        // node.
        categories.computeIfAbsent(category, c -> new HashMap<String, Object>());
        ((Map<String, Object>) categories.get(category)).put(pid, product);
    }

    /** JSON with single quotes, as a tree of maps and lists. */
    static Map<String, Object> json(String text) {
        try {
            // Every single quote becomes a double quote, so a value cannot contain an apostrophe.
            return (Map<String, Object>) plain(new JSONObject(text.replace('\'', '"')));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Turns each JSONObject into a HashMap recursively; every other value is returned unchanged.
     */
    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        return value;
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value stored at path now, read as the app reads it. */
    static Object read(String path) {
        // A one-element array lets the anonymous listener pass the value out; it stays null for an
        // empty path or a callback that has not run.
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single-value callback before returning, so read gives its result at
        // once.
        idle();
        return value[0];
    }

    /** Signs the seeded customer in, as LoginActivity leaves the app. */
    static void signIn() {
        // Loads the seeded user record into Prevalent.currentOnlineUser, the static value whose
        // state the screens show in the tests.
        db("Users/" + PHONE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Prevalent.currentOnlineUser = snapshot.getValue(Users.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
    }

    static void idle() {
        // Runs everything queued on the main looper, including database callbacks and posted UI
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        return open(type, extras).get();
    }

    /** Starts the screen as start does and hands back its lifecycle. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, String... extras) {
        // Building the intent needs a Context, so a plain Activity is set up for that; extras come
        // as key, value pairs, and an odd count fails at extras[i + 1].
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup takes the activity through create, start, resume and visible, and idle then lets
        // its first database reads arrive.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    /** The activity the screen asked to start last, or null. */
    static Intent started(Activity activity) {
        // Each call removes the intent it returns, so a second call with no new start gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks item of the dialog the screen showed last, as a tap would, and runs what it posts. */
    static void choose(int item) {
        tap(item);
        idle();
    }

    /** Picks item of the dialog the screen showed last, leaving what it posts waiting. */
    static void tap(int item) {
        // Expects the latest dialog to be an androidx AlertDialog with a list; the row view is
        // built from the adapter so that the item listener fires for that position.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out and returns its rows' views. */
    static List<View> rows(Activity activity, int listId) {
        ViewGroup list = activity.findViewById(listId);
        // Each of the two passes idles, then measures and lays the list out at 1080×4000, so data
        // delivered during the first pass also turns into rows.
        for (int pass = 0; pass < 2; pass++) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of view id in each row of the list. */
    static List<String> texts(Activity activity, int listId, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            // Every row must contain a TextView with this id; otherwise the cast or the getText
            // call throws.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Lays the whole window out on a 1080×1920 screen and draws it. */
    static Bitmap drawn(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The same two idle, measure and layout passes, here for the whole window at 1080×1920.
        for (int pass = 0; pass < 2; pass++) {
            idle();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
        }
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class runs in native graphics mode, so the canvas holds real pixels that centre can
        // sample.
        window.draw(new Canvas(picture));
        return picture;
    }

    /** The colour drawn at the centre of view. */
    static int centre(Bitmap picture, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Samples the centre in window coordinates: a view at (100, 200) sized 60×40 is read at
        // (130, 220).
        return picture.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }
}
