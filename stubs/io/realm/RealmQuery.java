// Stand-in for Realm Java: io.realm.RealmQuery.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/** Conditions on field values, all of which a row must meet; findAll runs them over the table. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Condition(columnIndex(fieldName), value, false));
        return this;
    }

    /** Rows whose date is null never match. */
    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        conditions.add(new Condition(columnIndex(fieldName), value, true));
        return this;
    }

    public RealmResults<E> findAll() {
        Table table = realm.getTable(clazz);
        List<Long> rowIndices = new ArrayList<>();
        for (long row = 0; row < table.size(); row++) {
            boolean matches = true;
            for (Condition condition : conditions) {
                matches &= condition.matches(table.getValue(condition.columnIndex, row));
            }
            if (matches) {
                rowIndices.add(row);
            }
        }
        // The results hold fixed row indices, so later writes do not add or drop rows from them,
        // unlike Realm's auto-updating RealmResults.
        return new RealmResults<>(realm, clazz, rowIndices);
    }

    private long columnIndex(String fieldName) {
        Long index = realm.getColumnInfo(clazz).getIndicesMap().get(fieldName);
        if (index == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return index;
    }

    private static final class Condition {
        final long columnIndex;
        final Object value;
        final boolean greaterThan;

        Condition(long columnIndex, Object value, boolean greaterThan) {
            this.columnIndex = columnIndex;
            this.value = value;
            this.greaterThan = greaterThan;
        }

        boolean matches(Object stored) {
            if (greaterThan) {
                return stored != null && ((Date) stored).after((Date) value);
            }
            return Objects.equals(stored, value);
        }
    }
}
