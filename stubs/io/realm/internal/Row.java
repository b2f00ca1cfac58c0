// Stand-in for Realm Java: io.realm.internal.Row.
package io.realm.internal;

import java.util.Date;

/** One row of a Table, read and written by column index. Dates are stored as copies. */
public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isNull(long columnIndex) {
        return table.getValue(columnIndex, index) == null;
    }

    public void setNull(long columnIndex) {
        table.setValue(columnIndex, index, null);
    }

    public String getString(long columnIndex) {
        return (String) table.getValue(columnIndex, index);
    }

    public void setString(long columnIndex, String value) {
        table.setValue(columnIndex, index, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.getValue(columnIndex, index);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.setValue(columnIndex, index, value);
    }

    public Date getDate(long columnIndex) {
        return new Date(((Date) table.getValue(columnIndex, index)).getTime());
    }

    public void setDate(long columnIndex, Date value) {
        table.setValue(columnIndex, index, new Date(value.getTime()));
    }
}
