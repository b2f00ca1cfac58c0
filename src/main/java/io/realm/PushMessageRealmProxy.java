/*
 * Maps the persisted fields of PushMessage onto the six columns of the "class_PushMessage" table,
 * so every getter and setter reads or writes the current row through the inherited realm and row
 * fields rather than Java fields. initTable creates that table with the expected columns, and
 * validateTable checks an existing table and returns the column indices that the proxy constructor
 * needs. The JSON readers and copy each create a fresh row object and fill it only through the
 * setters. equals and hashCode identify a proxy by its storage position (Realm path, table name
 * and row index), not by the values it holds.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fenravan.mobile.shopwise.stn.PushMessage;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageRealmProxy extends com.fenravan.mobile.shopwise.stn.PushMessage
    implements RealmObjectProxy {

    /**
     * Holds the column index of each persisted field for one opened table, and the setters and
     * getters read these indices instead of looking columns up by name.
     */
    static final class PushMessageColumnInfo extends ColumnInfo {

        /**
         * Each index is final and is resolved once in the constructor, so a table whose columns
         * are later reordered needs a new PushMessageColumnInfo.
         */
        public final long contentTextIndex;
        public final long contentTitleIndex;
        public final long geofenceIndex;
        public final long isBeaconIndex;
        public final long pushDateIndex;
        public final long actionIndex;

        PushMessageColumnInfo(String path, Table table) {
            // The map sends each field name to its column index, with six entries, one per
            // persisted field, and is handed to the base class by setIndicesMap at the end.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            contentTextIndex = getValidColumnIndex(path, table, "PushMessage", "contentText");
            indicesMap.put("contentText", contentTextIndex);

            contentTitleIndex = getValidColumnIndex(path, table, "PushMessage", "contentTitle");
            indicesMap.put("contentTitle", contentTitleIndex);

            geofenceIndex = getValidColumnIndex(path, table, "PushMessage", "geofence");
            indicesMap.put("geofence", geofenceIndex);

            isBeaconIndex = getValidColumnIndex(path, table, "PushMessage", "isBeacon");
            indicesMap.put("isBeacon", isBeaconIndex);

            pushDateIndex = getValidColumnIndex(path, table, "PushMessage", "pushDate");
            indicesMap.put("pushDate", pushDateIndex);

            actionIndex = getValidColumnIndex(path, table, "PushMessage", "action");
            indicesMap.put("action", actionIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the plain ColumnInfo passed to the constructor, so it must be the object built for
     * this table, or the cast fails.
     */
    private final PushMessageColumnInfo columnInfo;
    /**
     * Field names in the same order as the columns added in initTable, wrapped as unmodifiable so
     * callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("contentText");
        fieldNames.add("contentTitle");
        fieldNames.add("geofence");
        fieldNames.add("isBeacon");
        fieldNames.add("pushDate");
        fieldNames.add("action");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Throws ClassCastException unless columnInfo is a PushMessageColumnInfo, such as the one
     * returned by validateTable.
     */
    PushMessageRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PushMessageColumnInfo) columnInfo;
    }

    /**
     * Each getter first runs realm.checkIfValid() and then reads the column straight from the row,
     * so the value is always the stored one, with no cached copy.
     */
    @SuppressWarnings("cast")
    public java.lang.String getContentText() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.contentTextIndex);
    }

    /**
     * A null value becomes an explicit null cell through setNull, because the String column is
     * created as nullable.
     */
    public void setContentText(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.contentTextIndex);
            return;
        }
        row.setString(columnInfo.contentTextIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public java.lang.String getContentTitle() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.contentTitleIndex);
    }

    public void setContentTitle(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.contentTitleIndex);
            return;
        }
        row.setString(columnInfo.contentTitleIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public java.lang.String getGeofence() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.geofenceIndex);
    }

    public void setGeofence(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.geofenceIndex);
            return;
        }
        row.setString(columnInfo.geofenceIndex, (String) value);
    }

    /**
     * isBeacon is a primitive boolean backed by a non-nullable column, so unlike the other
     * accessors there is no null branch here or in the setter.
     */
    public boolean isBeacon() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.isBeaconIndex);
    }

    public void setIsBeacon(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isBeaconIndex, (boolean) value);
    }

    /**
     * The null check comes before getDate so that an empty date cell comes back as a Java null
     * instead of being read as a date.
     */
    @SuppressWarnings("cast")
    public java.util.Date getPushDate() {
        realm.checkIfValid();
        return (java.util.Date) (row.isNull(columnInfo.pushDateIndex) ? null : row.getDate(columnInfo.pushDateIndex));
    }

    public void setPushDate(java.util.Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.pushDateIndex);
            return;
        }
        row.setDate(columnInfo.pushDateIndex, (Date) value);
    }

    @SuppressWarnings("cast")
    public java.lang.String getAction() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.actionIndex);
    }

    public void setAction(java.lang.String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.actionIndex);
            return;
        }
        row.setString(columnInfo.actionIndex, (String) value);
    }

    /**
     * Creates the table and its six columns only when it does not exist yet, and an existing table
     * is returned unchanged with no checks, which validateTable performs separately.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PushMessage")) {
            Table table = transaction.getTable("class_PushMessage");
            // The third argument marks the column nullable: true for the four String columns and
            // the Date column, false for the boolean column, matching the nullability that
            // validateTable later demands.
            table.addColumn(ColumnType.STRING, "contentText", true);
            table.addColumn(ColumnType.STRING, "contentTitle", true);
            table.addColumn(ColumnType.STRING, "geofence", true);
            table.addColumn(ColumnType.BOOLEAN, "isBeacon", false);
            table.addColumn(ColumnType.DATE, "pushDate", true);
            table.addColumn(ColumnType.STRING, "action", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_PushMessage");
    }

    /**
     * Checks an existing table against this class and throws RealmMigrationNeededException at the
     * first mismatch, in this order: table present, exactly six columns, then for each field its
     * presence, its type and its nullability.
     */
    public static PushMessageColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PushMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PushMessage class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PushMessage");
        final long columnCount = table.getColumnCount();
        // The count is compared first, so a table with 7 columns fails here before any
        // field-by-field check runs.
        if (columnCount != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + columnCount);
        }
        // Maps each column name to its type, so the checks below can test by name whatever order
        // the columns are stored in.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests need the resolved column
        // indices.
        final PushMessageColumnInfo columnInfo = new PushMessageColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("contentText")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'contentText' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentText") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'contentText' in existing Realm file.");
        }
        // The String and Date fields must be nullable, so a column stored as required is rejected
        // here.
        if (!table.isColumnNullable(columnInfo.contentTextIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'contentText' is required. Either set @Required to field 'contentText' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("contentTitle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'contentTitle' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentTitle") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'contentTitle' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.contentTitleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'contentTitle' is required. Either set @Required to field 'contentTitle' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("geofence")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'geofence' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("geofence") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'geofence' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.geofenceIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'geofence' is required. Either set @Required to field 'geofence' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isBeacon")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isBeacon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isBeacon") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isBeacon' in existing Realm file.");
        }
        // The rule is reversed for the primitive boolean: a nullable isBeacon column is rejected
        // because a Java boolean cannot hold null.
        if (table.isColumnNullable(columnInfo.isBeaconIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isBeacon' does support null values in the existing Realm file. Use corresponding boxed type for field 'isBeacon' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("pushDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pushDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pushDate") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'pushDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pushDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pushDate' is required. Either set @Required to field 'pushDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("action")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'action' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("action") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'action' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.actionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'action' is required. Either set @Required to field 'action' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Returned only when every check has passed, ready to be handed to the proxy constructor.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_PushMessage";
    }

    /**
     * Returns the shared unmodifiable list, so no copy is made on each call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row, whatever the update flag. A key that is absent from json leaves
     * that column at its default, while a key present with a JSON null stores null.
     */
    public static com.fenravan.mobile.shopwise.stn.PushMessage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.fenravan.mobile.shopwise.stn.PushMessage obj = realm.createObject(com.fenravan.mobile.shopwise.stn.PushMessage.class);
        if (json.has("contentText")) {
            if (json.isNull("contentText")) {
                obj.setContentText(null);
            } else {
                obj.setContentText((String) json.getString("contentText"));
            }
        }
        if (json.has("contentTitle")) {
            if (json.isNull("contentTitle")) {
                obj.setContentTitle(null);
            } else {
                obj.setContentTitle((String) json.getString("contentTitle"));
            }
        }
        if (json.has("geofence")) {
            if (json.isNull("geofence")) {
                obj.setGeofence(null);
            } else {
                obj.setGeofence((String) json.getString("geofence"));
            }
        }
        // An explicit null for isBeacon raises IllegalArgumentException, since the column cannot
        // hold null. A missing key is simply skipped.
        if (json.has("isBeacon")) {
            if (json.isNull("isBeacon")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isBeacon to null.");
            } else {
                obj.setIsBeacon((boolean) json.getBoolean("isBeacon"));
            }
        }
        if (json.has("pushDate")) {
            if (json.isNull("pushDate")) {
                obj.setPushDate((java.util.Date) null);
            } else {
                // pushDate may come as a String, parsed by JsonUtils.stringToDate, or as any other
                // value read as epoch milliseconds, so 1000 becomes new Date(1000).
                Object timestamp = json.get("pushDate");
                if (timestamp instanceof String) {
                    obj.setPushDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setPushDate(new Date(json.getLong("pushDate")));
                }
            }
        }
        if (json.has("action")) {
            if (json.isNull("action")) {
                obj.setAction(null);
            } else {
                obj.setAction((String) json.getString("action"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token, sending each known name to its setter. The reader must
     * be placed before an object start, and it is left just after the matching end.
     */
    public static com.fenravan.mobile.shopwise.stn.PushMessage createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.fenravan.mobile.shopwise.stn.PushMessage obj = realm.createObject(com.fenravan.mobile.shopwise.stn.PushMessage.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("contentText")) {
                // A null token must still be consumed with skipValue, or the next nextName call
                // would find the reader still on the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setContentText(null);
                } else {
                    obj.setContentText((java.lang.String) reader.nextString());
                }
            } else if (name.equals("contentTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setContentTitle(null);
                } else {
                    obj.setContentTitle((java.lang.String) reader.nextString());
                }
            } else if (name.equals("geofence")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGeofence(null);
                } else {
                    obj.setGeofence((java.lang.String) reader.nextString());
                }
            } else if (name.equals("isBeacon")) {
                // The null token is skipped first so the reader stays in step, and then the
                // exception stops parsing.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isBeacon to null.");
                }
                obj.setIsBeacon((boolean) reader.nextBoolean());
            } else if (name.equals("pushDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPushDate((java.util.Date) null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setPushDate(new Date(timestamp));
                    }
                } else {
                    // Any other token is taken as a date string and passed to
                    // JsonUtils.stringToDate.
                    obj.setPushDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("action")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAction(null);
                } else {
                    obj.setAction((java.lang.String) reader.nextString());
                }
            } else {
                // Unknown names have their value skipped, even a nested object or array, so extra
                // keys in the input do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * When the object already belongs to a Realm with the same path it is returned as is,
     * otherwise a new row is created with copy.
     */
    public static com.fenravan.mobile.shopwise.stn.PushMessage copyOrUpdate(Realm realm, com.fenravan.mobile.shopwise.stn.PushMessage object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects that belong to no Realm have a null realm and always go to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row in the target Realm and copies all six fields through the getters and
     * setters, with no link fields to follow.
     */
    public static com.fenravan.mobile.shopwise.stn.PushMessage copy(Realm realm, com.fenravan.mobile.shopwise.stn.PushMessage newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.fenravan.mobile.shopwise.stn.PushMessage realmObject = realm.createObject(com.fenravan.mobile.shopwise.stn.PushMessage.class);
        // The mapping from source to new proxy is recorded before any field is copied, so the
        // caller's cache holds the pair even though this type has no links.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setContentText(newObject.getContentText());
        realmObject.setContentTitle(newObject.getContentTitle());
        realmObject.setGeofence(newObject.getGeofence());
        realmObject.setIsBeacon(newObject.isBeacon());
        realmObject.setPushDate(newObject.getPushDate());
        realmObject.setAction(newObject.getAction());
        return realmObject;
    }

    /**
     * Writes each field as "{name:value}" pairs inside "PushMessage = [...]", with the literal
     * "null" for empty String and Date fields.
     */
    public String toString() {
        // Checked first so that a deleted or closed object yields "Invalid object" before any
        // getter runs realm.checkIfValid().
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PushMessage = [");
        stringBuilder.append("{contentText:");
        stringBuilder.append(getContentText() != null ? getContentText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentTitle:");
        stringBuilder.append(getContentTitle() != null ? getContentTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{geofence:");
        stringBuilder.append(getGeofence() != null ? getGeofence() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isBeacon:");
        stringBuilder.append(isBeacon());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pushDate:");
        stringBuilder.append(getPushDate() != null ? getPushDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action:");
        stringBuilder.append(getAction() != null ? getAction() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines Realm path, table name and row index with the usual 17 and 31 multipliers, so
     * proxies that are equal under equals get the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR of its high and low 32 bits: index 5 stays
        // 5, while index 4294967297 (high and low halves both 1) gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same row index of the same table in the
     * same Realm path, so rows with identical field values at different positions are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushMessageRealmProxy aPushMessage = (PushMessageRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPushMessage.realm.getPath();
        // Null-aware comparison: two null paths count as matching, and one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPushMessage.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after path and table, because a row index only identifies a row within one
        // table.
        if (row.getIndex() != aPushMessage.row.getIndex()) return false;

        return true;
    }

}
