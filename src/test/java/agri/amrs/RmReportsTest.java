/*
 * Robolectric tests of the regulated-market reports, each run from Login with the seeded state,
 * committee and RM staff users against the backend replacement. Tests drill from a crop or
 * district list into per-district and per-RM screens with Flow.tap, and compare what is shown with
 * figures recomputed from the Store's tables for today through kg, fee, silent and sum, so the
 * expectations follow the stored data rather than fixed totals. The tall-screen qualifier makes
 * the lists lay out every row, since Flow.row and Flow.tap only find rows that are laid out. Later
 * tests cover date changes, the committee's narrower view, failed requests and screens recreated
 * while loading.
 */
package agri.amrs;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.backend.Store;

/**
 * The regulated-market reports, each run from Login on the seeded users against the backend replacement
 * (on a tall screen, so that every row of a list is laid out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RmReportsTest {

    @Test
    public void arrivalsSavedByTwoRmsAreSummedThenSplitByDistrictAndRm() throws Exception {
        // Both RM users save an arrival for the same variety position, so the state totals below
        // include both saves as well as any seeded rows.
        save("rmstaff", 0, 1, "3000", "2000", "2400", "2200");
        save("rmstaff2", 0, 1, "2000", "2100", "2500", "2300");
        Activity crops = report("state", R.id.btn_arrivals);
        // The state crop list shows tonnes: mt moves the decimal point three places, so a total of
        // 5000 kg shows as 5 and 2500 kg as 2.5.
        assertThat(shown(crops), containsString("Paddy\nPonni\n" + mt(kg("12")) + " MT"));
        Activity dists = Flow.tap(crops, "Ponni");
        String s = shown(dists);
        // Each district row sums only its own RMs' rows, here ids 101 and 102 for one and 103 and
        // 104 for the other.
        assertThat(s, containsString("Coimbatore\nPonni\n" + mt(kg("12", "101", "102")) + " MT"));
        assertThat(s, containsString("Madurai\nPonni\n" + mt(kg("12", "103", "104")) + " MT"));
        Activity rms = Flow.tap(dists, "Madurai");
        s = shown(rms);
        // The RM level shows kilograms of a single RM, with no tonne conversion.
        assertThat(s, containsString("Usilampatti RM\nPonni\n" + kg("12", "103").toPlainString() + " Kg"));
        assertThat(s, not(containsString("Pollachi")));
    }

    @Test
    public void pricesShowMaxAndMinWithTheirRmsThenPerDistrictAndRm() throws Exception {
        save("rmstaff", 1, 1, "1000", "1500", "1900", "1700");
        save("rmstaff2", 1, 1, "800", "1600", "2000", "1800");
        Activity crops = report("state", R.id.btn_price);
        // The state row shows the lowest minimum with its RM (1500), the highest maximum with its
        // RM (2000), and 1750, the average of the two saved modal prices 1700 and 1800.
        assertThat(shown(crops), containsString("Maize(Hybrid)\n" + prices("1500\nPollachi RM", "2000\nUsilampatti RM", "1750")));
        Activity dists = Flow.tap(crops, "Maize(Hybrid)");
        String s = shown(dists);
        assertThat(s, containsString("Coimbatore\n" + prices("1500", "1900", "1700")));
        assertThat(s, containsString("Madurai\n" + prices("1600", "2000", "1800")));
        Activity rms = Flow.tap(dists, "Madurai");
        assertThat(shown(rms), containsString("Usilampatti RM\n" + prices("1600", "2000", "1800")));
    }

    @Test
    public void marketFeeTotalsSplitByDistrictAndRm() throws Exception {
        Activity staff = Flow.login("rmstaff");
        Flow.click(staff, R.id.btn_market);
        // The RM staff user's own market fee screen is expected to show the inside total over all
        // RMs.
        assertThat(shown(Flow.next(staff)), containsString("INSIDE COLLECTION \n (Rs) \n" + fee("inside")));
        Activity fees = report("state", R.id.btn_marketfee);
        String s = shown(fees);
        assertThat(s, containsString("INSIDE COLLECTION \n (Rs) \n" + fee("inside")));
        assertThat(s, containsString("OUTSIDE COLLECTION \n (Rs) \n" + fee("outside")));
        assertThat(s, containsString("Coimbatore\nINSIDE COLLECTION \n (Rs) \n" + fee("inside", "101", "102")));
        Activity rms = Flow.tap(fees, "Coimbatore");
        assertThat(shown(rms), containsString("Pollachi RM\nINSIDE COLLECTION \n (Rs) \n" + fee("inside", "101")
                + "\nOUTSIDE COLLECTION \n (Rs) \n" + fee("outside", "101")));
    }

    @Test
    public void notReportedCountsEachCommitteesSilentRms() throws Exception {
        Activity staff = Flow.login("rmstaff");
        Flow.click(staff, R.id.btn_report);
        String s = shown(Flow.next(staff));
        // The committee's name appears twice, then an empty line, then its count of RMs with no
        // arrival today.
        assertThat(s, containsString("Thanjavur Market Committee\nThanjavur Market Committee\n\n1"));
        s = shown(report("state", R.id.btn_not_report));
        // The expected count is recomputed from the Store, so it stays right whether or not
        // earlier saves stored arrivals for these RMs.
        assertThat(s, containsString("Madurai Market Committee\nMadurai Market Committee\n\n" + silent("103", "104")));
        assertThat(s, containsString("Thanjavur Market Committee\nThanjavur Market Committee\n\n1"));
        assertThat(s, not(containsString("Salem")));
    }

    @Test
    public void approvingARegistrationDropsItFromThePendingList() throws Exception {
        Activity list = report("state", R.id.btn_approve);
        assertThat(shown(list), containsString("A. Kumar\n9840000701\nCoimbatore"));
        // Flow.texts is enough here because shown() above already waited for the list to load.
        assertThat(Flow.texts(list), containsString("C. Mohan\n9840000703\nMadurai"));
        Flow.row(list, "A. Kumar").findViewById(R.id.btn_approve).performClick();
        // Approving finishes the list and opens it again, freshly loaded.
        Activity again = Flow.next(list);
        assertEquals("APPROVED", ShadowToast.getTextOfLatestToast());
        assertThat(shown(again), not(containsString("A. Kumar")));
        assertThat(Flow.texts(again), containsString("C. Mohan"));
        // The approval is also checked in the Store, where the registration's status has changed.
        assertEquals("approved", status("701"));
    }

    @Test
    public void fieldVisitsByStatusAndDate() throws Exception {
        Activity visits = report("state", R.id.btn_ftp);
        assertThat(shown(visits), containsString("Coimbatore Market Committee\nK. Ramesh\n9840000501\nPollachi RM\nPrice check"));
        Flow.click(visits, R.id.radio_not_visited);
        // The not-visited filter shows a row with an empty RM line followed by its reason.
        assertThat(shown(visits), containsString("Madurai Market Committee\nT. Vijay\n9840000802\n\nOn leave"));
        assertThat(Flow.texts(visits), not(containsString("K. Ramesh")));
        Flow.click(visits, R.id.radio_not_reported);
        assertThat(shown(visits), containsString("G. Meena"));
        // A past day with no visits removes the earlier row from the not-reported filter.
        pickDate(visits, 2020, 0, 1);
        assertThat(shown(visits), not(containsString("G. Meena")));
    }

    // The rules the jobs rest on.

    @Test
    public void aNewDateRefetchesAndReplacesTheRowsAndAnEmptyDaySaysNoDataFound() throws Exception {
        Activity crops = report("state", R.id.btn_arrivals);
        assertThat(shown(crops), containsString("Paddy\nADT 43\n" + mt(kg("11")) + " MT"));
        pickDate(crops, 2020, 0, 1);
        String s = shown(crops);
        // A day with no rows shows the chosen date and a single No Data Found row in place of the
        // old rows.
        assertThat(s, containsString("01-01-2020\nNo Data Found"));
        assertThat(s, not(containsString("ADT 43")));
        LocalDate today = LocalDate.now();
        // The picker's months run from 0, so the current month value is reduced by one.
        pickDate(crops, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        s = shown(crops);
        assertThat(s, containsString("Paddy\nADT 43\n" + mt(kg("11")) + " MT"));
        assertThat(s, not(containsString("No Data Found")));
    }

    @Test
    public void committeeSeesItsOwnRmsWithoutADate() throws Exception {
        Activity crops = report("committee", R.id.btn_arrivals);
        String s = shown(crops);
        // The committee view hides the date field and shows today's figures in kilograms.
        assertEquals(View.INVISIBLE, crops.findViewById(R.id.txt_date).getVisibility());
        // The total covers only the committee's RMs 101 and 102.
        assertThat(s, containsString("Paddy\nADT 43\n" + kg("11", "101", "102").toPlainString() + " Kg"));
        assertThat(s, not(containsString("CO 6")));
        Activity rms = Flow.tap(crops, "ADT 43");
        assertThat(shown(rms), containsString("Mettupalayam RM\nADT 43\n" + kg("11", "102").toPlainString() + " Kg"));
        assertThat(Flow.texts(rms), not(containsString("Usilampatti")));
        Activity prices = report("committee", R.id.btn_price);
        assertThat(shown(prices), containsString("Paddy(ADT 43)\n" + prices("1800", "2200", "2000")));
        assertThat(shown(Flow.tap(prices, "Paddy(ADT 43)")), containsString("Mettupalayam RM\n" + prices("1800", "2200", "2000")));
        Activity fees = report("committee", R.id.btn_marketfee);
        assertThat(shown(fees), containsString("Coimbatore\nINSIDE COLLECTION \n (Rs) \n" + fee("inside", "101", "102")
                + "\nOUTSIDE COLLECTION \n (Rs) \n" + fee("outside", "101", "102")));
        s = shown(Flow.tap(fees, "Coimbatore"));
        // Both of the committee's RMs must show their own inside and outside fees.
        for (String[] rm : new String[][]{{"Pollachi RM", "101"}, {"Mettupalayam RM", "102"}})
            assertThat(s, containsString(rm[0] + "\nINSIDE COLLECTION \n (Rs) \n" + fee("inside", rm[1])
                    + "\nOUTSIDE COLLECTION \n (Rs) \n" + fee("outside", rm[1])));
    }

    @Test
    public void committeeSeesItsOwnSilentRmsAndPendingRegistrations() throws Exception {
        String s = shown(report("committee", R.id.btn_not_report));
        assertThat(s, not(containsString("Melur RM")));
        assertThat(s, not(containsString("Mettupalayam RM")));
        // Pollachi must be listed exactly when RM 101 stored no arrival today, whichever way the
        // Store stands.
        assertEquals(silent("101") == 1, s.contains("Pollachi RM"));
        Activity list = report("committee", R.id.btn_approve);
        assertThat(shown(list), containsString("B. Devi\n9840000702\nMettupalayam RM"));
        assertThat(Flow.texts(list), not(containsString("C. Mohan")));
        Flow.row(list, "B. Devi").findViewById(R.id.btn_reject).performClick();
        Activity again = Flow.next(list);
        assertEquals("REJECTED", ShadowToast.getTextOfLatestToast());
        assertThat(shown(again), not(containsString("B. Devi")));
        // Rejecting also changes the registration's stored status.
        assertEquals("rejected", status("702"));
    }

    @Test
    public void aFailedLoadClosesLoadingAndSaysError() throws Exception {
        // Each drill-down level has its own request path; a failing load is followed by a normal
        // load so the next level can be reached from a loaded screen.
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_arrival_rep", () -> report("state", R.id.btn_arrivals)));
        Activity crops = report("state", R.id.btn_arrivals);
        shown(crops);
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_arrival_rep_dist", () -> Flow.tap(crops, "ADT 43")));
        Activity dists = Flow.tap(crops, "ADT 43");
        shown(dists);
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_arrival_rep_rm", () -> Flow.tap(dists, "Coimbatore")));
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_price_rep", () -> report("state", R.id.btn_price)));
        Activity prices = report("state", R.id.btn_price);
        shown(prices);
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_arrival_price_rep_dist", () -> Flow.tap(prices, "Paddy(ADT 43)")));
        Activity priceDists = Flow.tap(prices, "Paddy(ADT 43)");
        shown(priceDists);
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_arrival_price_rep_rm", () -> Flow.tap(priceDists, "Coimbatore")));
    }

    @Test
    public void failedFeeNotReportedAndApprovalLoadsCloseLoadingAndSayError() throws Exception {
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_market_fee", () -> report("state", R.id.btn_marketfee)));
        Activity fees = report("state", R.id.btn_marketfee);
        shown(fees);
        assertEquals("ERROR", Flow.failing("MRS/registration/comm_market_fee_rm", () -> Flow.tap(fees, "Coimbatore")));
        assertEquals("ERROR", Flow.failing("MRS/registration/rm_not_report", () -> report("state", R.id.btn_not_report)));
        assertEquals("ERROR", Flow.failing("MRS/registration/rm_not_report_comm", () -> report("committee", R.id.btn_not_report)));
        assertEquals("ERROR", Flow.failing("MRS/registration/approve_det_rm", () -> report("state", R.id.btn_approve)));
    }

    @Test
    public void aScreenTurnedWhileLoadingClosesItsLoadingWithIt() throws Exception {
        // Logging in first gives the screens opened directly below the session their loads need.
        Flow.login("state");
        for (Class<? extends Activity> screen : Arrays.asList(COMArrivalsActivity.class, COMArrivalsDistActivity.class,
                COMArrivalsRMActivity.class, COMPriceActivity.class, COMPriceDistActivity.class, COMPriceRMActivity.class,
                ftp_report.class, COMMarketfeeActivity.class, COMMarketfeeRMActivity.class, COMReportActivity.class,
                COMApproveActivity.class, COMApproveUSActivity.class))
            assertFalse(screen.getSimpleName(), Flow.turnedWhileLoading(screen));
        Flow.login("committee");
        // CommityActivity is checked after a committee login.
        assertFalse(Flow.turnedWhileLoading(CommityActivity.class));
    }

    /** Saves an arrival through the app: user's home → arrival (crop and variety by position) → entry form. */
    private static void save(String user, int crop, int variety, String arrival, String min, String max, String modal)
            throws Exception {
        Activity home = Flow.login(user);
        Flow.click(home, R.id.btn_arr);
        Activity pick = Flow.next(home);
        ((Spinner) pick.findViewById(R.id.crop)).setSelection(crop);
        // Reading the texts idles the main looper, so the crop selection's listener runs and the
        // variety spinner is filled before a variety is chosen.
        Flow.texts(pick);
        ((Spinner) pick.findViewById(R.id.variety)).setSelection(variety);
        Flow.click(pick, R.id.btn_add_arr);
        Activity entry = Flow.next(pick);
        // fill takes modal before max, so the arguments are reordered from this method's own
        // order.
        Flow.fill(entry, arrival, min, modal, max);
        Flow.click(entry, R.id.btn_save);
        // The entry form finishes once the save has returned, so the stored row exists before the
        // next step.
        Flow.waitFor(entry::isFinishing);
    }

    /** Logs in (a state user taps the RM tile) and opens the report of a RegulatedCOMActivity button. */
    private static Activity report(String user, int button) throws Exception {
        Activity home = Flow.login(user);
        // A state login lands on the home grid, whose tile 0 opens the regulated-market screen
        // with the report buttons; other users land on that screen directly.
        if (home instanceof HomepageActivity) {
            home = Flow.from(home, 0);
        }
        Flow.click(home, button);
        return Flow.next(home);
    }

    /** The screen's texts once its "Loading" dialog is gone. */
    private static String shown(Activity a) {
        // This assumes the screen showed a Loading dialog; once the latest dialog closes, the load
        // has filled the list.
        Flow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return Flow.texts(a);
    }

    /** Picks a date (month 0-11) in the screen's date field. */
    private static void pickDate(Activity a, int year, int month, int day) {
        Flow.click(a, R.id.txt_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only moves the picker; the positive button sends the date to the screen's
        // listener, which reloads.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String prices(String min, String max, String modal) {
        // Builds the three price cells exactly as a row's texts read, each label split over lines
        // before its value.
        return "Min Price \n (Rs/Qtl) \n" + min + "\nMax Price \n (Rs/Qtl) \n" + max + "\nModal Price \n (Rs/Qtl) \n" + modal;
    }

    private static String status(String registration) {
        for (Map<String, String> g : Store.table("registrations"))
            if (g.get("registration_id").equals(registration)) return g.get("status");
        // null means no registration with that id is stored.
        return null;
    }

    /** Today's stored arrival (Kg) of a variety at these RMs (none: all). */
    private static BigDecimal kg(String var, String... rms) {
        return sum("rm_arrivals", "arrival", var, rms);
    }

    /** Today's stored market fee (inside or outside) at these RMs (none: all). */
    private static String fee(String column, String... rms) {
        return sum("market_fees", column, null, rms).toPlainString();
    }

    /** How many of these RMs stored no arrival today. */
    private static int silent(String... rms) {
        int n = 0;
        // sum with no column counts rows and gives null when none matched, so each RM with no
        // arrival today adds one.
        for (String rm : rms) n += sum("rm_arrivals", null, null, rm) == null ? 1 : 0;
        return n;
    }

    /** The sum of a column over today's rows of a table, of a variety and these RMs (none: all); null: no row. */
    private static BigDecimal sum(String table, String column, String var, String... rms) {
        // sum starts as null so that no matching row can be told apart from a total of zero.
        BigDecimal sum = null;
        for (Map<String, String> e : Store.table(table))
            if (e.get("date").equals(Flow.today()) && (var == null || var.equals(e.get("var_id")))
                    && (rms.length == 0 || Arrays.asList(rms).contains(e.get("rm_id"))))
                sum = (sum == null ? BigDecimal.ZERO : sum).add(column == null ? BigDecimal.ONE : new BigDecimal(e.get(column)));
        // stripTrailingZeros turns 3000 into 3E+3, so callers print it with toPlainString, which
        // gives 3000 again.
        return sum == null ? null : sum.stripTrailingZeros();
    }

    private static String mt(BigDecimal kg) {
        // For example 2400 kg becomes 2.400, then 2.4 once trailing zeros are stripped.
        return kg.movePointLeft(3).stripTrailingZeros().toPlainString();
    }
}
