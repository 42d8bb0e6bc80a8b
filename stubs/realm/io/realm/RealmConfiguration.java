// Stand-in for Realm's RealmConfiguration (Realm's native core cannot run on this JVM): only the
// name is kept; it picks the in-memory store of the Realm stand-in.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The version is ignored here, while Realm keeps it for migrations.
         */
        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
