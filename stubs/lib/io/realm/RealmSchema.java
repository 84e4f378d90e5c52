/*
 * Stand-in for Realm's RealmSchema (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. The in-memory store's
 * schema is the model classes themselves, so this has no members: the app calls none.
 */
package io.realm;

public class RealmSchema {
    RealmSchema() {
    }
}
