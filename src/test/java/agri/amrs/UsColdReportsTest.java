/*
 * Runs the US and cold storage report screens end to end against the Store tables, and computes
 * expected figures from those tables rather than from fixed numbers. Most tests first save or read
 * rows through Flow.saveUs or Store.table. They then reach a screen through usReport or Flow.from,
 * wait for its loading dialog with loaded, and compare Flow.texts or single view texts. total and
 * reported recompute what the screens should show for today's us_arrivals rows. The failure tests
 * hand Flow.failing an endpoint path and the action that calls it, and expect ERROR back.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.backend.Store;

/**
 * US daily and not-reported reports, US approvals, short notes pages, cold storage reports and the
 * monthly download, run from Login against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UsColdReportsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void usDailyReportTotalsTheDayByDistrictAndUs() throws Exception {
        // usstaff2 saves one day's entry. Divided as total divides them, 1250 / 1000 gives 1.25
        // MT, 340 gives 0.34 MT, 56000 / 100000 gives 0.56 Lakhs, and the counts 12 and 150 stay
        // as they are.
        Flow.saveUs(Flow.login("usstaff2"), "1250", "340", "56000", "12", "150");
        Activity report = usReport("state");
        // Confirming the picker without changing it reloads the report for the date it opened on.
        // assertFigures then sums today's rows of every US.
        Flow.click(report, R.id.txt_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded();
        assertFigures(report, null);

        // Drills down to the districts list, then Coimbatore's US list, where the Singanallur row
        // must end with the five figures saved above.
        Flow.click(report, R.id.btn_dist);
        Activity districts = Flow.next(report);
        loaded();
        Activity uss = Flow.tap(districts, "Coimbatore");
        loaded();
        assertTrue(Flow.texts(Flow.row(uss, "Singanallur US")).endsWith("1.25 MT\n0.34 MT\n0.56 Lakhs\n12 Nos\n150 Nos\n"));

        // A day no US reported (the backend answers []) shows no figures, not the last day's.
        Flow.click(report, R.id.txt_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded();
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        // All five figure views must be emptied rather than keep the previous load's values.
        for (int id : new int[]{R.id.veg_arrival, R.id.fruit_arrival, R.id.value, R.id.no_of_farmers, R.id.no_of_consumers})
            assertEquals("", Flow.text(report, id));
    }

    @Test
    public void usNotReportedCountsSilentUssPerDistrict() throws Exception {
        Flow.saveUs(Flow.login("usstaff2"), "1250", "340", "56000", "12", "150");
        Activity report = usReport("state");
        Flow.click(report, R.id.btn_abs);
        Activity absent = Flow.next(report);
        loaded();
        // Counts how many of US 201 and 202 have no entry today. The district row must carry that
        // count, and when both have reported, no row may carry a count of 0.
        int silent = (reported("201") ? 0 : 1) + (reported("202") ? 0 : 1);
        String texts = Flow.texts(absent);
        assertEquals(silent > 0, texts.contains("K. Ramesh\nCoimbatore\n9840000501\n" + silent + "\n"));
        // This row has an empty field between the names and the count of 1, so the screen must
        // still list a district whose third field is blank.
        assertTrue(texts.contains("Salem\nSalem\n\n1\n"));
    }

    @Test
    public void usApprovalsListPendingRegistrations() throws Exception {
        Activity home = Flow.login("state");
        Activity approve = Flow.open(new Intent(home, COMApproveUSActivity.class));
        loaded();
        String texts = Flow.texts(approve);
        // Indexed by unit_id minus 201, so unit 201 reads element 0. A unit_id outside 201 to 205
        // would throw ArrayIndexOutOfBoundsException.
        String[] districtOfUs = {"Coimbatore", "Coimbatore", "Madurai", "Salem", "Thanjavur"};
        for (Map<String, String> r : Store.table("registrations")) {
            // Only US registrations count, and each must be listed exactly when its status is
            // pending.
            if (!r.get("type").equals("us")) continue;
            String shown = r.get("name") + "\n" + r.get("mobile_number") + "\n" + districtOfUs[Integer.parseInt(r.get("unit_id")) - 201];
            assertEquals(r.get("status").equals("pending"), texts.contains(shown));
        }
    }

    @Test
    public void failedApprovalLoadAndDecisionCloseLoadingAndSayErrorThenARetryDecides() throws Exception {
        Activity home = Flow.login("state");
        // The first open fails on the details endpoint. A second open without the failure loads
        // the list used below.
        assertEquals("ERROR", Flow.failing("MRS/registration/approve_det_us", () -> Flow.open(new Intent(home, COMApproveUSActivity.class))));
        Activity approve = Flow.open(new Intent(home, COMApproveUSActivity.class));
        loaded();
        View approveRani = Flow.row(approve, "D. Rani").findViewById(R.id.btn_approve);
        // A failed decision must report ERROR and keep the row, so the same button can be clicked
        // again.
        assertEquals("ERROR", Flow.failing("MRS/registration/check_approve_rm", approveRani::performClick));
        // The retry succeeds: it toasts APPROVED, marks the row approved in Store, finishes this
        // screen and starts a fresh COMApproveUSActivity.
        approveRani.performClick();
        Activity again = Flow.next(approve);
        assertEquals("APPROVED", ShadowToast.getTextOfLatestToast());
        assertEquals("approved", Store.table("registrations").stream().filter(r -> r.get("name").equals("D. Rani")).findFirst().get().get("status"));
        assertTrue(approve.isFinishing());
        assertTrue(again instanceof COMApproveUSActivity);
    }

    @Test
    public void desg6SeesItsOwnDistrict() throws Exception {
        Activity report = usReport("district");
        // The desg "6" user cannot pick a date, and the figures cover only US 203.
        assertEquals(View.INVISIBLE, report.findViewById(R.id.txt_date).getVisibility());
        assertFigures(report, "203");

        Flow.click(report, R.id.btn_dist);
        Activity uss = Flow.next(report);
        assertTrue(uss instanceof COMUSReportUSActivity);
        loaded();
        // Passing "203" to total limits every sum to that US's entries for today.
        assertTrue(Flow.texts(Flow.row(uss, "Anna Nagar US")).endsWith(total("veg_arr", 1000, "203") + " MT\n"
                + total("fruit_arr", 1000, "203") + " MT\n" + total("value", 100000, "203") + " Lakhs\n"
                + total("no_of_farmer", 1, "203") + " Nos\n" + total("no_of_consumer", 1, "203") + " Nos\n"));

        Flow.click(report, R.id.btn_abs);
        Activity absent = Flow.next(report);
        assertTrue(absent instanceof DistrictActivity);
        loaded();
        // The not-reported list must name the US exactly when it has no entry today.
        assertEquals(!reported("203"), Flow.texts(absent).contains("Anna Nagar US"));

        Activity approve = Flow.open(new Intent(report, COMApproveUSActivity.class));
        loaded();
        String texts = Flow.texts(approve);
        // Only pending US registrations of unit 203 may be listed, and they show the US name where
        // the state view shows the district.
        for (Map<String, String> r : Store.table("registrations"))
            if (r.get("type").equals("us")) assertEquals(r.get("status").equals("pending") && r.get("unit_id").equals("203"),
                    texts.contains(r.get("name") + "\n" + r.get("mobile_number") + "\nAnna Nagar US"));
    }

    @Test
    public void shortNotesAndListsLoadTheirPages() throws Exception {
        Activity us = Flow.login("district");
        Flow.click(us, R.id.imgbtn_shortnotes);
        // page reads the address the opened web screen loaded, so each button is checked by where
        // it points.
        assertEquals("https://www.market-portal.example/MRS/registration/short_notes/US", page(Flow.next(us)));
        Flow.click(us, R.id.btn_list_us);
        assertEquals("https://www.market-portal.example/MRS/registration/us_list", page(Flow.next(us)));

        Activity home = Flow.login("state");
        Flow.click(home, R.id.imgbtn_report);
        Activity reports = Flow.next(home);
        Flow.click(reports, R.id.btn_img_cs);
        Activity cold = Flow.next(reports);
        Flow.click(cold, R.id.imgbtn_shortnotes);
        assertEquals("https://www.agrimark.tn.gov.in/MRS/registration/short_notes/CS", page(Flow.next(cold)));
        Flow.click(cold, R.id.btn_more);
        assertEquals("https://www.agrimark.tn.gov.in/MRS/registration/cold_storage", page(Flow.next(cold)));
    }

    @Test
    public void coldStorageSummaryAndWeeklyTables() throws Exception {
        Activity committee = Flow.login("committee");
        Flow.click(committee, R.id.btn_add_cold);
        Activity add = Flow.next(committee);
        Flow.type(add, R.id.place_cold_storage, "Kinathukadavu Cold Storage");
        Flow.click(add, R.id.add_coldstorage);
        Flow.waitFor(add::isFinishing);

        // Tile 2 of the state home opens the cold storage report.
        Activity cold = Flow.from(Flow.login("state"), 2);
        loaded();
        // Counted after the add above, so it includes the new storage. With only one storage
        // reporting in week 1, YET TO REPORT must be all the others.
        int storages = Store.table("cold_storages").size();
        // Weekly figures come from the seed only (the app saves none): week 1 has storage 1 alone.
        String texts = Flow.texts(cold);
        // Each string is asserted with itself as the message, so a failure names the missing
        // piece.
        for (String s : new String[]{"FN NAME : Week 1", "COLD STORAGE WISE : 1", "COMMITEE WISE : 1", "YET TO REPORT : " + (storages - 1),
                "(MT) \n 260", "(Rs) \n 52000", "(MT) \n 80", "(Rs) \n 16000"})
            assertTrue(s, texts.contains(s));

        Flow.click(cold, R.id.btn_comm_wise);
        Activity comm = Flow.next(cold);
        loaded();
        assertTrue(Flow.texts(comm).contains("1\nCoimbatore Market Committee\n120\n120\n24000\n24000\n2\nMadurai Market Committee\n60\n60\n12000\n12000\n"));

        Flow.click(cold, R.id.btn_not_reported);
        Activity notReported = Flow.next(cold);
        loaded();
        // The table must have one more row than the storages left after two are taken away, so
        // adding a storage adds exactly one row.
        assertEquals(storages - 2 + 1, ((TableLayout) notReported.findViewById(R.id.myTable)).getChildCount());
        assertTrue(Flow.texts(notReported).contains("Kinathukadavu Cold Storage\nCoimbatore Market Committee\n"));
    }

    @Test
    public void coldWeekChangeReloadsTheTable() throws Exception {
        Activity cold = Flow.from(Flow.login("state"), 2);
        Flow.click(cold, R.id.btn_cold_wise);
        Activity table = Flow.next(cold);
        loaded();
        assertTrue(Flow.texts(table).contains("Madurai Cold Storage\n1000 MT\n60\n60\n12000\n12000\n"));
        // Picking Week 1 must reload the table with that week's rows and drop the Madurai row
        // shown before.
        Flow.pick(table, R.id.week_no, "Week 1");
        Flow.waitFor(() -> Flow.texts(table).contains("1\nPollachi Cold Storage\n500 MT\n80\n200\n16000\n40000\n"));
        assertFalse(Flow.texts(table).contains("Madurai Cold Storage"));
    }

    @Test
    public void monthlyDownloadHandsPdfAddressToViewer() throws Exception {
        Activity home = Flow.login("state");
        Flow.click(home, R.id.imgbtn_report);
        Activity reports = Flow.next(home);
        Flow.click(reports, R.id.btn_download);
        Activity download = Flow.next(reports);
        Flow.pick(download, R.id.crop, "Groundnut");
        Flow.pick(download, R.id.commitee, "Coimbatore Market Committee");
        Flow.pick(download, R.id.rm, "Pollachi RM");
        Flow.pick(download, R.id.year, "2025");
        Flow.pick(download, R.id.month, "March");
        String pdf = "https://www.agrimark.tn.gov.in/MRS/registration/download_pdf/2025/3/4/";
        // With an RM chosen, its code ends the address.
        assertEquals(pdf + "101", viewed(download));
        // Choosing SELECT must drop the RM code and leave the address ending in a slash.
        Flow.pick(download, R.id.rm, "SELECT");
        assertEquals(pdf, viewed(download));
    }

    @Test
    public void failedUsAndColdLoadsCloseLoadingAndSayError() throws Exception {
        Activity us = Flow.from(Flow.login("state"), 1);
        Activity[] report = new Activity[1];
        // Each call fails one endpoint while the button or tap runs. The one-slot array lets the
        // lambda hand the opened screen out, since a lambda cannot assign a local.
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_us_daily", () -> report[0] = Flow.from(us, R.id.btn_reports_us)));
        assertEquals("ERROR", Flow.failing("MRS/registration/us_not_report", () -> Flow.from(report[0], R.id.btn_abs)));
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_us_daily_dist", () -> Flow.from(report[0], R.id.btn_dist)));
        // Opened again without a failure, so the district list loads and can be tapped.
        Activity districts = Flow.from(report[0], R.id.btn_dist);
        loaded();
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_us_daily_us", () -> Flow.tap(districts, "Madurai")));
        Activity district = usReport("district");
        assertEquals("ERROR", Flow.failing("MRS/registration/us_not_report_dist", () -> Flow.from(district, R.id.btn_abs)));

        Activity home = Flow.login("state");
        Activity[] cold = new Activity[1];
        assertEquals("ERROR", Flow.failing("MRS/registration/get_cold_storage_report", () -> cold[0] = Flow.from(home, 2)));
        assertEquals("ERROR", Flow.failing("MRS/registration/get_cold_wise_report", () -> Flow.from(cold[0], R.id.btn_cold_wise)));
        assertEquals("ERROR", Flow.failing("MRS/registration/get_comm_wise_report", () -> Flow.from(cold[0], R.id.btn_comm_wise)));
        assertEquals("ERROR", Flow.failing("MRS/registration/get_cold_not_report", () -> Flow.from(cold[0], R.id.btn_not_reported)));
    }

    @Test
    public void aScreenTurnedWhileLoadingClosesItsLoadingWithIt() throws Exception {
        Activity home = Flow.login("state");
        // The message is the screen's simple name, so a failure says which screen kept its loading
        // dialog after being recreated mid-load.
        for (Class<? extends Activity> screen : Arrays.asList(COMUSReportActivity.class, COMUSReportDistActivity.class,
                COMUSReportUSActivity.class, DistrictActivity.class, USDetailsActivity.class, Cold_report.class))
            assertFalse(screen.getSimpleName(), Flow.turnedWhileLoading(screen));
        Activity cold = Flow.from(home, 2);
        loaded();
        // The same check for the cold-wise table, opened from a cold report that has finished
        // loading.
        assertFalse(Flow.turnedWhileLoading(() -> Flow.from(cold, R.id.btn_cold_wise)));
    }

    /** Logs in and opens the US daily report: the state home's US tile, or the desg "6" home, then its reports button. */
    private static Activity usReport(String user) throws Exception {
        Activity home = Flow.login(user);
        // A COMUSActivity home is already the US screen; any other home reaches it through tile 1.
        Activity us = home instanceof COMUSActivity ? home : Flow.from(home, 1);
        Flow.click(us, R.id.btn_reports_us);
        Activity report = Flow.next(us);
        loaded();
        return report;
    }

    /** Waits until the latest dialog (the screen's "Loading") is closed. */
    private static void loaded() {
        // Captures the dialog before waiting, so one shown later does not replace the one being
        // watched. If no dialog was ever shown, d is null and the condition throws
        // NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        Flow.waitFor(() -> !d.isShowing());
    }

    /** The five figures of the daily report against today's saved entries (us: one US, null: all). */
    private static void assertFigures(Activity report, String us) {
        // MT and lakhs figures divide by 1000 and 100000; the two counts divide by 1, which keeps
        // whole numbers unchanged.
        assertEquals(total("veg_arr", 1000, us) + " MT", Flow.text(report, R.id.veg_arrival));
        assertEquals(total("fruit_arr", 1000, us) + " MT", Flow.text(report, R.id.fruit_arrival));
        assertEquals(total("value", 100000, us) + " Lakhs", Flow.text(report, R.id.value));
        assertEquals(total("no_of_farmer", 1, us) + " Nos", Flow.text(report, R.id.no_of_farmers));
        assertEquals(total("no_of_consumer", 1, us) + " Nos", Flow.text(report, R.id.no_of_consumers));
    }

    /** A column of today's US entries summed and divided as the reports show it (MT, lakhs, to 3 places). */
    private static String total(String column, int per, String us) {
        // Sums as BigDecimal, so text amounts add without binary rounding.
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> e : Store.table("us_arrivals"))
            if (e.get("date").equals(Flow.today()) && (us == null || us.equals(e.get("us_id")))) sum = sum.add(new BigDecimal(e.get(column)));
        // Divides to three places with HALF_UP, then strips trailing zeros. For example, 56000 /
        // 100000 gives 0.560, which prints as 0.56, and a zero sum prints as 0.
        return sum.divide(BigDecimal.valueOf(per), 3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static boolean reported(String us) {
        // True when any row dated today carries that us_id; the amounts do not matter.
        return Store.table("us_arrivals").stream().anyMatch(e -> e.get("date").equals(Flow.today()) && e.get("us_id").equals(us));
    }

    /** Clicks download and returns the address of the ACTION_VIEW intent it starts. */
    private static String viewed(Activity download) {
        Flow.click(download, R.id.btn_download);
        // Removes the intent from the queue, so the second call in the test sees only its own
        // click.
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static String page(Activity notes) {
        // Returns the last address the screen's WebView was asked to load, read from its shadow.
        return shadowOf((WebView) notes.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
