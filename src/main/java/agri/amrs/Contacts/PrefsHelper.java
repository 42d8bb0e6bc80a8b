/*
 * A process-wide singleton over the app-private preferences file. It stores only the flag that
 * tells ContactActivity whether contacts have already been fetched and stored.
 */
package agri.amrs.Contacts;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private final SharedPreferences prefs;

    private static PrefsHelper instance;

    public static PrefsHelper getInstance(Context context) {

        if (instance == null) {
            instance = new PrefsHelper(context);
        }

        return instance;
    }

    public PrefsHelper(Context context) {

        this.prefs = context.getApplicationContext().getSharedPreferences("AMRSprefs", Context.MODE_PRIVATE);
    }

    public boolean isPreLoaded(){

        // When the key has never been written, this returns false, so a fresh install fetches on
        // first open.
        return prefs.getBoolean("preLoad", false );
    }

    public void setPreLoaded( boolean isPreLoaded ) {

        prefs.edit().putBoolean("preLoad", isPreLoaded).apply();
    }
}
