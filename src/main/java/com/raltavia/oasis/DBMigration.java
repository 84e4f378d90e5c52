package com.raltavia.oasis;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

import timber.log.Timber;

/**
 * This DBMigration class takes care of how much each versions incremental Database schema changes needs to be applied.
 * What ever is logic we are implementing here gets executed first before the first time use of Realm instance starts.
 */
public class DBMigration implements RealmMigration {
    /**
     * Must match the schemaVersion given to Realm; increase it and add steps here when the schema
     * changes.
     */
    public final static int OASIS_CURRENT_DB_VERSION = 0;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // No schema steps yet; a version change only logs.
        realm.getSchema();

        Timber.d("MIGRATION FROM " + oldVersion + "TO " + "--->" + " " + newVersion);

    }

}
