// Stand-in for Realm Java: io.realm.internal.ColumnType.
package io.realm.internal;

/** The column types the model classes use. */
public enum ColumnType {
    BOOLEAN,
    STRING,
    DATE
}
