// Stand-in for Realm's RealmQuery (Realm's native core cannot run on this JVM): findAll() returns
// the objects of one class held in the Realm stand-in's in-memory store.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<RealmObject> store;
    private final Class<E> clazz;

    RealmQuery(List<RealmObject> store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Returns a snapshot, while Realm's results update live.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : store) {
            if (clazz.isInstance(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }
}
