// Stand-in for Realm (io.realm), whose native core cannot run on this JVM: an in-memory store per
// configuration name that keeps what is copied in and returns it; close() keeps the store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private final List<RealmObject> store;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    /**
     * Empty here, while Realm's init loads its native core.
     */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        List<RealmObject> store = stores.get(defaultConfiguration.name);
        if (store == null) {
            store = new ArrayList<>();
            stores.put(defaultConfiguration.name, store);
        }
        return new Realm(store);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Keeps and returns the same object with no check; Realm needs a transaction and returns a
     * managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store.add(object);
        return object;
    }

    public void deleteAll() {
        store.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void close() {
    }
}
