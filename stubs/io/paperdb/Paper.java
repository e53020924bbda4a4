package io.paperdb;

import android.content.Context;

/**
 * Stand-in for Paper (io.paperdb, not served here), a key-value store kept on the device. This one
 * keeps its book in the app's SharedPreferences, so it outlives a screen.
 */
public class Paper {
    private static Context context;

    public static void init(Context context) {
        Paper.context = context.getApplicationContext();
    }

    public static Book book() {
        return new Book(context.getSharedPreferences("io.paperdb", Context.MODE_PRIVATE));
    }
}
