package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase realtime database, which can't be had here: one tree of values kept
 * in memory for the running app. As with Firebase, listeners hear the current value and then each
 * change at or below their location, always later on the main looper, never inside the call.
 */
public class FirebaseDatabase {
    /**
     * Firebase's child order: keys that are whole numbers first, by value, then the others.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Keys are parsed here as 64-bit longs, but Firebase puts first only keys that fit a
            // 32-bit integer, so a key such as "10000000000" sorts by value here and among the
            // text keys in Firebase.
            Long na = number(a);
            Long nb = number(b);
            if (na != null && nb != null) {
                return na.compareTo(nb);
            }
            if (na != null || nb != null) {
                return na != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Only annotated fields are skipped, and Gson stores every non-transient field,
            // private ones included; Firebase maps public getters and public fields instead, and
            // honours Exclude on getters as well.
            return field.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();
    private static FirebaseDatabase instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Listening> listenings = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(path));
    }

    /**
     * Path segments are not checked here, whereas Firebase throws on a path holding '.', '#', '$',
     * '[' or ']'.
     */
    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                segments.add(part);
            }
        }
        return segments;
    }

    Object read(List<String> path) {
        Object node = root;
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        Object stored = normalize(value);
        Map<String, Object> parent = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(parent);
            Object child = parent.get(path.get(i));
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>(KEY_ORDER);
                parent.put(path.get(i), child);
            }
            parent = (Map<String, Object>) child;
        }
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
        } else if (stored == null) {
            parent.remove(path.get(path.size() - 1));
            // a location left without children no longer exists
            for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                parent = parents.get(i);
            }
        } else {
            parent.put(path.get(path.size() - 1), stored);
        }
        for (Listening listening : new ArrayList<>(listenings)) {
            Object now = listening.query.evaluate();
            if (!Objects.equals(now, listening.lastValue)) {
                listening.lastValue = now;
                deliver(listening.query, listening.listener, now, true);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Object now = query.evaluate();
        if (keep) {
            listenings.add(new Listening(query, listener, now));
        }
        deliver(query, listener, now, keep);
    }

    synchronized void unlisten(ValueEventListener listener) {
        // Drops the listener from every query it was added to at once; in Firebase, removing a
        // listener detaches it only from the query the removal is called on.
        for (Listening listening : new ArrayList<>(listenings)) {
            if (listening.listener == listener) {
                listenings.remove(listening);
            }
        }
    }

    private synchronized boolean listened(ValueEventListener listener) {
        for (Listening listening : listenings) {
            if (listening.listener == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the value to the listener; a kept listener that is removed meanwhile hears nothing.
     */
    private void deliver(final Query query, final ValueEventListener listener, final Object value, final boolean kept) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!kept || listened(listener)) {
                    listener.onDataChange(new DataSnapshot(query.key(), value));
                }
            }
        });
    }

    /**
     * The stored form: maps sorted by key (lists become maps keyed by index), Long or Double
     * numbers, strings and booleans; objects are stored by their properties.
     */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return number == Math.rint(number) ? (Object) (long) number : (Object) number;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    // Keys of any type are turned into text here, while Firebase throws when a
                    // map's keys are not strings.
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            Map<String, Object> map = new HashMap<>();
            int index = 0;
            for (Object item : (Collection<?>) value) {
                map.put(String.valueOf(index++), item);
            }
            return normalize(map);
        }
        if (value instanceof JsonElement) {
            JsonElement json = (JsonElement) value;
            if (json.isJsonPrimitive()) {
                return json.getAsJsonPrimitive().isNumber() ? normalize(json.getAsDouble())
                        : json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : json.getAsString();
            }
            return json.isJsonNull() ? null : normalize(GSON.fromJson(json, json.isJsonArray() ? List.class : Map.class));
        }
        return normalize(GSON.toJsonTree(value));
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    static Object toJava(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = (Map<String, Object>) value;
        boolean isList = true;
        int index = 0;
        for (String key : map.keySet()) {
            // A map becomes a list only when its keys are exactly 0 to n-1; Firebase also reads
            // integer-keyed maps as lists, filling gaps with null, when more than half the slots
            // up to the highest key hold values.
            isList &= key.equals(String.valueOf(index++));
        }
        if (isList) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : map.values()) {
                list.add(toJava(item));
            }
            return list;
        }
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number && (type == Integer.class || type == Long.class || type == Double.class)) {
            Number number = (Number) value;
            return type.cast(type == Integer.class ? (Object) number.intValue()
                    : type == Long.class ? (Object) number.longValue() : (Object) number.doubleValue());
        }
        if (type.isInstance(value) && !(value instanceof Map)) {
            return type.cast(value);
        }
        return GSON.fromJson(GSON.toJsonTree(toJava(value)), type);
    }

    private static Long number(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;

        Listening(Query query, ValueEventListener listener, Object lastValue) {
            this.query = query;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }
}
