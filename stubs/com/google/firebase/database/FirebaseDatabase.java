package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (a hosted server, not served here): one in-process
 * JSON tree of maps, strings, longs, doubles and booleans. Every write goes through {@link #write},
 * which updates the tree under a lock and hands each attached listener its events on the main
 * looper, never inline.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Object lock = new Object();
    final Map<String, Object> root = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Chronologically sortable key: 13 digits of milliseconds, then a counter within that ms. */
    String pushKey() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return String.format("-%013d%04d", now, pushCount);
        }
    }

    /** Sets each relative path of updates under base (null removes it), then notifies listeners. */
    void write(List<String> base, Map<String, Object> updates) {
        synchronized (lock) {
            for (Map.Entry<String, Object> update : updates.entrySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(DatabaseReference.split(update.getKey()));
                set(path, normalize(update.getValue()));
            }
            for (Query.Registration registration : new ArrayList<>(registrations)) {
                registration.refresh();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        // A node left without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** Copies a written value into the tree's own form; numbers come back as Long where whole. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    copy.put(entry.getKey(), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }
}
