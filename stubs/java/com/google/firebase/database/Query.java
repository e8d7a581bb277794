package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the in-memory stand-in for the Firebase realtime database (see FirebaseDatabase): a
 * location, optionally narrowed to the children whose given child equals a value.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    /**
     * Hears the current value, then every change of it, until the listener is removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * The value this query selects now, copied so that later writes leave it as it is.
     */
    Object evaluate() {
        Object value = FirebaseDatabase.copy(database.read(path));
        if (orderBy == null || equalTo == null || !(value instanceof Map)) {
            return value;
        }
        Map<String, Object> selected = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            Object child = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get(orderBy) : null;
            if (equalTo.equals(child)) {
                selected.put(entry.getKey(), entry.getValue());
            }
        }
        return selected.isEmpty() ? null : selected;
    }
}
