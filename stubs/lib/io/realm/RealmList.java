/*
 * Stand-in for Realm's RealmList (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. A plain list; the
 * in-memory store (RealmStore) stores the model objects it holds along with their owner.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
