/*
 * Stand-in for Realm's RealmConfiguration (io.realm): the served realm-android-library needs a
 * native library built for Android devices only, which does not load on the JVM. Names the Realm
 * path (default.realm in the app's files folder, as Realm does), its schema version and migration.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        // Building before Realm.init fails here with NullPointerException; Realm's Builder throws
        // IllegalStateException instead.
        path = new File(Realm.context.getFilesDir(), "default.realm").getPath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
