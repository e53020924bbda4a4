package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase's Query: a location with an ordering (by key, or by a child), range
 * filters in that same order, and a limit. Children order as the real service orders them:
 * missing first, then false, true, numbers ascending, strings, maps; ties by key.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private String orderBy;
    private Object start, end;
    private boolean startExclusive;
    private int limit = Integer.MAX_VALUE;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(db, path);
        query.orderBy = orderBy;
        query.start = start;
        query.end = end;
        query.startExclusive = startExclusive;
        query.limit = limit;
        return query;
    }

    public Query orderByChild(String child) {
        Query query = copy();
        query.orderBy = child;
        return query;
    }

    /**
     * Bounds are strings only in this stub. Firebase's Query also takes number and boolean bounds,
     * and an optional key.
     */
    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        query.startExclusive = false;
        return query;
    }

    public Query startAfter(String value) {
        Query query = startAt(value);
        query.startExclusive = true;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(listener, true, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        register(listener, true, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(listener, false, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener, false);
    }

    /** A listener that is both kinds (FirebaseUI's array is) is registered once for each. */
    private void register(Object listener, boolean value, boolean once) {
        synchronized (db.lock) {
            Registration registration = new Registration(listener, value);
            if (!once) {
                db.registrations.add(registration);
            }
            registration.refresh();
        }
    }

    /**
     * Removes the listener from every location it was attached to, not only from this query as
     * Firebase does.
     */
    private void unregister(Object listener, boolean value) {
        synchronized (db.lock) {
            for (Registration registration : new ArrayList<>(db.registrations)) {
                if (registration.listener == listener && registration.value == value) {
                    registration.active = false;
                    db.registrations.remove(registration);
                }
            }
        }
    }

    /** The query's result now, children in query order; called under the database lock. */
    @SuppressWarnings("unchecked")
    Object current() {
        Object node = db.root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.sort((a, b) -> compare(sortValue(a), a.getKey(), sortValue(b), b.getKey()));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            Object value = sortValue(child);
            boolean afterStart = start == null || compare(value, null, start, null) > (startExclusive ? 0 : -1);
            boolean beforeEnd = end == null || compare(value, null, end, null) <= 0;
            if (afterStart && beforeEnd && result.size() < limit) {
                result.put(child.getKey(), DataSnapshot.copy(child.getValue()));
            }
        }
        return result.isEmpty() ? null : result;
    }

    @SuppressWarnings("unchecked")
    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderBy == null) {
            return child.getKey();
        }
        Object value = child.getValue();
        for (String key : DatabaseReference.split(orderBy)) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    static int compare(Object a, String keyA, Object b, String keyB) {
        int order = Integer.compare(rank(a), rank(b));
        if (order == 0 && a instanceof Number) {
            order = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (order == 0 && a instanceof String) {
            order = ((String) a).compareTo((String) b);
        }
        return order != 0 || keyA == null ? order : compareKeys(keyA, keyB);
    }

    /** Keys that read as 32-bit integers come first, in numeric order; the rest as strings. */
    private static int compareKeys(String a, String b) {
        Integer numberA = asInt(a), numberB = asInt(b);
        if (numberA != null && numberB != null) return numberA.compareTo(numberB);
        if (numberA != null || numberB != null) return numberA != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("-?[1-9][0-9]*|0") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException tooLong) {
            return null;
        }
    }

    /** One attached listener with the result it was last given. */
    class Registration {
        final Object listener;
        final boolean value;
        boolean active = true;
        private Object last;
        private boolean fired;

        Registration(Object listener, boolean value) {
            this.listener = listener;
            this.value = value;
        }

        /** Compares the query's result with the last one handed on and posts the events. */
        @SuppressWarnings("unchecked")
        void refresh() {
            Object now = current();
            if (value) {
                if (!fired || !Objects.equals(now, last)) {
                    DataSnapshot snapshot = new DataSnapshot(getRef(), now);
                    db.post(() -> {
                        if (active) {
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    });
                }
            } else {
                childEvents(last instanceof Map ? (Map<String, Object>) last : new LinkedHashMap<>(),
                        now instanceof Map ? (Map<String, Object>) now : new LinkedHashMap<>());
            }
            fired = true;
            last = now;
        }

        /**
         * Walks the new children in order, keeping a copy of the old order in step with what the
         * listener has been told, so each event's previous-sibling key is right when it arrives.
         */
        private void childEvents(Map<String, Object> before, Map<String, Object> after) {
            ChildEventListener child = (ChildEventListener) listener;
            List<String> told = new ArrayList<>(before.keySet());
            for (String key : before.keySet()) {
                if (!after.containsKey(key)) {
                    told.remove(key);
                    DataSnapshot gone = new DataSnapshot(getRef().child(key), before.get(key));
                    db.post(() -> { if (active) child.onChildRemoved(gone); });
                }
            }
            int index = 0;
            String previous = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                String key = entry.getKey(), previousKey = previous;
                DataSnapshot snapshot = new DataSnapshot(getRef().child(key), entry.getValue());
                int at = told.indexOf(key);
                if (at < 0) {
                    told.add(index, key);
                    db.post(() -> { if (active) child.onChildAdded(snapshot, previousKey); });
                } else {
                    if (!Objects.equals(before.get(key), entry.getValue())) {
                        db.post(() -> { if (active) child.onChildChanged(snapshot, previousKey); });
                    }
                    if (at != index) {
                        told.remove(at);
                        told.add(index, key);
                        db.post(() -> { if (active) child.onChildMoved(snapshot, previousKey); });
                    }
                }
                previous = key;
                index++;
            }
        }
    }
}
