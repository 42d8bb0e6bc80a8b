/*
 * Initialises Realm once per process and sets the default configuration used by
 * Realm.getDefaultInstance, naming the file default.realm at schema version 0.
 */
package agri.amrs.Contacts;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    @Override
    public void onCreate() {

        super.onCreate();

        Realm.init(this);

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("default.realm");
        builder.schemaVersion(0L);
        // If the stored schema no longer matches the model classes, the file is deleted and
        // recreated instead of migrated, which drops all stored contacts.
        builder.deleteRealmIfMigrationNeeded();

        Realm.setDefaultConfiguration(builder.build());
    }
}
