/*
 * Stand-in for Realm's RealmChangeListener (io.realm): the served realm-android-library needs a
 * native library built for Android devices only, which does not load on the JVM.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
