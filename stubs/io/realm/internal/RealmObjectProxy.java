// Stand-in for Realm Java: io.realm.internal.RealmObjectProxy.
package io.realm.internal;

/** Marks the generated subclasses whose accessors read and write a table row. */
public interface RealmObjectProxy {
}
