package com.google.firebase.database;

import java.util.Map;

/** Test helper: detaches the listeners earlier tests' screens left and replaces the whole tree. */
public class TestDatabase {
    public static void reset(Map<String, Object> data) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        synchronized (db.lock) {
            for (Query.Registration registration : db.registrations) {
                registration.active = false;
            }
            db.registrations.clear();
        }
        db.getReference().setValue(data);
    }

    /** How many listeners are attached now. */
    public static int listeners() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        synchronized (db.lock) {
            return db.registrations.size();
        }
    }
}
