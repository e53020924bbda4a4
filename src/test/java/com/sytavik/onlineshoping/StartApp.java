/*
 * Launches the app the way a launcher would and dumps its first screen. The sample tree is loaded
 * into the database before the launcher activity is built. The activity is found through the
 * package manager's launch intent rather than named, taken through Robolectric's full startup, and
 * drawn. Its visible texts are then printed depth-first, and the drawing is saved as PNG.
 */
package com.sytavik.onlineshoping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.TestDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a device would, with the host's part done here: seeds the database stand-in
 * from stubs/sample-data.json, starts the manifest's launcher activity, prints the texts on screen
 * and writes target/home.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestDatabase.reset(ShopTest.json(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8)));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the window visible, so the
        // screen is laid out before drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Bitmap picture = ShopTest.drawn(activity);
        System.out.println("Started " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to target/home.png");
    }

    private static void print(View view) {
        // A GONE view hides its whole subtree from the dump, while INVISIBLE views are still
        // printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so any of them with text is printed. Views with
        // empty text are skipped but still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print only their text, with no "name: " prefix.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
