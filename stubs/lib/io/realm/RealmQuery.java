/*
 * Stand-in for Realm's RealmQuery (io.realm): the served realm-android-library needs a native
 * library built for Android devices only, which does not load on the JVM. Conditions are joined
 * with AND; or() starts an alternative within the current group, beginGroup()/endGroup() nest,
 * not() negates the next condition or group. sort and distinctValues apply in the order called
 * (sort is stable, nulls first when ascending; distinct keeps the first row of each value).
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class RealmQuery<E> {
    final Realm realm;
    final Class<E> clazz;
    private final RealmResults<E> source;
    private final Group root = new Group(false);
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Consumer<List<E>>> orderings = new ArrayList<>();
    private boolean not;

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(root);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, field -> same(field, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return add(fieldName, field -> !same(field, value));
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        return add(fieldName, field -> Arrays.stream(values).anyMatch(value -> same(field, value)));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return add(fieldName, field -> field != null && compare(field, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return add(fieldName, field -> field != null && compare(field, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return add(fieldName, field -> field != null && compare(field, value) < 0);
    }

    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().branches.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group(not);
        not = false;
        groups.peek().last().add(group);
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        groups.pop();
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> values = Comparator.nullsFirst(RealmQuery::compare);
        Comparator<E> comparator = (a, b) -> values.compare(RealmStore.value(a, fieldName), RealmStore.value(b, fieldName));
        orderings.add(rows -> rows.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator));
        return this;
    }

    public RealmQuery<E> distinctValues(String fieldName, String... fieldNames) {
        orderings.add(rows -> {
            Set<List<Object>> seen = new HashSet<>();
            rows.removeIf(row -> {
                List<Object> values = new ArrayList<>();
                values.add(RealmStore.value(row, fieldName));
                for (String name : fieldNames) {
                    values.add(RealmStore.value(row, name));
                }
                return !seen.add(values);
            });
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Runs the query at once and returns results that are already loaded, unlike Realm, whose
     * async query loads on a background thread and gives results that are not loaded at first.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (Object row : source != null ? source : realm.store.all(clazz)) {
            if (root.test(row))
                rows.add((E) row);
        }
        for (Consumer<List<E>> ordering : orderings) {
            ordering.accept(rows);
        }
        return rows;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        boolean negate = not;
        not = false;
        // A field name the class lacks is reported only when a row is tested, so a query on an
        // empty table never fails; Realm throws IllegalArgumentException as soon as the condition
        // is added.
        groups.peek().last().add(row -> test.test(RealmStore.value(row, fieldName)) != negate);
        return this;
    }

    private static boolean same(Object field, Object value) {
        return field instanceof Number && value instanceof Number ? compare(field, value) == 0 : Objects.equals(field, value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Alternatives (or) of conditions that must all hold (and). */
    private static final class Group implements Predicate<Object> {
        final boolean negated;
        final List<List<Predicate<Object>>> branches = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            branches.add(new ArrayList<>());
        }

        List<Predicate<Object>> last() {
            return branches.get(branches.size() - 1);
        }

        @Override
        public boolean test(Object row) {
            boolean match = branches.stream().anyMatch(branch -> branch.stream().allMatch(condition -> condition.test(row)));
            return match != negated;
        }
    }
}
