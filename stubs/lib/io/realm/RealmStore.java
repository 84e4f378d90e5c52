/*
 * Part of the Realm stand-in (io.realm): the served realm-android-library needs a native library
 * built for Android devices only, which does not load on the JVM. RealmStore holds the objects of
 * one Realm path in memory: one table per model class, keyed by its @PrimaryKey field and kept in
 * insertion order. Stored ("managed") objects are found by reflection on their fields; objects
 * handed in are copied in, copyFromRealm copies out, linked objects and RealmLists included.
 */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    final ReentrantLock writeLock = new ReentrantLock();
    /** Results with change listeners, told after each write transaction. */
    final List<RealmResults<?>> observed = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private long schemaVersion;
    /** Counts changes, so that results know when to run their query again. */
    long version;

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.path);
            if (store == null) {
                store = new RealmStore();
                store.schemaVersion = configuration.schemaVersion;
                STORES.put(configuration.path, store);
            } else if (store.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration != null)
                    configuration.migration.migrate(new DynamicRealm(), store.schemaVersion, configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
            }
            return store;
        }
    }

    synchronized List<Object> all(Class<?> clazz) {
        return new ArrayList<>(table(clazz).values());
    }

    /** Stores a copy of the object (or updates the stored one with the same primary key) and its links. */
    synchronized Object put(Object object, Map<Object, Object> done) {
        Object stored = done.get(object);
        if (stored != null)
            return stored;
        LinkedHashMap<Object, Object> table = table(object.getClass());
        Object key = key(object);
        stored = table.get(key);
        if (stored == null) {
            stored = newInstance(object.getClass());
            table.put(key, stored);
        }
        done.put(object, stored);
        copyFields(object, stored, link -> put(link, done));
        version++;
        return stored;
    }

    /** Deletes stored objects and, as Realm does, drops the links other objects hold to them. */
    synchronized void delete(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object object : objects) {
            if (table(object.getClass()).remove(key(object), object))
                gone.add(object);
        }
        for (LinkedHashMap<Object, Object> table : tables.values()) {
            for (Object row : table.values()) {
                for (Field field : fields(row.getClass()).values()) {
                    Object value = get(field, row);
                    if (value instanceof RealmList)
                        ((RealmList<?>) value).removeIf(gone::contains);
                    else if (gone.contains(value))
                        set(field, row, null);
                }
            }
        }
        version++;
    }

    /** Creates or updates objects from a JSON array, setting only the fields each JSON object names. */
    synchronized void createOrUpdateAllFromJson(Class<?> clazz, String json) {
        Field keyField = primaryKey(clazz);
        LinkedHashMap<Object, Object> table = table(clazz);
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            // A class without @PrimaryKey fails here with NullPointerException; Realm throws
            // IllegalArgumentException for it.
            Object key = GSON.fromJson(object.get(keyField.getName()), keyField.getGenericType());
            Object row = table.get(key);
            if (row == null) {
                row = newInstance(clazz);
                table.put(key, row);
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Field field = fields(clazz).get(entry.getKey());
                if (field != null)
                    set(field, row, GSON.fromJson(entry.getValue(), field.getGenericType()));
            }
        }
        version++;
    }

    /** Marks the end of a write transaction and tells the observed results. */
    void committed() {
        synchronized (this) {
            version++;
        }
        for (RealmResults<?> results : observed) {
            results.notifyListeners();
        }
    }

    /** An unmanaged deep copy, as copyFromRealm gives. */
    static Object detach(Object object, Map<Object, Object> done) {
        Object copy = done.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            done.put(object, copy);
            copyFields(object, copy, link -> detach(link, done));
        }
        return copy;
    }

    private static void copyFields(Object from, Object to, UnaryOperator<Object> link) {
        for (Field field : fields(from.getClass()).values()) {
            Object value = get(field, from);
            if (value instanceof RealmObject) {
                value = link.apply(value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? link.apply(element) : element);
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(field, to, value);
        }
    }

    /** The object itself and a copy of each field value, to see whether results changed. */
    static List<Object> snapshot(Object row) {
        List<Object> values = new ArrayList<>();
        values.add(row);
        for (Field field : fields(row.getClass()).values()) {
            Object value = get(field, row);
            if (value instanceof List)
                value = new ArrayList<>((List<?>) value);
            else if (value instanceof Date)
                value = new Date(((Date) value).getTime());
            values.add(value);
        }
        return values;
    }

    static Object value(Object row, String fieldName) {
        Field field = fields(row.getClass()).get(fieldName);
        if (field == null)
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + row.getClass().getSimpleName() + "'");
        return get(field, row);
    }

    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Object key(Object object) {
        Field field = primaryKey(object.getClass());
        return field == null ? object : get(field, object);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class))
                return field;
        }
        return null;
    }

    /** The persisted fields of a model class by name: not static, not transient. */
    private static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> type = c; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            return fields;
        });
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
