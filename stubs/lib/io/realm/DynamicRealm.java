/*
 * Stand-in for Realm's DynamicRealm (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. Handed to a
 * RealmMigration; the app's migration only asks for the schema.
 */
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
