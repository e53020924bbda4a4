package io.paperdb;

import android.content.SharedPreferences;

/** Stand-in for Paper's Book: the app only stores strings in it. */
public class Book {
    private final SharedPreferences store;

    Book(SharedPreferences store) {
        this.store = store;
    }

    public <T> Book write(String key, T value) {
        // Paper's write serializes any object, but this stub stores only strings, so any other
        // value throws ClassCastException.
        store.edit().putString(key, (String) value).commit();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String key) {
        return (T) store.getString(key, null);
    }

    public void delete(String key) {
        store.edit().remove(key).commit();
    }

    public void destroy() {
        store.edit().clear().commit();
    }
}
