// Stand-in for Firebase Realtime Database's Query: a location, optionally limited to its last
// children in key order, that listeners attach to.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** How many of the last children are watched; 0 means all. */
    final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (this.limit != 0) {
            throw new IllegalArgumentException("Can't call limitToLast on query with previously set limit!");
        }
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, listener);
        return listener;
    }

    /** On a plain reference this also detaches the listener from every query made at this place. */
    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
