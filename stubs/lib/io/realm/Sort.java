/*
 * Stand-in for Realm's Sort (io.realm): the served realm-android-library needs a native library
 * built for Android devices only, which does not load on the JVM.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
