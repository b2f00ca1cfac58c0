// Stand-in for Realm Java: io.realm.internal.Table.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An in-memory table: typed, named columns and rows of values. Columns are added while the table
 * is still empty. A new row holds null in nullable columns and false, "" or the epoch in the
 * others.
 */
public class Table {
    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();
    private final List<Boolean> columnNullable = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();
    private String primaryKey = "";

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized long addColumn(ColumnType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    /** "" means the table has no primary key. */
    public void setPrimaryKey(String columnName) {
        // Any name is stored unchecked here; Realm rejects a missing column or an unsupported type
        // with IllegalArgumentException and keeps key values unique, which this stub never does.
        primaryKey = columnName;
    }

    public synchronized long getColumnCount() {
        return columnNames.size();
    }

    public synchronized String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public synchronized ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public synchronized boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /** -1 when there is no such column. */
    public synchronized long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public synchronized long size() {
        return rows.size();
    }

    public synchronized long addEmptyRow() {
        Object[] row = new Object[columnNames.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = defaultValue(i);
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public Row getRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    public synchronized Object getValue(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex)[(int) columnIndex];
    }

    synchronized void setValue(long columnIndex, long rowIndex, Object value) {
        rows.get((int) rowIndex)[(int) columnIndex] = value;
    }

    private Object defaultValue(int columnIndex) {
        if (columnNullable.get(columnIndex)) {
            return null;
        }
        switch (columnTypes.get(columnIndex)) {
            case BOOLEAN:
                return false;
            case DATE:
                return new Date(0);
            default:
                return "";
        }
    }
}
