/*
 * Stand-in for Realm's @PrimaryKey (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. The in-memory stand-in
 * (RealmStore) keys each model class's table by the field carrying this annotation.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
