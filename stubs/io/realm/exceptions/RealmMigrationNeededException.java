// Stand-in for Realm Java: io.realm.exceptions.RealmMigrationNeededException.
package io.realm.exceptions;

/** The stored schema does not match the model class. */
public class RealmMigrationNeededException extends RuntimeException {
    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
