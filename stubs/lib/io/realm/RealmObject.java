/*
 * Stand-in for Realm's RealmObject (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. Model classes extend it;
 * it holds no fields, so Gson sees only the model's own fields.
 */
package io.realm;

public abstract class RealmObject {
}
