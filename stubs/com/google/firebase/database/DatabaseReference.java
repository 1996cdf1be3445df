// Stand-in for the Firebase Realtime Database client (not served): a path in the JSON tree of
// stubs/firebase-database.json, read when a listener is added.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Delivers the node's current value on the main thread after this call returns, as the client
     * does with the server's answer, unless the listener was removed by then; a tree that cannot
     * be read reaches onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                Object node;
                try (InputStream in = DatabaseReference.class.getResourceAsStream("/firebase-database.json")) {
                    node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("cannot read the database: " + e));
                    return;
                }
                DataSnapshot snapshot = new DataSnapshot(node);
                for (String key : path.split("/")) {
                    if (!key.isEmpty()) snapshot = snapshot.child(key);
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
