/*
 * Opens the app's bundled SQLite asset file through SQLiteAssetHelper, at version 1.
 */
package agri.amrs;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    public DatabaseHelper(Context context) {
        super(context, "AMRS9b.sqlite", null, 1);
    }
}
