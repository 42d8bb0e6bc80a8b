// Stand-in for Realm's RealmResults (Realm's native core cannot run on this JVM): a plain list of
// the objects a query of the Realm stand-in found.
package io.realm;

import java.util.ArrayList;

/**
 * Not live, unlike Realm's results.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
