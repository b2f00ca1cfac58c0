// Stand-in for Realm Java: io.realm.Realm.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * A small in-memory Realm. Data lives for the life of the process and is shared by every
 * instance opened on the same path. Each model class C is stored in table "class_C" through its
 * generated proxy io.realm.CRealmProxy, found by name. Writes take effect at once; a transaction
 * only marks where objects may be created.
 */
public final class Realm {
    private static final Map<String, ImplicitTransaction> FILES = new HashMap<>();

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, ImplicitTransaction transaction) {
        this.configuration = configuration;
        this.transaction = transaction;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (FILES) {
            ImplicitTransaction transaction = FILES.get(configuration.getPath());
            if (transaction == null) {
                transaction = new ImplicitTransaction(configuration.getPath());
                FILES.put(configuration.getPath(), transaction);
            }
            return new Realm(configuration, transaction);
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    /** Closing releases nothing here: the data stays for every instance on the same path. */
    public void close() {
    }

    /** close() does not invalidate an instance here, so there is nothing to refuse. */
    void checkIfValid() {
    }

    public void beginTransaction() {
        // Calling begin again before commit is accepted here, while Realm throws
        // IllegalStateException for a nested write transaction and holds a write lock across
        // threads.
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    /** Stores a copy of the object and returns the stored copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        // A null object fails here with NullPointerException, while Realm throws
        // IllegalArgumentException; no transaction check is made on this line.
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        try {
            return (E) proxyClass(clazz).getMethod("copyOrUpdate", Realm.class, clazz, boolean.class, Map.class)
                    .invoke(null, this, object, false, new HashMap<RealmObject, RealmObjectProxy>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    Table getTable(Class<?> clazz) {
        getColumnInfo(clazz);
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    /** Creates the class's table on first use and checks it against the model. */
    ColumnInfo getColumnInfo(Class<?> clazz) {
        // Tables are set up and checked lazily, on a class's first use, while Realm checks every
        // model when the instance opens. A RealmMigrationNeededException from validateTable
        // reaches callers here wrapped in an IllegalStateException, through the reflective call,
        // not as itself.
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            try {
                Class<?> proxy = proxyClass(clazz);
                synchronized (transaction) {
                    proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
                }
                info = (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            columnInfos.put(clazz, info);
        }
        return info;
    }

    /** The proxy object for one row of the class's table. */
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class).newInstance(getColumnInfo(clazz)));
            object.realm = this;
            object.row = getTable(clazz).getRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }
}
