/*
 * A process-wide singleton that holds one Realm instance from the default configuration, created
 * on the first getInstance call. ContactActivity reads contacts from it, clears it, closes it and
 * writes through the instance it hands out.
 */
package agri.amrs.Contacts;

import android.app.Activity;
import android.app.Application;

import io.realm.Realm;
import io.realm.RealmResults;

public class RealmHelper {

    private final Realm realm;
    private static RealmHelper instance;

    public RealmHelper(Application context) {
        this.realm = Realm.getDefaultInstance();
    }

    public static RealmHelper getInstance(Activity context) {

        if (instance == null) {
            instance = new RealmHelper(context.getApplication());
        }

        return instance;
    }


    public void clearContacts() {
        realm.beginTransaction();
        // deleteAll removes every object of every model class in the realm, not only RealmContact
        // records. It runs inside its own transaction.
        realm.deleteAll();
        realm.commitTransaction();

    }

    public RealmResults<RealmContact> getContacts() {
        // The query covers every RealmContact. It returns an empty result when none are stored.
        return realm.where(RealmContact.class).findAll();

    }

    public Realm getRealm() {
        return this.realm;
    }

    public void closeRealm() {
        realm.close();
    }
}
