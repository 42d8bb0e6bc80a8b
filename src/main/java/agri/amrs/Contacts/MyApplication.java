package agri.amrs.Contacts;

import android.app.Application;

import io.realm.m;
import io.realm.p;

public class MyApplication extends Application {
    @Override
    public void onCreate() {

        super.onCreate();

        // Application.onCreate runs once per process before any activity, so this setup is done
        // before first use.
        m.q0(this);

        p.a_2 builder = new p.a_2();
        builder.d("default.realm");
        builder.e(0L);
        builder.b();

        m.r0(builder.a());
    }
}
