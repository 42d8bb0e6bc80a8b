// Stand-in for Realm's RealmList (Realm's native core cannot run on this JVM): a plain list.
package io.realm;

import java.util.ArrayList;

/**
 * A plain list, while Realm's list can also be database-managed.
 */
public class RealmList<E> extends ArrayList<E> {
}
