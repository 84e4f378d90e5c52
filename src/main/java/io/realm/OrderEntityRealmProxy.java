/*
 * Maps the OrderEntity model onto a Realm table of thirteen string columns keyed by ORDER_ID, and
 * moves data between that table, JSON input and unmanaged objects. A nested column-info type
 * records each column's index once, and every accessor reads or writes the bound row through those
 * indexes via the proxy state that realm$injectObjectContext fills in. Static helpers create or
 * update rows from a JSONObject or a streaming JsonReader, copy objects in through copyOrUpdate,
 * copy and update, write straight to the native table through the insert and insertOrUpdate
 * families, and turn managed rows back into unmanaged copies. Rows are located by the primary key
 * column, and caller-supplied caches keep each source object mapped to a single result within one
 * call.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.raltavia.oasis.model.inbound.database.OrderEntity;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of OrderEntity whose field accessors go to a database row instead of Java
 * fields; it also carries the static schema, JSON, copy and insert helpers for that table.
 */
public class OrderEntityRealmProxy extends OrderEntity
    implements RealmObjectProxy, OrderEntityRealmProxyInterface {

    /**
     * Holds the column index of each persisted field, resolved by name against the live schema so
     * the accessors never look a column up by name at run time.
     */
    static final class OrderEntityColumnInfo extends ColumnInfo {
        /**
         * One index per persisted property, in the same order as FIELD_NAMES and the expected
         * schema; copy must move every one of these fields or a copied ColumnInfo would point at
         * the wrong columns.
         */
        long ORDER_IDIndex;
        long SO_IDIndex;
        long SANIndex;
        long LOC_IDIndex;
        long IS_ENTIndex;
        long IS_NEPIndex;
        long MASTER_FSOIDIndex;
        long CAL_SCHD_AMPMIndex;
        long HEIRARCHY_ORDERIndex;
        long CAL_SCHD_DDIndex;
        long DATA_HASHIndex;
        long DATAIndex;
        long OUTBOUND_DATAIndex;

        /**
         * Resolves every column index from the "OrderEntity" object schema; a property name
         * missing from that schema fails here, before any accessor can use a bad index.
         */
        OrderEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // Thirteen is the number of columns registered below and must match the count of
            // addColumnDetails calls.
            super(13);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("OrderEntity");
            this.ORDER_IDIndex = addColumnDetails("ORDER_ID", objectSchemaInfo);
            this.SO_IDIndex = addColumnDetails("SO_ID", objectSchemaInfo);
            this.SANIndex = addColumnDetails("SAN", objectSchemaInfo);
            this.LOC_IDIndex = addColumnDetails("LOC_ID", objectSchemaInfo);
            this.IS_ENTIndex = addColumnDetails("IS_ENT", objectSchemaInfo);
            this.IS_NEPIndex = addColumnDetails("IS_NEP", objectSchemaInfo);
            this.MASTER_FSOIDIndex = addColumnDetails("MASTER_FSOID", objectSchemaInfo);
            this.CAL_SCHD_AMPMIndex = addColumnDetails("CAL_SCHD_AMPM", objectSchemaInfo);
            this.HEIRARCHY_ORDERIndex = addColumnDetails("HEIRARCHY_ORDER", objectSchemaInfo);
            this.CAL_SCHD_DDIndex = addColumnDetails("CAL_SCHD_DD", objectSchemaInfo);
            this.DATA_HASHIndex = addColumnDetails("DATA_HASH", objectSchemaInfo);
            this.DATAIndex = addColumnDetails("DATA", objectSchemaInfo);
            this.OUTBOUND_DATAIndex = addColumnDetails("OUTBOUND_DATA", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column-info object; the super call handles the base state and
         * the copy call moves the thirteen index fields, so both are needed.
         */
        OrderEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class clone this info with a chosen mutability without knowing the
         * concrete subclass.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new OrderEntityColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be OrderEntityColumnInfo instances; any other ColumnInfo type fails
         * the cast with ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final OrderEntityColumnInfo src = (OrderEntityColumnInfo) rawSrc;
            final OrderEntityColumnInfo dst = (OrderEntityColumnInfo) rawDst;
            dst.ORDER_IDIndex = src.ORDER_IDIndex;
            dst.SO_IDIndex = src.SO_IDIndex;
            dst.SANIndex = src.SANIndex;
            dst.LOC_IDIndex = src.LOC_IDIndex;
            dst.IS_ENTIndex = src.IS_ENTIndex;
            dst.IS_NEPIndex = src.IS_NEPIndex;
            dst.MASTER_FSOIDIndex = src.MASTER_FSOIDIndex;
            dst.CAL_SCHD_AMPMIndex = src.CAL_SCHD_AMPMIndex;
            dst.HEIRARCHY_ORDERIndex = src.HEIRARCHY_ORDERIndex;
            dst.CAL_SCHD_DDIndex = src.CAL_SCHD_DDIndex;
            dst.DATA_HASHIndex = src.DATA_HASHIndex;
            dst.DATAIndex = src.DATAIndex;
            dst.OUTBOUND_DATAIndex = src.OUTBOUND_DATAIndex;
        }
    }

    /**
     * Column indexes for the row this proxy is bound to; set only in realm$injectObjectContext, so
     * every accessor depends on that call having run.
     */
    private OrderEntityColumnInfo columnInfo;
    /**
     * Bundles the owning Realm, the bound row and the construction flags; null until
     * realm$injectObjectContext runs, which is how that method tells whether it has already run.
     */
    private ProxyState<OrderEntity> proxyState;

    /**
     * Declared property names in schema order, exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Capacity 13 matches the number of names added below, so the list never has to grow.
        List<String> fieldNames = new ArrayList<>(13);
        fieldNames.add("ORDER_ID");
        fieldNames.add("SO_ID");
        fieldNames.add("SAN");
        fieldNames.add("LOC_ID");
        fieldNames.add("IS_ENT");
        fieldNames.add("IS_NEP");
        fieldNames.add("MASTER_FSOID");
        fieldNames.add("CAL_SCHD_AMPM");
        fieldNames.add("HEIRARCHY_ORDER");
        fieldNames.add("CAL_SCHD_DD");
        fieldNames.add("DATA_HASH");
        fieldNames.add("DATA");
        fieldNames.add("OUTBOUND_DATA");
        // Wrapped as unmodifiable so a caller of getFieldNames cannot change the shared static
        // list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Marks construction as over, after which setters write to the live row and the primary key
     * setter throws; instances are built while the shared object context holds a realm and row, as
     * in createOrUpdateUsingJsonObject and copyOrUpdate.
     */
    OrderEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls the realm, row, column info and construction options out of the shared object context
     * that callers fill before constructing a proxy and clear afterwards.
     */
    @Override
    public void realm$injectObjectContext() {
        // Returns early when the proxy state already exists, so a second call cannot rebind the
        // proxy to a different row.
        if (this.proxyState != null) {
            return;
        }
        // The context is read here rather than passed in, which is why callers must call
        // objectContext.set before new OrderEntityRealmProxy() and clear it in a finally block.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (OrderEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<OrderEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Whether construction-time setter calls should store their values in the row; setters
        // consult this flag only while the proxy is under construction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Field names the context asked to exclude are carried into the proxy state along with the
        // other options.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the bound row; the validity check runs first so a closed
     * or unusable Realm fails before the native read.
     */
    @SuppressWarnings("cast")
    public String realmGet$ORDER_ID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ORDER_IDIndex);
    }

    /**
     * The primary key is fixed once the row exists: calls during construction are ignored because
     * the row was already created with its key, and any later call throws.
     */
    public void realmSet$ORDER_ID(String value) {
        if (proxyState.isUnderConstruction()) {
            // primary key for OrderEntity will not change.
            return;
        }
        // Validity is checked before throwing so a call on a closed Realm reports that problem
        // rather than the primary key error.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'ORDER_ID' cannot be changed after object was created.");
    }

    /**
     * Like every getter here, reads the column at the stored index from the bound row after the
     * Realm validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$SO_ID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.SO_IDIndex);
    }

    /**
     * Two paths: during construction the value goes to the table as a default-value write, only if
     * the context allowed defaults; after construction it goes to the live row.
     */
    public void realmSet$SO_ID(String value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, the value set by a field initialiser or constructor
            // is dropped and the column keeps the value given at row creation.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Writes go through the table with the row's index instead of through the row, since
            // the trailing true flag marks the value as a default.
            final Row row = proxyState.getRow$realm();
            // A null value becomes an explicit null in the column; this column is declared not
            // required in the expected schema, so nulls are allowed.
            if (value == null) {
                row.getTable().setNull(columnInfo.SO_IDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.SO_IDIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction the Realm must still be valid before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // Null and non-null values use separate row calls because setString takes a real string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.SO_IDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.SO_IDIndex, value);
    }

    /**
     * Reads SAN from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$SAN() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.SANIndex);
    }

    /**
     * Same construction-time and live write paths as realmSet$SO_ID, applied to the SAN column.
     */
    public void realmSet$SAN(String value) {
        if (proxyState.isUnderConstruction()) {
            // Construction-time values are stored only when the object context accepted default
            // values.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.SANIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.SANIndex, row.getIndex(), value, true);
            return;
        }
        // Live write path; a null argument clears the column instead of storing a string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.SANIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.SANIndex, value);
    }

    /**
     * Reads LOC_ID from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$LOC_ID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.LOC_IDIndex);
    }

    /**
     * Writes LOC_ID through the construction-time default path or the live row path, with null
     * stored as a column null.
     */
    public void realmSet$LOC_ID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.LOC_IDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.LOC_IDIndex, row.getIndex(), value, true);
            return;
        }
        // After construction, the Realm must be valid before LOC_ID is written.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.LOC_IDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.LOC_IDIndex, value);
    }

    /**
     * Reads IS_ENT from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$IS_ENT() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.IS_ENTIndex);
    }

    /**
     * Writes IS_ENT; during construction only when defaults are accepted, otherwise directly to
     * the live row.
     */
    public void realmSet$IS_ENT(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IS_ENTIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.IS_ENTIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for IS_ENT, reached once construction has finished.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.IS_ENTIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.IS_ENTIndex, value);
    }

    /**
     * Reads IS_NEP from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$IS_NEP() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.IS_NEPIndex);
    }

    /**
     * Writes IS_NEP with the same split between construction-time default writes and live row
     * writes.
     */
    public void realmSet$IS_NEP(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IS_NEPIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.IS_NEPIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for IS_NEP; null clears the column.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.IS_NEPIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.IS_NEPIndex, value);
    }

    /**
     * Reads MASTER_FSOID from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$MASTER_FSOID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.MASTER_FSOIDIndex);
    }

    /**
     * Writes MASTER_FSOID through the default-value path during construction or the row path
     * afterwards.
     */
    public void realmSet$MASTER_FSOID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.MASTER_FSOIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.MASTER_FSOIDIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for MASTER_FSOID, guarded by the Realm validity check.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.MASTER_FSOIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.MASTER_FSOIDIndex, value);
    }

    /**
     * Reads CAL_SCHD_AMPM from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$CAL_SCHD_AMPM() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.CAL_SCHD_AMPMIndex);
    }

    /**
     * Writes CAL_SCHD_AMPM; construction-time calls are dropped unless the context accepts default
     * values.
     */
    public void realmSet$CAL_SCHD_AMPM(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.CAL_SCHD_AMPMIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.CAL_SCHD_AMPMIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for CAL_SCHD_AMPM; a null argument stores a column null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.CAL_SCHD_AMPMIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.CAL_SCHD_AMPMIndex, value);
    }

    /**
     * Reads HEIRARCHY_ORDER from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$HEIRARCHY_ORDER() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.HEIRARCHY_ORDERIndex);
    }

    /**
     * Writes HEIRARCHY_ORDER through the same two paths as the other nullable string setters.
     */
    public void realmSet$HEIRARCHY_ORDER(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.HEIRARCHY_ORDERIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.HEIRARCHY_ORDERIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for HEIRARCHY_ORDER, run only after construction has finished.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.HEIRARCHY_ORDERIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.HEIRARCHY_ORDERIndex, value);
    }

    /**
     * Reads CAL_SCHD_DD from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$CAL_SCHD_DD() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.CAL_SCHD_DDIndex);
    }

    /**
     * Writes CAL_SCHD_DD; the construction flag chooses between a default table write and a row
     * write.
     */
    public void realmSet$CAL_SCHD_DD(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.CAL_SCHD_DDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.CAL_SCHD_DDIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for CAL_SCHD_DD with the usual null handling.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.CAL_SCHD_DDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.CAL_SCHD_DDIndex, value);
    }

    /**
     * Reads DATA_HASH from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$DATA_HASH() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.DATA_HASHIndex);
    }

    /**
     * Writes DATA_HASH, stored as a default value during construction when allowed and as an
     * ordinary row value afterwards.
     */
    public void realmSet$DATA_HASH(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.DATA_HASHIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.DATA_HASHIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for DATA_HASH; null clears the column.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.DATA_HASHIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.DATA_HASHIndex, value);
    }

    /**
     * Reads DATA from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$DATA() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.DATAIndex);
    }

    /**
     * Writes DATA through the default-value path during construction or the live row path
     * afterwards.
     */
    public void realmSet$DATA(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.DATAIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.DATAIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for DATA, guarded by the validity check.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.DATAIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.DATAIndex, value);
    }

    /**
     * Reads OUTBOUND_DATA from the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$OUTBOUND_DATA() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.OUTBOUND_DATAIndex);
    }

    /**
     * Writes OUTBOUND_DATA; the last of the thirteen columns, with the same two paths as the
     * others.
     */
    public void realmSet$OUTBOUND_DATA(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.OUTBOUND_DATAIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.OUTBOUND_DATAIndex, row.getIndex(), value, true);
            return;
        }
        // Live path for OUTBOUND_DATA; a null argument stores a column null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.OUTBOUND_DATAIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.OUTBOUND_DATAIndex, value);
    }

    /**
     * Describes the table this class expects: its name, and each property's type, primary key,
     * index and required flags, in declaration order.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Thirteen persisted properties and zero computed ones, matching the calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("OrderEntity", 13, 0);
        // ORDER_ID is the only primary key, indexed and required; the lookups in the JSON, copy
        // and insert helpers search this column.
        builder.addPersistedProperty("ORDER_ID", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED);
        // Every other column is a plain nullable string with no index.
        builder.addPersistedProperty("SO_ID", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("SAN", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("LOC_ID", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("IS_ENT", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("IS_NEP", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("MASTER_FSOID", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("CAL_SCHD_AMPM", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("HEIRARCHY_ORDER", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("CAL_SCHD_DD", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("DATA_HASH", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("DATA", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("OUTBOUND_DATA", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        // Built once and kept in the static field below, so each caller of
        // getExpectedObjectSchemaInfo gets the same instance.
        return builder.build();
    }

    /**
     * Initialised when the class loads, from the builder above.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh column-info object whose indexes are resolved against the given schema.
     */
    public static OrderEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new OrderEntityColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "OrderEntity";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one JSONObject into a managed OrderEntity: with update set it reuses the row whose
     * ORDER_ID matches, otherwise it creates a row keyed by the JSON ORDER_ID, then copies only
     * the fields present in the JSON.
     */
    @SuppressWarnings("cast")
    public static OrderEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when a new object is created from JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        OrderEntity obj = null;
        // The lookup runs only when updating; without update a new row is always created, so an
        // existing key goes through createObjectInternal like any other.
        if (update) {
            Table table = realm.getTable(OrderEntity.class);
            // The primary key column index comes from the schema's column info, not from a fixed
            // position.
            long pkColumnIndex = ((OrderEntityColumnInfo)realm.getSchema().getColumnInfo(OrderEntity.class)).ORDER_IDIndex;
            long rowIndex = Table.NO_MATCH;
            // A null or missing key leaves rowIndex at NO_MATCH, so the JSON falls through to the
            // creation branch below.
            if (!json.isNull("ORDER_ID")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("ORDER_ID"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // An existing row is wrapped in a proxy by loading the shared context first and
                // constructing after it, the order realm$injectObjectContext relies on.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // False here means construction-time setter values are not accepted for the
                    // reused row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(OrderEntity.class), false, Collections.<String> emptyList());
                    obj = new OrderEntityRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving this realm and
                    // row in the shared context for the next proxy.
                    objectContext.clear();
                }
            }
        }
        // Reached when not updating or when no row matched; creation needs the key to be present.
        if (obj == null) {
            // The key must appear, even as JSON null; a missing key fails here with
            // IllegalArgumentException.
            if (!json.has("ORDER_ID")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'ORDER_ID'.");
            }
            if (json.isNull("ORDER_ID")) {
                // A JSON null key is passed on as a null primary key value to
                // createObjectInternal.
                obj = (OrderEntityRealmProxy) realm.createObjectInternal(OrderEntity.class, null, true, excludeFields);
            } else {
                obj = (OrderEntityRealmProxy) realm.createObjectInternal(OrderEntity.class, json.getString("ORDER_ID"), true, excludeFields);
            }
        }
        // From here on, new and reused objects are filled the same way through the proxy
        // interface.
        final OrderEntityRealmProxyInterface objProxy = (OrderEntityRealmProxyInterface) obj;
        // Fields absent from the JSON are left untouched, so an update keeps their old values;
        // only a key that is present can change a column.
        if (json.has("SO_ID")) {
            // A present JSON null is written as a column null, unlike an absent key.
            if (json.isNull("SO_ID")) {
                objProxy.realmSet$SO_ID(null);
            } else {
                objProxy.realmSet$SO_ID((String) json.getString("SO_ID"));
            }
        }
        if (json.has("SAN")) {
            if (json.isNull("SAN")) {
                objProxy.realmSet$SAN(null);
            } else {
                objProxy.realmSet$SAN((String) json.getString("SAN"));
            }
        }
        if (json.has("LOC_ID")) {
            if (json.isNull("LOC_ID")) {
                objProxy.realmSet$LOC_ID(null);
            } else {
                objProxy.realmSet$LOC_ID((String) json.getString("LOC_ID"));
            }
        }
        if (json.has("IS_ENT")) {
            if (json.isNull("IS_ENT")) {
                objProxy.realmSet$IS_ENT(null);
            } else {
                objProxy.realmSet$IS_ENT((String) json.getString("IS_ENT"));
            }
        }
        if (json.has("IS_NEP")) {
            if (json.isNull("IS_NEP")) {
                objProxy.realmSet$IS_NEP(null);
            } else {
                objProxy.realmSet$IS_NEP((String) json.getString("IS_NEP"));
            }
        }
        if (json.has("MASTER_FSOID")) {
            if (json.isNull("MASTER_FSOID")) {
                objProxy.realmSet$MASTER_FSOID(null);
            } else {
                objProxy.realmSet$MASTER_FSOID((String) json.getString("MASTER_FSOID"));
            }
        }
        if (json.has("CAL_SCHD_AMPM")) {
            if (json.isNull("CAL_SCHD_AMPM")) {
                objProxy.realmSet$CAL_SCHD_AMPM(null);
            } else {
                objProxy.realmSet$CAL_SCHD_AMPM((String) json.getString("CAL_SCHD_AMPM"));
            }
        }
        if (json.has("HEIRARCHY_ORDER")) {
            if (json.isNull("HEIRARCHY_ORDER")) {
                objProxy.realmSet$HEIRARCHY_ORDER(null);
            } else {
                objProxy.realmSet$HEIRARCHY_ORDER((String) json.getString("HEIRARCHY_ORDER"));
            }
        }
        if (json.has("CAL_SCHD_DD")) {
            if (json.isNull("CAL_SCHD_DD")) {
                objProxy.realmSet$CAL_SCHD_DD(null);
            } else {
                objProxy.realmSet$CAL_SCHD_DD((String) json.getString("CAL_SCHD_DD"));
            }
        }
        if (json.has("DATA_HASH")) {
            if (json.isNull("DATA_HASH")) {
                objProxy.realmSet$DATA_HASH(null);
            } else {
                objProxy.realmSet$DATA_HASH((String) json.getString("DATA_HASH"));
            }
        }
        if (json.has("DATA")) {
            if (json.isNull("DATA")) {
                objProxy.realmSet$DATA(null);
            } else {
                objProxy.realmSet$DATA((String) json.getString("DATA"));
            }
        }
        if (json.has("OUTBOUND_DATA")) {
            if (json.isNull("OUTBOUND_DATA")) {
                objProxy.realmSet$OUTBOUND_DATA(null);
            } else {
                objProxy.realmSet$OUTBOUND_DATA((String) json.getString("OUTBOUND_DATA"));
            }
        }
        // Returns the managed object, newly created or reused.
        return obj;
    }

    /**
     * Parses one JSON object from a stream into an unmanaged OrderEntity and then copies it into
     * the Realm; unlike the JSONObject path it never updates an existing row.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static OrderEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Tracks whether ORDER_ID appeared at all, since a null key still counts as present.
        boolean jsonHasPrimaryKey = false;
        // Fields are gathered on a plain object first because the stream is read in one pass and
        // the key may come after other fields.
        final OrderEntity obj = new OrderEntity();
        final OrderEntityRealmProxyInterface objProxy = (OrderEntityRealmProxyInterface) obj;
        // The stream must be positioned at the start of an object, or the reader throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ORDER_ID")) {
                // peek tells a JSON null apart from a string, so a null is consumed with skipValue
                // rather than nextString.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ORDER_ID((String) reader.nextString());
                } else {
                    // The null token is consumed before the setter runs so the reader moves past
                    // this value.
                    reader.skipValue();
                    objProxy.realmSet$ORDER_ID(null);
                }
                // Set for both the string and the null case, so a null key passes the check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("SO_ID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$SO_ID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$SO_ID(null);
                }
            } else if (name.equals("SAN")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$SAN((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$SAN(null);
                }
            } else if (name.equals("LOC_ID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$LOC_ID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$LOC_ID(null);
                }
            } else if (name.equals("IS_ENT")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IS_ENT((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$IS_ENT(null);
                }
            } else if (name.equals("IS_NEP")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IS_NEP((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$IS_NEP(null);
                }
            } else if (name.equals("MASTER_FSOID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$MASTER_FSOID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$MASTER_FSOID(null);
                }
            } else if (name.equals("CAL_SCHD_AMPM")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$CAL_SCHD_AMPM((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$CAL_SCHD_AMPM(null);
                }
            } else if (name.equals("HEIRARCHY_ORDER")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$HEIRARCHY_ORDER((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$HEIRARCHY_ORDER(null);
                }
            } else if (name.equals("CAL_SCHD_DD")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$CAL_SCHD_DD((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$CAL_SCHD_DD(null);
                }
            } else if (name.equals("DATA_HASH")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$DATA_HASH((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$DATA_HASH(null);
                }
            } else if (name.equals("DATA")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$DATA((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$DATA(null);
                }
            } else if (name.equals("OUTBOUND_DATA")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$OUTBOUND_DATA((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$OUTBOUND_DATA(null);
                }
            } else {
                // Unknown names are skipped along with their whole value, nested objects included,
                // so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace before the key check, leaving the reader positioned after
        // this object.
        reader.endObject();
        // Example: a stream containing only SO_ID and DATA fails here, after the whole object has
        // been read.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'ORDER_ID'.");
        }
        // copyToRealm creates the row; an ORDER_ID already stored in the table is not merged here.
        return realm.copyToRealm(obj);
    }
    /**
     * Returns a managed OrderEntity for the given object: the object itself when it already lives
     * in this Realm, a cached result, an updated existing row, or a new copy.
     */
    public static OrderEntity copyOrUpdate(Realm realm, OrderEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies can already belong to a Realm; plain OrderEntity objects go straight to the
        // cache check.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // A managed object may not be copied across threads; the check comes before the
                // path comparison.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same Realm file means the object is already managed here and is returned
                // unchanged with no copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the result already produced in this pass, so an object
        // reached twice is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (OrderEntity) cachedRealmObject;
        } else {
            OrderEntity realmObject = null;
            // canUpdate starts as the caller's flag and drops to false when no row has this key,
            // sending the object to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(OrderEntity.class);
                long pkColumnIndex = ((OrderEntityColumnInfo) realm.getSchema().getColumnInfo(OrderEntity.class)).ORDER_IDIndex;
                // The key is read through the proxy interface, so managed and unmanaged sources
                // both work.
                String value = ((OrderEntityRealmProxyInterface) object).realmGet$ORDER_ID();
                long rowIndex = table.findFirstString(pkColumnIndex, value);
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The matching row is wrapped in a proxy using the same set, construct,
                        // clear sequence as the JSON path, with default values refused.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(OrderEntity.class), false, Collections.<String> emptyList());
                        realmObject = new OrderEntityRealmProxy();
                        // The cache entry is added before update runs so that any later lookup of
                        // this source object returns the same row.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // Example: update=true but ORDER_ID "A" is not in the table, so canUpdate
                    // becomes false and copy creates the row.
                    canUpdate = false;
                }
            }

            // update overwrites the non-key columns of the row found above; copy creates a new
            // row.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's ORDER_ID and copies the twelve other columns into
     * it, unless the cache already holds a result for this source.
     */
    public static OrderEntity copy(Realm realm, OrderEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (OrderEntity) cachedRealmObject;
        } else {
            // False refuses construction-time setter values, and the primary key goes in at
            // creation, which is why the copy loop below never sets ORDER_ID.
            OrderEntity realmObject = (OrderEntity) realm.createObjectInternal(OrderEntity.class, ((OrderEntityRealmProxyInterface) newObject).realmGet$ORDER_ID(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, so a repeated visit of the same source during
            // this call finds the new row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$SO_ID(((OrderEntityRealmProxyInterface) newObject).realmGet$SO_ID());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$SAN(((OrderEntityRealmProxyInterface) newObject).realmGet$SAN());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$LOC_ID(((OrderEntityRealmProxyInterface) newObject).realmGet$LOC_ID());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$IS_ENT(((OrderEntityRealmProxyInterface) newObject).realmGet$IS_ENT());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$IS_NEP(((OrderEntityRealmProxyInterface) newObject).realmGet$IS_NEP());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$MASTER_FSOID(((OrderEntityRealmProxyInterface) newObject).realmGet$MASTER_FSOID());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$CAL_SCHD_AMPM(((OrderEntityRealmProxyInterface) newObject).realmGet$CAL_SCHD_AMPM());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$HEIRARCHY_ORDER(((OrderEntityRealmProxyInterface) newObject).realmGet$HEIRARCHY_ORDER());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$CAL_SCHD_DD(((OrderEntityRealmProxyInterface) newObject).realmGet$CAL_SCHD_DD());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$DATA_HASH(((OrderEntityRealmProxyInterface) newObject).realmGet$DATA_HASH());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$DATA(((OrderEntityRealmProxyInterface) newObject).realmGet$DATA());
            ((OrderEntityRealmProxyInterface) realmObject).realmSet$OUTBOUND_DATA(((OrderEntityRealmProxyInterface) newObject).realmGet$OUTBOUND_DATA());
            // By now every non-key column has been written through the live setters.
            return realmObject;
        }
    }

    /**
     * Writes one object into the table through native calls without building a proxy and returns
     * its row index; an ORDER_ID already present raises a duplicate key error.
     */
    public static long insert(Realm realm, OrderEntity object, Map<RealmModel,Long> cache) {
        // An object already managed by this Realm file is not inserted again; its current row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(OrderEntity.class);
        // The native table pointer is fetched once and reused for every column write below.
        long tableNativePtr = table.getNativePtr();
        OrderEntityColumnInfo columnInfo = (OrderEntityColumnInfo) realm.getSchema().getColumnInfo(OrderEntity.class);
        long pkColumnIndex = columnInfo.ORDER_IDIndex;
        long rowIndex = Table.NO_MATCH;
        // Read as Object because it is passed to the generic row-creation and duplicate-key
        // helpers.
        Object primaryKeyValue = ((OrderEntityRealmProxyInterface) object).realmGet$ORDER_ID();
        // A null key skips the search, so rowIndex stays NO_MATCH and a row is created with a null
        // key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // Example: inserting key "A" twice creates the row on the first call and takes the
        // duplicate branch on the second.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the source object's row so batch callers can find which row it went to.
        cache.put(object, rowIndex);
        String realmGet$SO_ID = ((OrderEntityRealmProxyInterface)object).realmGet$SO_ID();
        // Null values are not written; a freshly created row keeps whatever its columns started
        // with.
        if (realmGet$SO_ID != null) {
            // The trailing false means an ordinary value, not a default.
            Table.nativeSetString(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, realmGet$SO_ID, false);
        }
        String realmGet$SAN = ((OrderEntityRealmProxyInterface)object).realmGet$SAN();
        if (realmGet$SAN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SANIndex, rowIndex, realmGet$SAN, false);
        }
        String realmGet$LOC_ID = ((OrderEntityRealmProxyInterface)object).realmGet$LOC_ID();
        if (realmGet$LOC_ID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, realmGet$LOC_ID, false);
        }
        String realmGet$IS_ENT = ((OrderEntityRealmProxyInterface)object).realmGet$IS_ENT();
        if (realmGet$IS_ENT != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, realmGet$IS_ENT, false);
        }
        String realmGet$IS_NEP = ((OrderEntityRealmProxyInterface)object).realmGet$IS_NEP();
        if (realmGet$IS_NEP != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, realmGet$IS_NEP, false);
        }
        String realmGet$MASTER_FSOID = ((OrderEntityRealmProxyInterface)object).realmGet$MASTER_FSOID();
        if (realmGet$MASTER_FSOID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, realmGet$MASTER_FSOID, false);
        }
        String realmGet$CAL_SCHD_AMPM = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_AMPM();
        if (realmGet$CAL_SCHD_AMPM != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, realmGet$CAL_SCHD_AMPM, false);
        }
        String realmGet$HEIRARCHY_ORDER = ((OrderEntityRealmProxyInterface)object).realmGet$HEIRARCHY_ORDER();
        if (realmGet$HEIRARCHY_ORDER != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, realmGet$HEIRARCHY_ORDER, false);
        }
        String realmGet$CAL_SCHD_DD = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_DD();
        if (realmGet$CAL_SCHD_DD != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, realmGet$CAL_SCHD_DD, false);
        }
        String realmGet$DATA_HASH = ((OrderEntityRealmProxyInterface)object).realmGet$DATA_HASH();
        if (realmGet$DATA_HASH != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, realmGet$DATA_HASH, false);
        }
        String realmGet$DATA = ((OrderEntityRealmProxyInterface)object).realmGet$DATA();
        if (realmGet$DATA != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.DATAIndex, rowIndex, realmGet$DATA, false);
        }
        String realmGet$OUTBOUND_DATA = ((OrderEntityRealmProxyInterface)object).realmGet$OUTBOUND_DATA();
        if (realmGet$OUTBOUND_DATA != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, realmGet$OUTBOUND_DATA, false);
        }
        // The row index of the newly created row.
        return rowIndex;
    }

    /**
     * Batch form of insert: one table and column-info lookup for the whole iterator, then the same
     * per-object steps.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OrderEntity.class);
        long tableNativePtr = table.getNativePtr();
        OrderEntityColumnInfo columnInfo = (OrderEntityColumnInfo) realm.getSchema().getColumnInfo(OrderEntity.class);
        long pkColumnIndex = columnInfo.ORDER_IDIndex;
        OrderEntity object = null;
        while (objects.hasNext()) {
            // Each element must be an OrderEntity, or the cast throws.
            object = (OrderEntity) objects.next();
            // Objects already in the cache, from earlier in this batch or a caller, are skipped.
            if(!cache.containsKey(object)) {
                // Objects already managed by this Realm file are only recorded in the cache with
                // their current row, not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OrderEntityRealmProxyInterface) object).realmGet$ORDER_ID();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A duplicate key aborts the batch here; rows already written for earlier
                    // objects are not undone by this method.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached right after the row exists, before the column writes.
                cache.put(object, rowIndex);
                String realmGet$SO_ID = ((OrderEntityRealmProxyInterface)object).realmGet$SO_ID();
                // As in the single insert, null fields are left unwritten on the new row.
                if (realmGet$SO_ID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, realmGet$SO_ID, false);
                }
                String realmGet$SAN = ((OrderEntityRealmProxyInterface)object).realmGet$SAN();
                if (realmGet$SAN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SANIndex, rowIndex, realmGet$SAN, false);
                }
                String realmGet$LOC_ID = ((OrderEntityRealmProxyInterface)object).realmGet$LOC_ID();
                if (realmGet$LOC_ID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, realmGet$LOC_ID, false);
                }
                String realmGet$IS_ENT = ((OrderEntityRealmProxyInterface)object).realmGet$IS_ENT();
                if (realmGet$IS_ENT != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, realmGet$IS_ENT, false);
                }
                String realmGet$IS_NEP = ((OrderEntityRealmProxyInterface)object).realmGet$IS_NEP();
                if (realmGet$IS_NEP != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, realmGet$IS_NEP, false);
                }
                String realmGet$MASTER_FSOID = ((OrderEntityRealmProxyInterface)object).realmGet$MASTER_FSOID();
                if (realmGet$MASTER_FSOID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, realmGet$MASTER_FSOID, false);
                }
                String realmGet$CAL_SCHD_AMPM = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_AMPM();
                if (realmGet$CAL_SCHD_AMPM != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, realmGet$CAL_SCHD_AMPM, false);
                }
                String realmGet$HEIRARCHY_ORDER = ((OrderEntityRealmProxyInterface)object).realmGet$HEIRARCHY_ORDER();
                if (realmGet$HEIRARCHY_ORDER != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, realmGet$HEIRARCHY_ORDER, false);
                }
                String realmGet$CAL_SCHD_DD = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_DD();
                if (realmGet$CAL_SCHD_DD != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, realmGet$CAL_SCHD_DD, false);
                }
                String realmGet$DATA_HASH = ((OrderEntityRealmProxyInterface)object).realmGet$DATA_HASH();
                if (realmGet$DATA_HASH != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, realmGet$DATA_HASH, false);
                }
                String realmGet$DATA = ((OrderEntityRealmProxyInterface)object).realmGet$DATA();
                if (realmGet$DATA != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.DATAIndex, rowIndex, realmGet$DATA, false);
                }
                String realmGet$OUTBOUND_DATA = ((OrderEntityRealmProxyInterface)object).realmGet$OUTBOUND_DATA();
                if (realmGet$OUTBOUND_DATA != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, realmGet$OUTBOUND_DATA, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same ORDER_ID is reused and overwritten instead of raising a
     * duplicate key error.
     */
    public static long insertOrUpdate(Realm realm, OrderEntity object, Map<RealmModel,Long> cache) {
        // Objects already managed by this Realm file return their own row index without any write.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(OrderEntity.class);
        long tableNativePtr = table.getNativePtr();
        OrderEntityColumnInfo columnInfo = (OrderEntityColumnInfo) realm.getSchema().getColumnInfo(OrderEntity.class);
        long pkColumnIndex = columnInfo.ORDER_IDIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((OrderEntityRealmProxyInterface) object).realmGet$ORDER_ID();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // Only a missing key creates a row; a match reuses the existing row index.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Records the row used, new or existing, for this source object.
        cache.put(object, rowIndex);
        String realmGet$SO_ID = ((OrderEntityRealmProxyInterface)object).realmGet$SO_ID();
        // Both branches write, because a reused row may hold an old value that a null in the
        // source must replace.
        if (realmGet$SO_ID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, realmGet$SO_ID, false);
        } else {
            // Example: a stored row has SO_ID "X" and the source has null; this call leaves the
            // column null.
            Table.nativeSetNull(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, false);
        }
        String realmGet$SAN = ((OrderEntityRealmProxyInterface)object).realmGet$SAN();
        if (realmGet$SAN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SANIndex, rowIndex, realmGet$SAN, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.SANIndex, rowIndex, false);
        }
        String realmGet$LOC_ID = ((OrderEntityRealmProxyInterface)object).realmGet$LOC_ID();
        if (realmGet$LOC_ID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, realmGet$LOC_ID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, false);
        }
        String realmGet$IS_ENT = ((OrderEntityRealmProxyInterface)object).realmGet$IS_ENT();
        if (realmGet$IS_ENT != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, realmGet$IS_ENT, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, false);
        }
        String realmGet$IS_NEP = ((OrderEntityRealmProxyInterface)object).realmGet$IS_NEP();
        if (realmGet$IS_NEP != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, realmGet$IS_NEP, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, false);
        }
        String realmGet$MASTER_FSOID = ((OrderEntityRealmProxyInterface)object).realmGet$MASTER_FSOID();
        if (realmGet$MASTER_FSOID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, realmGet$MASTER_FSOID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, false);
        }
        String realmGet$CAL_SCHD_AMPM = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_AMPM();
        if (realmGet$CAL_SCHD_AMPM != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, realmGet$CAL_SCHD_AMPM, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, false);
        }
        String realmGet$HEIRARCHY_ORDER = ((OrderEntityRealmProxyInterface)object).realmGet$HEIRARCHY_ORDER();
        if (realmGet$HEIRARCHY_ORDER != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, realmGet$HEIRARCHY_ORDER, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, false);
        }
        String realmGet$CAL_SCHD_DD = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_DD();
        if (realmGet$CAL_SCHD_DD != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, realmGet$CAL_SCHD_DD, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, false);
        }
        String realmGet$DATA_HASH = ((OrderEntityRealmProxyInterface)object).realmGet$DATA_HASH();
        if (realmGet$DATA_HASH != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, realmGet$DATA_HASH, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, false);
        }
        String realmGet$DATA = ((OrderEntityRealmProxyInterface)object).realmGet$DATA();
        if (realmGet$DATA != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.DATAIndex, rowIndex, realmGet$DATA, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.DATAIndex, rowIndex, false);
        }
        String realmGet$OUTBOUND_DATA = ((OrderEntityRealmProxyInterface)object).realmGet$OUTBOUND_DATA();
        if (realmGet$OUTBOUND_DATA != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, realmGet$OUTBOUND_DATA, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, false);
        }
        // The index of the row written, which may be a row that already existed.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, sharing one table pointer and column info across the whole
     * iterator.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OrderEntity.class);
        long tableNativePtr = table.getNativePtr();
        OrderEntityColumnInfo columnInfo = (OrderEntityColumnInfo) realm.getSchema().getColumnInfo(OrderEntity.class);
        long pkColumnIndex = columnInfo.ORDER_IDIndex;
        OrderEntity object = null;
        while (objects.hasNext()) {
            object = (OrderEntity) objects.next();
            // Already cached objects are skipped, so an object listed twice is written once.
            if(!cache.containsKey(object)) {
                // Managed objects from this Realm file are cached with their existing row and not
                // rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OrderEntityRealmProxyInterface) object).realmGet$ORDER_ID();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                // An existing key reuses the row and overwrites its fields, the difference from
                // the batch insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$SO_ID = ((OrderEntityRealmProxyInterface)object).realmGet$SO_ID();
                // Every field is written, with nulls stored explicitly, so the row ends up
                // matching the source exactly.
                if (realmGet$SO_ID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, realmGet$SO_ID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.SO_IDIndex, rowIndex, false);
                }
                String realmGet$SAN = ((OrderEntityRealmProxyInterface)object).realmGet$SAN();
                if (realmGet$SAN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SANIndex, rowIndex, realmGet$SAN, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.SANIndex, rowIndex, false);
                }
                String realmGet$LOC_ID = ((OrderEntityRealmProxyInterface)object).realmGet$LOC_ID();
                if (realmGet$LOC_ID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, realmGet$LOC_ID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.LOC_IDIndex, rowIndex, false);
                }
                String realmGet$IS_ENT = ((OrderEntityRealmProxyInterface)object).realmGet$IS_ENT();
                if (realmGet$IS_ENT != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, realmGet$IS_ENT, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.IS_ENTIndex, rowIndex, false);
                }
                String realmGet$IS_NEP = ((OrderEntityRealmProxyInterface)object).realmGet$IS_NEP();
                if (realmGet$IS_NEP != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, realmGet$IS_NEP, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.IS_NEPIndex, rowIndex, false);
                }
                String realmGet$MASTER_FSOID = ((OrderEntityRealmProxyInterface)object).realmGet$MASTER_FSOID();
                if (realmGet$MASTER_FSOID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, realmGet$MASTER_FSOID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.MASTER_FSOIDIndex, rowIndex, false);
                }
                String realmGet$CAL_SCHD_AMPM = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_AMPM();
                if (realmGet$CAL_SCHD_AMPM != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, realmGet$CAL_SCHD_AMPM, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.CAL_SCHD_AMPMIndex, rowIndex, false);
                }
                String realmGet$HEIRARCHY_ORDER = ((OrderEntityRealmProxyInterface)object).realmGet$HEIRARCHY_ORDER();
                if (realmGet$HEIRARCHY_ORDER != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, realmGet$HEIRARCHY_ORDER, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.HEIRARCHY_ORDERIndex, rowIndex, false);
                }
                String realmGet$CAL_SCHD_DD = ((OrderEntityRealmProxyInterface)object).realmGet$CAL_SCHD_DD();
                if (realmGet$CAL_SCHD_DD != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, realmGet$CAL_SCHD_DD, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.CAL_SCHD_DDIndex, rowIndex, false);
                }
                String realmGet$DATA_HASH = ((OrderEntityRealmProxyInterface)object).realmGet$DATA_HASH();
                if (realmGet$DATA_HASH != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, realmGet$DATA_HASH, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.DATA_HASHIndex, rowIndex, false);
                }
                String realmGet$DATA = ((OrderEntityRealmProxyInterface)object).realmGet$DATA();
                if (realmGet$DATA != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.DATAIndex, rowIndex, realmGet$DATA, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.DATAIndex, rowIndex, false);
                }
                String realmGet$OUTBOUND_DATA = ((OrderEntityRealmProxyInterface)object).realmGet$OUTBOUND_DATA();
                if (realmGet$OUTBOUND_DATA != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, realmGet$OUTBOUND_DATA, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.OUTBOUND_DATAIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged OrderEntity holding the field values of a managed one; depth limits and
     * the cache decide whether a copy is made, reused or refreshed.
     */
    public static OrderEntity createDetachedCopy(OrderEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, there is no copy; example: maxDepth 0 allows
        // depth 0, and depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records each source's copy and the shallowest depth at which it was copied.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        OrderEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new OrderEntity();
            // The new copy is cached before its fields are filled, with the current depth as its
            // minimum.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at this depth or shallower is returned as is; example: cached at depth 1
            // and reached again at depth 2, the cached copy comes back unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (OrderEntity)cachedObject.object;
            }
            // Reached at a shallower depth than before, for example cached at 3 and now at 1, the
            // same copy is refilled and its minimum depth lowered to 1.
            unmanagedObject = (OrderEntity)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        OrderEntityRealmProxyInterface unmanagedCopy = (OrderEntityRealmProxyInterface) unmanagedObject;
        OrderEntityRealmProxyInterface realmSource = (OrderEntityRealmProxyInterface) realmObject;
        // Unlike the managed copy, the key is set here too, since the unmanaged copy has no row
        // holding it.
        unmanagedCopy.realmSet$ORDER_ID(realmSource.realmGet$ORDER_ID());
        unmanagedCopy.realmSet$SO_ID(realmSource.realmGet$SO_ID());
        unmanagedCopy.realmSet$SAN(realmSource.realmGet$SAN());
        unmanagedCopy.realmSet$LOC_ID(realmSource.realmGet$LOC_ID());
        unmanagedCopy.realmSet$IS_ENT(realmSource.realmGet$IS_ENT());
        unmanagedCopy.realmSet$IS_NEP(realmSource.realmGet$IS_NEP());
        unmanagedCopy.realmSet$MASTER_FSOID(realmSource.realmGet$MASTER_FSOID());
        unmanagedCopy.realmSet$CAL_SCHD_AMPM(realmSource.realmGet$CAL_SCHD_AMPM());
        unmanagedCopy.realmSet$HEIRARCHY_ORDER(realmSource.realmGet$HEIRARCHY_ORDER());
        unmanagedCopy.realmSet$CAL_SCHD_DD(realmSource.realmGet$CAL_SCHD_DD());
        unmanagedCopy.realmSet$DATA_HASH(realmSource.realmGet$DATA_HASH());
        unmanagedCopy.realmSet$DATA(realmSource.realmGet$DATA());
        unmanagedCopy.realmSet$OUTBOUND_DATA(realmSource.realmGet$OUTBOUND_DATA());
        // Every one of the thirteen fields has been copied from the managed source.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key column of an existing managed row with the values of newObject;
     * ORDER_ID is left alone since the primary key setter rejects changes.
     */
    static OrderEntity update(Realm realm, OrderEntity realmObject, OrderEntity newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$SO_ID(((OrderEntityRealmProxyInterface) newObject).realmGet$SO_ID());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$SAN(((OrderEntityRealmProxyInterface) newObject).realmGet$SAN());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$LOC_ID(((OrderEntityRealmProxyInterface) newObject).realmGet$LOC_ID());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$IS_ENT(((OrderEntityRealmProxyInterface) newObject).realmGet$IS_ENT());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$IS_NEP(((OrderEntityRealmProxyInterface) newObject).realmGet$IS_NEP());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$MASTER_FSOID(((OrderEntityRealmProxyInterface) newObject).realmGet$MASTER_FSOID());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$CAL_SCHD_AMPM(((OrderEntityRealmProxyInterface) newObject).realmGet$CAL_SCHD_AMPM());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$HEIRARCHY_ORDER(((OrderEntityRealmProxyInterface) newObject).realmGet$HEIRARCHY_ORDER());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$CAL_SCHD_DD(((OrderEntityRealmProxyInterface) newObject).realmGet$CAL_SCHD_DD());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$DATA_HASH(((OrderEntityRealmProxyInterface) newObject).realmGet$DATA_HASH());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$DATA(((OrderEntityRealmProxyInterface) newObject).realmGet$DATA());
        ((OrderEntityRealmProxyInterface) realmObject).realmSet$OUTBOUND_DATA(((OrderEntityRealmProxyInterface) newObject).realmGet$OUTBOUND_DATA());
        // Returns the same managed object it was given, now holding the new values.
        return realmObject;
    }

    /**
     * Renders every field as {NAME:value} pairs inside "OrderEntity = proxy[...]", or a fixed
     * message when the object is no longer valid.
     */
    @Override
    public String toString() {
        // Checked first because the getters below would throw on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("OrderEntity = proxy[");
        stringBuilder.append("{ORDER_ID:");
        stringBuilder.append(realmGet$ORDER_ID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SO_ID:");
        // Null fields are shown as the text "null".
        stringBuilder.append(realmGet$SO_ID() != null ? realmGet$SO_ID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SAN:");
        stringBuilder.append(realmGet$SAN() != null ? realmGet$SAN() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{LOC_ID:");
        stringBuilder.append(realmGet$LOC_ID() != null ? realmGet$LOC_ID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IS_ENT:");
        stringBuilder.append(realmGet$IS_ENT() != null ? realmGet$IS_ENT() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IS_NEP:");
        stringBuilder.append(realmGet$IS_NEP() != null ? realmGet$IS_NEP() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{MASTER_FSOID:");
        stringBuilder.append(realmGet$MASTER_FSOID() != null ? realmGet$MASTER_FSOID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{CAL_SCHD_AMPM:");
        stringBuilder.append(realmGet$CAL_SCHD_AMPM() != null ? realmGet$CAL_SCHD_AMPM() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{HEIRARCHY_ORDER:");
        stringBuilder.append(realmGet$HEIRARCHY_ORDER() != null ? realmGet$HEIRARCHY_ORDER() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{CAL_SCHD_DD:");
        stringBuilder.append(realmGet$CAL_SCHD_DD() != null ? realmGet$CAL_SCHD_DD() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DATA_HASH:");
        stringBuilder.append(realmGet$DATA_HASH() != null ? realmGet$DATA_HASH() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DATA:");
        stringBuilder.append(realmGet$DATA() != null ? realmGet$DATA() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OUTBOUND_DATA:");
        stringBuilder.append(realmGet$OUTBOUND_DATA() != null ? realmGet$OUTBOUND_DATA() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state so the static helpers can see which Realm and row an object belongs
     * to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the bound row, made of Realm file path, table name and row index, not
     * the field values, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits; example: index 5 adds 5, while index 4294967297
        // gives 4294967296 after the xor, which becomes 0 in the int cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index in the same table of the same
     * Realm file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a plain OrderEntity is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        OrderEntityRealmProxy aOrderEntity = (OrderEntityRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aOrderEntity.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOrderEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row index makes the objects unequal.
        if (proxyState.getRow$realm().getIndex() != aOrderEntity.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
