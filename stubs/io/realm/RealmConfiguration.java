/*
 * Working replacement for Realm's configuration (Realm's Android library cannot run here): the
 * realm file's name, the asset that it starts from, and whether it is read-only.
 */
package io.realm;

public class RealmConfiguration {
    final String name = "default.realm";
    String assetFile;
    boolean readOnly;

    public static class Builder {
        private final RealmConfiguration configuration = new RealmConfiguration();

        public Builder assetFile(String assetFile) {
            configuration.assetFile = assetFile;
            return this;
        }

        public Builder readOnly() {
            configuration.readOnly = true;
            return this;
        }

        public RealmConfiguration build() {
            return configuration;
        }
    }
}
