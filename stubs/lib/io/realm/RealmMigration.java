/*
 * Stand-in for Realm's RealmMigration (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. RealmStore runs it when
 * a configuration with a higher schemaVersion opens a Realm path that holds an older version.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
