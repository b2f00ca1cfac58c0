// Stand-in for Realm Java: io.realm.RealmResults.
package io.realm;

import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The rows a query found, read as live proxy objects. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Long> rowIndices;

    RealmResults(Realm realm, Class<E> clazz, List<Long> rowIndices) {
        this.realm = realm;
        this.clazz = clazz;
        this.rowIndices = rowIndices;
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rowIndices.get(location));
    }

    @Override
    public int size() {
        return rowIndices.size();
    }

    /** Sorts these results in place by one field; nulls come first when ascending. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(String fieldName, boolean sortAscending) {
        final long column = realm.getColumnInfo(clazz).getIndicesMap().get(fieldName);
        final Table table = realm.getTable(clazz);
        Comparator<Long> byValue = Comparator.comparing(row -> (Comparable) table.getValue(column, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Collections.sort(rowIndices, sortAscending ? byValue : byValue.reversed());
    }
}
