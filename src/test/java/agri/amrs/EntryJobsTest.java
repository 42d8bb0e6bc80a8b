/*
 * Runs the entry screens end to end against the backend replacement. Each test logs in through
 * Flow as one role, walks to a form, fills and submits it, and then checks the toast, whether the
 * screen closed and the rows the Store holds. Store.table returns rows as string maps, which are
 * filtered by today's date and the ids of the test users. Failure cases use Flow.failing to fail
 * one request path and expect the ERROR text. The turned cases rotate a screen in the middle of a
 * request and expect its loading dialog to close with it.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.backend.Store;

/** Data entry jobs from Login: RM arrival and prices, US arrival and its report, adding a cold storage. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @Test
    public void rmArrivalSavedThenUpdated() throws Exception {
        Activity home = Flow.login("rmstaff");
        // The second save for the same RM, crop and day is an update: the toast changes and rmRows
        // still finds a single row.
        assertEquals("RM Arrival Saved", saveRm(home, "1200", "5400", "5600", "6000"));
        assertEquals("RM Arrival Updated", saveRm(home, "900", "5500", "5700", "6100"));
        // var_id 61 is the id these MCU 5 saves are expected to carry.
        List<Map<String, String>> rows = rmRows("61");
        assertEquals(1, rows.size());
        // The one remaining row must hold the second save's figures, along with reg_id 502 and
        // crop_id 6.
        assertEquals("900 5500 5700 6100 502 6", String.join(" ", rows.get(0).get("arrival"), rows.get(0).get("min"),
                rows.get(0).get("modal"), rows.get(0).get("max"), rows.get(0).get("reg_id"), rows.get(0).get("crop_id")));
    }

    @Test
    public void rmMaxNotAboveMinSendsNothing() throws Exception {
        Activity entry = rmEntry(Flow.login("rmstaff"), "Suvin");
        // Fields are filled in the order arrival, min, modal, max, as in saveRm; here max equals
        // min, so the save is refused.
        Flow.fill(entry, "100", "5000", "5000", "5000");
        Flow.click(entry, R.id.btn_save);
        assertEquals("Max Price Should be Greater than Min Price", ShadowToast.getTextOfLatestToast());
        // No row for var_id 62 today shows that nothing reached the backend.
        assertTrue(!entry.isFinishing() && rmRows("62").isEmpty());
        // An empty max must be refused in the same way as a max equal to min.
        Flow.type(entry, R.id.max_price, "");
        Flow.click(entry, R.id.btn_save);
        assertEquals("Max Price Should be Greater than Min Price", ShadowToast.getTextOfLatestToast());
        assertTrue(!entry.isFinishing() && rmRows("62").isEmpty());
    }

    @Test
    public void usArrivalSavedUpdatedAndReported() throws Exception {
        Activity home = Flow.login("usstaff");
        assertEquals("US Arrival Saved", Flow.saveUs(home, "400", "150", "25000", "12", "300"));
        assertEquals("US Arrival Updated", Flow.saveUs(home, "450", "150", "25000", "12", "300"));
        // Exactly one row today for US 201 proves the update replaced the first save.
        assertEquals(1, Store.table("us_arrivals").stream()
                .filter(r -> r.get("date").equals(Flow.today()) && r.get("us_id").equals("201")).count());
        // Each field shows a label line, a unit line and the figure, joined here by the usReport
        // helper.
        assertEquals("VEG \n ARRIVAL(KG) \n450|FRUIT \n ARRIVAL(KG) \n150|VALUE \n (Rs) \n25000|FARMERS \n (Nos) \n12|"
                + "CONSUMERS \n (Nos) \n300", usReport(home));
    }

    @Test
    public void usReportOfUsWithNoEntryShowsNull() throws Exception {
        Activity home = Flow.login("usstaff");
        // Another US's staff: the first US the backend holds no figures of today.
        String us = Stream.of("201", "202", "203", "204", "205").filter(id -> Store.table("us_arrivals").stream()
                .noneMatch(r -> r.get("date").equals(Flow.today()) && r.get("us_id").equals(id))).findFirst().get();
        home.getSharedPreferences("AMRS", Context.MODE_PRIVATE).edit().putString("master_us_id", us).commit();
        // With no figures, each field shows the word null after its label, preceded by a space.
        assertEquals("VEG \n ARRIVAL(KG) \n null|FRUIT \n ARRIVAL(KG) \n null|VALUE \n (Rs) \n null|FARMERS \n (Nos) \n null|"
                + "CONSUMERS \n (Nos) \n null", usReport(home));
    }

    @Test
    public void failedUsReportClosesLoading() throws Exception {
        Activity home = Flow.login("usstaff");
        // Flow.failing makes the us_report path fail while the lambda runs, and the test expects
        // ERROR from it.
        assertEquals("ERROR", Flow.failing("MRS/registration/us_report", () -> {
            Flow.click(home, R.id.btn_report);
            return Flow.next(home);
        }));
        // A session without a US id: the backend answers the report with its error text.
        home.getSharedPreferences("AMRS", Context.MODE_PRIVATE).edit().remove("master_us_id").commit();
        Flow.click(home, R.id.btn_report);
        Flow.next(home);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The test passes once the loading dialog is no longer showing after the error reply.
        Flow.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void coldStorageSavedForCommittee() throws Exception {
        Activity add = coldForm();
        // nanoTime makes the name unique, so the filter below finds this run's row even if rows
        // from earlier runs remain.
        String name = "Kinathukadavu Cold Storage " + System.nanoTime();
        Flow.type(add, R.id.place_cold_storage, name);
        Flow.pick(add, R.id.year_of_cons, "2019");
        Flow.pick(add, R.id.capacity, "1000 MT");
        Flow.pick(add, R.id.scheme, "NADP");
        Flow.click(add, R.id.add_coldstorage);
        // The form finishes only after the save reply, so the toast and Store checks come after
        // it.
        Flow.waitFor(add::isFinishing);
        assertEquals("Cold Storage Saved", ShadowToast.getTextOfLatestToast());
        Map<String, String> row = Store.table("cold_storages").stream()
                .filter(r -> r.get("cold_storage_name").equals(name)).findFirst().get();
        // The expected committee id and the ids of the options picked above are joined into one
        // string, so a single assertion checks all four.
        assertEquals("1 2 2 2019", String.join(" ", row.get("committee_id"), row.get("scheme_id"), row.get("capacity_id"),
                row.get("years_of_cons")));
    }

    @Test
    public void coldStorageWithoutNameIsRefused() throws Exception {
        Activity add = coldForm();
        // The same row count before and after the click proves the empty name sent nothing.
        int before = Store.table("cold_storages").size();
        Flow.click(add, R.id.add_coldstorage);
        assertEquals("ERROR : Please Enter Place Name", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing() && Store.table("cold_storages").size() == before);
    }

    @Test
    public void coldStorageNameKeptWhole() throws Exception {
        Activity add = coldForm();
        // Ampersand, equals sign, percent sign, plus sign and Tamil letters all have meaning in
        // form encoding, so the stored name must match the typed one exactly.
        String name = "Sri Murugan & Sons = 50% + குளிர்பதன கிடங்கு " + System.nanoTime();
        Flow.type(add, R.id.place_cold_storage, name);
        Flow.click(add, R.id.add_coldstorage);
        Flow.waitFor(add::isFinishing);
        assertTrue(Store.table("cold_storages").stream().anyMatch(r -> r.get("cold_storage_name").equals(name)));
    }

    @Test
    public void aFailedSaveClosesLoadingAndSaysError() throws Exception {
        Activity entry = rmEntry(Flow.login("rmstaff"), "Suvin");
        Flow.fill(entry, "100", "5000", "5200", "5400");
        // The save runs while rm_save fails, and the form must stay open afterwards.
        assertEquals("ERROR", Flow.failing("MRS/registration/rm_save", () -> entry.findViewById(R.id.btn_save).performClick()));
        assertTrue(!entry.isFinishing());

        // A new login as the US role reaches the second save path; the committee form below covers
        // the third.
        Activity home = Flow.login("usstaff");
        Flow.click(home, R.id.btn_arr);
        Activity us = Flow.next(home);
        assertEquals("ERROR", Flow.failing("MRS/registration/us_save", () -> us.findViewById(R.id.btn_us_save).performClick()));
        assertTrue(!us.isFinishing());

        Activity add = coldForm();
        Flow.type(add, R.id.place_cold_storage, "Anaimalai Cold Storage");
        assertEquals("ERROR", Flow.failing("MRS/registration/cold_storage_save",
                () -> add.findViewById(R.id.add_coldstorage).performClick()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aScreenTurnedWhileSavingOrLoadingClosesItsLoadingWithIt() throws Exception {
        Activity entry = rmEntry(Flow.login("rmstaff"), "Suvin");
        Flow.fill(entry, "100", "5000", "5200", "5400");
        assertFalse(Flow.turnedWhileSending("MRS/registration/rm_save", entry, R.id.btn_save));
        Activity home = Flow.login("usstaff");
        // Runs the same check for the US report screen while its data loads.
        assertFalse(Flow.turnedWhileLoading(ReportUsActivity.class));
        Flow.click(home, R.id.btn_arr);
        Activity us = Flow.next(home);
        assertFalse(Flow.turnedWhileSending("MRS/registration/us_save", us, R.id.btn_us_save));
        Activity add = coldForm();
        Flow.type(add, R.id.place_cold_storage, "Anaimalai Cold Storage");
        assertFalse(Flow.turnedWhileSending("MRS/registration/cold_storage_save", add, R.id.add_coldstorage));
    }

    /** The form opened a second time lists each capacity and scheme once. */
    @Test
    public void coldFormOpenedAgainListsEachOptionOnce() throws Exception {
        coldForm();
        Activity again = coldForm();
        // Three entries are expected in each spinner; options added a second time would raise the
        // count.
        assertEquals(3, ((Spinner) again.findViewById(R.id.capacity)).getCount());
        assertEquals(3, ((Spinner) again.findViewById(R.id.scheme)).getCount());
    }

    /** The committee login's add-cold-storage form. */
    private static Activity coldForm() throws Exception {
        // The committee role's home holds btn_add_cold, which RegulatedCOMActivity sends to
        // AddColdStorage.
        Activity home = Flow.login("committee");
        Flow.click(home, R.id.btn_add_cold);
        return Flow.next(home);
    }

    /** The five figures the US report shows, joined by |. */
    private static String usReport(Activity home) throws Exception {
        Flow.click(home, R.id.btn_report);
        Activity report = Flow.next(home);
        int[] ids = {R.id.veg_arrival, R.id.fruit_arrival, R.id.value, R.id.no_of_farmers, R.id.no_of_consumers};
        // Waits until the consumers field has text, which the test takes as the sign that the
        // reply has been shown.
        Flow.waitFor(() -> ((TextView) report.findViewById(ids[4])).length() > 0);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // A separator goes before every value but the first.
            out.append(out.length() > 0 ? "|" : "").append(Flow.text(report, id));
        }
        return out.toString();
    }

    /** Opens the entry form of a Cotton variety from the RM home. */
    private static Activity rmEntry(Activity home, String variety) throws Exception {
        Flow.click(home, R.id.btn_arr);
        Activity arrival = Flow.next(home);
        Flow.pick(arrival, R.id.crop, "Cotton");
        Flow.pick(arrival, R.id.variety, variety);
        Flow.click(arrival, R.id.btn_add_arr);
        return Flow.next(arrival);
    }

    /** Saves an arrival of Cotton (MCU 5) and returns the toast once the form has closed. */
    private static String saveRm(Activity home, String arrival, String min, String modal, String max) throws Exception {
        Activity entry = rmEntry(home, "MCU 5");
        Flow.fill(entry, arrival, min, modal, max);
        Flow.click(entry, R.id.btn_save);
        // The toast is read only after the form closes, so it is the toast of the save.
        Flow.waitFor(entry::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Today's arrivals the backend holds for RM 101 and the variety. */
    private static List<Map<String, String>> rmRows(String variety) {
        List<Map<String, String>> rows = Store.table("rm_arrivals");
        // Keeps only today's rows for rm_id 101 and the given var_id.
        rows.removeIf(r -> !(r.get("date").equals(Flow.today()) && r.get("rm_id").equals("101") && r.get("var_id").equals(variety)));
        return rows;
    }
}
