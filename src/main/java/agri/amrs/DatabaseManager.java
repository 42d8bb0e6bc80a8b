/*
 * Loads lookup tables from the bundled database into in-memory lists that back the app's pickers.
 * One shared instance holds the helper, and open must run before any load or query because each of
 * them uses the database field that open sets. Each load method runs a query, walks the cursor and
 * fills a pair of lists: CodeNameEntry objects with a code and a name, and a plain list of names
 * at the same indexes. A position picked in a name list therefore finds its code at the same index
 * in the entry list. Some loads clear the lists first and some append, and the WithSelect variants
 * put a "SELECT" placeholder with code "0" at index 0.
 */
package agri.amrs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManager {
    /**
     * Every load adds to both lists of a pair at the same index, so entry i in capacities has the
     * name that capacityNames holds at i. These fields are package-visible and filled in place, so
     * readers see whatever the latest load left.
     */
    ArrayList<CodeNameEntry> capacities = new ArrayList<>();
    ArrayList<String> capacityNames = new ArrayList<>();
    ArrayList<CodeNameEntry> schemes = new ArrayList<>();
    ArrayList<String> schemeNames = new ArrayList<>();
    ArrayList<CodeNameEntry> districts = new ArrayList<>();
    ArrayList<String> districtNames = new ArrayList<>();
    ArrayList<CodeNameEntry> committees = new ArrayList<>();
    ArrayList<String> committeeNames = new ArrayList<>();
    ArrayList<CodeNameEntry> usEntries = new ArrayList<>();
    ArrayList<String> usNames = new ArrayList<>();
    ArrayList<CodeNameEntry> rmEntries = new ArrayList<>();
    ArrayList<String> rmNames = new ArrayList<>();
    ArrayList<CodeNameEntry> designations = new ArrayList<>();
    ArrayList<String> designationNames = new ArrayList<>();
    ArrayList<CodeNameEntry> cropEntries = new ArrayList<>();
    ArrayList<String> cropNames = new ArrayList<>();
    ArrayList<CodeNameEntry> varieties = new ArrayList<>();
    ArrayList<String> varietyNames = new ArrayList<>();

    /**
     * Set on the first getInstance call and kept in the static field, so later calls get the same
     * object and their context is not used.
     */
    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    /**
     * Only builds the helper here; no database is opened until open() runs.
     */
    private DatabaseManager(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void open() {
        // On first use the asset helper copies the bundled database file into place before opening
        // it.
        database = helper.getWritableDatabase();
    }

    public void close() {
        // Does nothing if open was never called. After close the field still holds the closed
        // database, so a load fails until open runs again.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Clears both lists first, so calling it again does not list any row twice.
     */
    public void loadCapacities() {
        // Columns are read by position: the code comes from column 0 and the name from column 1.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_amrs_capacity", null);
        cursor.moveToFirst();
        this.capacities.clear();
        capacityNames.clear();
        // i counts the rows so that both lists get the same index. The lists were just cleared, so
        // add(i, …) appends.
        int i = 0;
        // moveToFirst returns false for an empty table, and then both lists stay empty.
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry capacity = new CodeNameEntry();
                capacity.setCode(cursor.getString(0));
                capacity.setName(cursor.getString(1));
                this.capacities.add(i, capacity);
                capacityNames.add(i, cursor.getString(1));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Appends without clearing first, so calling it twice gives every row twice.
     */
    public void loadCommittees() {
        // Codes come from column 1 and names from column 2, not from columns 0 and 1 as in
        // loadCapacities.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_comm", null);
        cursor.moveToFirst();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newCommittee = new CodeNameEntry();
                newCommittee.setCode(cursor.getString(1));
                newCommittee.setName(cursor.getString(2));
                committees.add(i, newCommittee);
                committeeNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Rebuilds the committee lists with a placeholder first. It clears both lists, puts code "0"
     * and name "SELECT" at index 0, and then adds the table rows from index 1. With three rows in
     * tbl_comm the lists hold four entries, and table row k sits at index k+1.
     */
    public void loadCommitteesWithSelect() {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_comm", null);
        cursor.moveToFirst();
        committees.clear();
        committeeNames.clear();

        CodeNameEntry selectCommittee = new CodeNameEntry();
        selectCommittee.setCode("0");
        selectCommittee.setName("SELECT");
        committees.add(0, selectCommittee);
        committeeNames.add(0, "SELECT");

        // Starts at 1 so that the table rows follow the placeholder.
        int i = 1;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newCommittee = new CodeNameEntry();
                newCommittee.setCode(cursor.getString(1));
                newCommittee.setName(cursor.getString(2));
                committees.add(i, newCommittee);
                committeeNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Makes a two-step lookup: it reads the crop_ids text from the district's row in
     * dist_crop_master and pastes it into an IN(...) list against master_crop. If the district has
     * no row there, getString on the empty cursor throws.
     */
    public void loadCropsByDistrict(String districtCode) {
        Cursor cursor = database.rawQuery("SELECT crop_ids FROM dist_crop_master WHERE dist_id=" + districtCode, null);
        cursor.moveToFirst();
        // Only the first matching row's value is used. It goes into the next query unchanged, so
        // it has to be a comma-separated id list that SQL accepts inside IN(...).
        String cropIds = cursor.getString(0);
        cursor.close();
        Log.i("QUERY", "SELECT * FROM master_crop WHERE id IN(" + cropIds + ")");
        // Codes come from column 0 and names from column 1, as in loadCapacities.
        cursor = database.rawQuery("SELECT * FROM master_crop WHERE id IN(" + cropIds + ")", null);
        cursor.moveToFirst();
        cropEntries.clear();
        cropNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newCrop = new CodeNameEntry();
                newCrop.setCode(cursor.getString(0));
                newCrop.setName(cursor.getString(1));
                cropEntries.add(i, newCrop);
                cropNames.add(i, cursor.getString(1));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void loadCrops() {
        // Uses a fixed id list in place of a district filter. The query has no ORDER BY, so rows
        // come back in whatever order SQLite returns, not in the order of the list.
        Cursor cursor = database.rawQuery("SELECT * FROM master_crop WHERE id IN (1,6,3,188,147,8,9,12,22,23,25,99,26,124,31,90,138,246,4,10,11,91,88,248,255,59,151,14,57,5,128,100,24,247,28,70,69,74,249,254,250,52,54,53,56,84,92,136,251,252,253)", null);
        cursor.moveToFirst();
        cropEntries.clear();
        cropNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newCrop = new CodeNameEntry();
                newCrop.setCode(cursor.getString(0));
                newCrop.setName(cursor.getString(1));
                cropEntries.add(i, newCrop);
                cropNames.add(i, cursor.getString(1));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * The workplace value is passed as a bound "?" argument and must match exactly. Codes come
     * from column 0 and names from column 2.
     */
    public void loadDesignations(String workplace) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_designation WHERE workplace=?", new String[]{workplace});
        cursor.moveToFirst();
        this.designations.clear();
        designationNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newDesignation = new CodeNameEntry();
                newDesignation.setCode(cursor.getString(0));
                newDesignation.setName(cursor.getString(2));
                this.designations.add(i, newDesignation);
                designationNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Appends without clearing, like loadCommittees, so a second call lists every district twice.
     */
    public void loadDistricts() {
        Cursor cursor = database.rawQuery("SELECT * FROM master_district", null);
        cursor.moveToFirst();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newDistrict = new CodeNameEntry();
                newDistrict.setCode(cursor.getString(0));
                newDistrict.setName(cursor.getString(1));
                this.districts.add(i, newDistrict);
                districtNames.add(i, cursor.getString(1));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns dist_name from the first matching row. If no row matches, getString on the empty
     * cursor throws.
     */
    public String getDistrictName(String districtCode) {
        Cursor cursor = database.rawQuery("SELECT dist_name FROM master_district WHERE dist_id=" + districtCode, null);
        cursor.moveToFirst();
        String districtName = cursor.getString(0);
        cursor.close();
        return districtName;
    }

    public void loadRmsByDistrict(String districtCode) {
        // Clears first. Codes come from column 0 and names from column 2.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_rm WHERE dist_id=" + districtCode, null);
        cursor.moveToFirst();
        rmEntries.clear();
        rmNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newRm = new CodeNameEntry();
                newRm.setCode(cursor.getString(0));
                newRm.setName(cursor.getString(2));
                rmEntries.add(i, newRm);
                rmNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void loadRmsWithSelect(String districtCode) {
        // Uses the same layout as loadCommitteesWithSelect: "SELECT" with code "0" at index 0,
        // then the district's rows. A district with no rows leaves only the placeholder.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_rm WHERE dist_id=" + districtCode, null);
        cursor.moveToFirst();
        rmEntries.clear();
        rmNames.clear();

        CodeNameEntry selectRm = new CodeNameEntry();
        selectRm.setCode("0");
        selectRm.setName("SELECT");
        rmEntries.add(0, selectRm);
        rmNames.add(0, "SELECT");

        int i = 1;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newRm = new CodeNameEntry();
                newRm.setCode(cursor.getString(0));
                newRm.setName(cursor.getString(2));
                rmEntries.add(i, newRm);
                rmNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Clears first, like loadCapacities. Codes come from column 0 and names from column 1.
     */
    public void loadSchemes() {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "tbl_amrs_scheme", null);
        cursor.moveToFirst();
        this.schemes.clear();
        schemeNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newScheme = new CodeNameEntry();
                newScheme.setCode(cursor.getString(0));
                newScheme.setName(cursor.getString(1));
                this.schemes.add(i, newScheme);
                schemeNames.add(i, cursor.getString(1));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void loadUsByDistrict(String districtCode) {
        // Same layout as loadRmsByDistrict, but read from tbl_us: it clears first, takes the code
        // from column 0 and the name from column 2.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_us WHERE dist_id=" + districtCode, null);
        cursor.moveToFirst();
        usEntries.clear();
        usNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newUs = new CodeNameEntry();
                newUs.setCode(cursor.getString(0));
                newUs.setName(cursor.getString(2));
                usEntries.add(i, newUs);
                usNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void loadVarieties(String cropCode) {
        // Loads the varieties of one crop: it clears first, takes the code from column 0 and the
        // name from column 2.
        Cursor cursor = database.rawQuery("SELECT * FROM master_variety WHERE crop_id=" + cropCode, null);
        cursor.moveToFirst();
        this.varieties.clear();
        varietyNames.clear();
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                CodeNameEntry newVariety = new CodeNameEntry();
                newVariety.setCode(cursor.getString(0));
                newVariety.setName(cursor.getString(2));
                this.varieties.add(i, newVariety);
                varietyNames.add(i, cursor.getString(2));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
