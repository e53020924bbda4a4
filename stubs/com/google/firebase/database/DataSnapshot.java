package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: an immutable copy of a location's value, children in the
 * order of the query that produced it. getValue(Class) fills a model's fields from the children
 * (numbers to int, long or double fields; unknown keys are ignored).
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    public boolean exists() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) copy(value);
        }
        // A long beyond the int range wraps silently here, whereas Firebase's mapper throws for a
        // value outside the 32-bit range.
        if (value instanceof Number && (type == int.class || type == Integer.class)) {
            return (T) (Integer) ((Number) value).intValue();
        }
        if (value instanceof Number && (type == long.class || type == Long.class)) {
            return (T) (Long) ((Number) value).longValue();
        }
        if (value instanceof Number && (type == double.class || type == Double.class)) {
            return (T) (Double) ((Number) value).doubleValue();
        }
        if (value instanceof Boolean && type == boolean.class) {
            return (T) value;
        }
        if (!(value instanceof Map) || type.isPrimitive() || type == String.class) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                    try {
                        // Declared fields of any visibility are set directly here. Firebase's
                        // mapper fills only public fields and setters.
                        Field field = c.getDeclaredField(entry.getKey());
                        field.setAccessible(true);
                        field.set(bean, convert(entry.getValue(), field.getType()));
                        break;
                    } catch (NoSuchFieldException unknownKey) {
                        // the real mapper ignores children the class does not name
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " needs a public no-argument constructor");
        }
    }
}
