// Stand-in for Firebase Realtime Database: one tree of values kept in memory for the process.
// Writes apply at once; listeners hear of them, and writers of their completion, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Keys that read as 32-bit integers come first in numeric order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** Null, a leaf, or a TreeMap of children; maps are copied on write, never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime;

    private FirebaseDatabase() {
    }

    /**
     * Made on first call with no setup in this stub; the real getInstance needs the default
     * FirebaseApp to be initialized first and throws IllegalStateException otherwise.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    static List<String> parsePath(String pathString) {
        List<String> path = new ArrayList<>();
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            checkKey(segment);
            path.add(segment);
        }
        return path;
    }

    static void checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/].*")) {
            throw new DatabaseException("Invalid Firebase Database path or key: " + key);
        }
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** Eight characters of time then twelve random ones, raised by one within the same millisecond. */
    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            if (i >= 0) lastPushRandom[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    synchronized void write(DatabaseReference ref, Object value,
                            DatabaseReference.CompletionListener listener) {
        root = put(root, ref.path, 0, CustomClassMapper.toPlain(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.deliver(view(registration.query), false);
        }
        if (listener != null) {
            // The completion always gets a null error in this stub; the real library passes a
            // DatabaseError when the server rejects the write, for example when security rules
            // deny it.
            post(() -> listener.onComplete(null, ref));
        }
    }

    /** Runs the handler on the current value and writes its result; no other write comes between. */
    synchronized void transact(DatabaseReference ref, Transaction.Handler handler) {
        // In this stub the handler runs exactly once, on the calling thread, while the lock is
        // held; the real library may call doTransaction several times, first on its cached value
        // and again when the server holds a different one.
        MutableData data = handler.doTransaction(new MutableData(view(ref))).data;
        write(ref, data.value, null);
        DataSnapshot snapshot = new DataSnapshot(ref.key(), data.value);
        // Committed is always true and the error always null here, since this stub offers no abort
        // result; the real library reports committed as false when the handler aborts.
        post(() -> handler.onComplete(null, true, snapshot));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> children = node instanceof SortedMap
                ? new TreeMap<>((SortedMap<String, Object>) node) : newNode();
        String key = path.get(index);
        Object child = put(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    @SuppressWarnings("unchecked")
    private Object view(Query query) {
        Object node = root;
        for (String key : query.path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        if (query.limit > 0 && node instanceof TreeMap && ((TreeMap<?, ?>) node).size() > query.limit) {
            TreeMap<String, Object> all = (TreeMap<String, Object>) node;
            Iterator<String> keys = all.descendingKeySet().iterator();
            String first = null;
            for (int i = 0; i < query.limit; i++) first = keys.next();
            return all.tailMap(first, true);
        }
        return node;
    }

    synchronized void register(Query query, Object listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.deliver(view(query), true);
    }

    synchronized void unregister(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            Query attached = registration.query;
            // A plain reference (no limit) takes the listener off every query at its place.
            if (registration.listener == listener && attached.path.equals(query.path)
                    && (query.limit == 0 || attached.limit == query.limit)) {
                it.remove();
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** One listener attached to one query; remembers what it was last told. */
    private final class Registration {
        final Query query;
        final Object listener;
        Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(Object now, boolean attach) {
            if (!attach && Objects.equals(now, last)) return;
            Map<String, Object> before = children(attach ? null : last);
            last = now;
            // Neither kind of listener ever gets onCancelled in this stub; the real library calls
            // it when the server refuses the listener, such as on a permission denial.
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(query.key(), now);
                post(() -> {
                    if (attached()) ((ValueEventListener) listener).onDataChange(snapshot);
                });
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> after = children(now);
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    post(() -> {
                        if (attached()) childListener.onChildRemoved(snapshot);
                    });
                }
            }
            for (int pass = 0; pass < 2; pass++) {
                String previous = null;
                for (Map.Entry<String, Object> child : after.entrySet()) {
                    boolean existed = before.containsKey(child.getKey());
                    boolean added = pass == 0 && !existed;
                    boolean changed = pass == 1 && existed
                            && !Objects.equals(before.get(child.getKey()), child.getValue());
                    if (added || changed) {
                        DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                        String previousKey = previous;
                        post(() -> {
                            if (!attached()) return;
                            if (added) {
                                childListener.onChildAdded(snapshot, previousKey);
                            } else {
                                childListener.onChildChanged(snapshot, previousKey);
                            }
                        });
                    }
                    previous = child.getKey();
                }
            }
        }

        private boolean attached() {
            synchronized (FirebaseDatabase.this) {
                return registrations.contains(this);
            }
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
        }
    }
}
