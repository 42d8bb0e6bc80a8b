package agri.amrs;

import android.content.Context;

/**
 * DatabaseManager keeps this as its SQLiteOpenHelper. The file name and version 1 are fixed here.
 */
public class DatabaseHelper extends b.c.a.a_2 {
    public DatabaseHelper(Context context) {
        super(context, "AMRS9b.sqlite", null, 1);
    }
}
