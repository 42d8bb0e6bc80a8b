// Stand-in for Realm's RealmObject (Realm's native core cannot run on this JVM): the plain base
// class of the objects the Realm stand-in stores.
package io.realm;

/**
 * Lacks Realm's object methods, such as isValid.
 */
public abstract class RealmObject {
}
