/*
 * Stand-in for Realm's @Required (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. A marker only: the
 * in-memory stand-in does not check it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Required {
}
