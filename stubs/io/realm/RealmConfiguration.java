// Stand-in for Realm Java: io.realm.RealmConfiguration.
package io.realm;

import android.content.Context;

import java.io.File;

/** Names a Realm by its file path; Realms with the same path share their data. */
public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";
    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final File folder;

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, DEFAULT_REALM_NAME).getAbsolutePath());
        }
    }
}
