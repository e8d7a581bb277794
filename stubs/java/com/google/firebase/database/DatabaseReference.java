package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-memory stand-in for the Firebase realtime database (see FirebaseDatabase): one
 * location, addressed by a slash path.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static int pushesThisTime;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String childPath) {
        List<String> childSegments = new ArrayList<>(path);
        childSegments.addAll(FirebaseDatabase.segments(childPath));
        return new DatabaseReference(database, childSegments);
    }

    /**
     * A new child with a unique key; keys made later sort after earlier ones.
     */
    public DatabaseReference push() {
        return child(pushKey());
    }

    /**
     * Stores maps, lists, strings, numbers, booleans and objects (by their properties); null
     * deletes the location.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        setValue(null);
    }

    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushesThisTime = now == lastPushTime ? pushesThisTime + 1 : 0;
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) ((now >> (6 * i)) & 63)));
        }
        for (int i = 3; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((pushesThisTime >> (6 * i)) & 63));
        }
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        }
        return key.toString();
    }
}
