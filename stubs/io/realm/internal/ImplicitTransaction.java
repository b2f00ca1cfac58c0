// Stand-in for Realm Java: io.realm.internal.ImplicitTransaction.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** The tables of one Realm file, held in memory for the life of the process. */
public class ImplicitTransaction {
    private final String path;
    private final Map<String, Table> tables = new HashMap<>();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Creates an empty table when there is none with this name. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
