// Stand-in for Realm Java: io.realm.RealmObject.
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A plain instance holds its own values; the generated proxy
 * subclass returned by a Realm reads and writes its row instead.
 */
public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    /** False for an object that is not stored in a Realm. */
    public boolean isValid() {
        // Realm also answers false after the row is deleted or the Realm is closed; here a stored
        // object stays valid.
        return row != null;
    }
}
