package agri.amrs.Contacts;

import android.app.Activity;
import android.app.Application;

import io.realm.m;
import io.realm.x;

public class RealmHelper {

    private final m realm;
    private static RealmHelper instance;

    public RealmHelper(Application context) {
        // The handle is obtained once here and shared by every caller through getRealm.
        this.realm = m.n0();
    }

    /**
     * One instance per process. The first activity supplies the application, and later calls
     * return the same instance.
     */
    public static RealmHelper getInstance(Activity context) {

        if (instance == null) {
            instance = new RealmHelper(context.getApplication());
        }

        return instance;
    }


    public void clearContacts() {
        realm.d();
        realm.A();

    }

    public x<RealmContact> getContacts() {
        return realm.s0(RealmContact.class).c();

    }

    public m getRealm() {
        return this.realm;
    }

    public void closeRealm() {
        realm.c0();
    }
}
