/*
 * Drives Login, the logout menu item and the home2 menu item under Robolectric, then checks which
 * activity each user or designation reaches and what the "AMRS" and "BUILDING" preference files
 * hold afterwards. Login tests go through the Flow helpers, which type, click and wait. Logout
 * tests confirm or decline the latest AlertDialog through answer. The home2 test writes desg_id
 * straight into "AMRS" before each menu click. Every preference read goes through prefs, so it
 * opens the same named file the app writes.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.IMS.EntryActivity_com;

/** Log in, log out and the home menu item. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Opens the named file from the Robolectric application in private mode, so the test reads
     * what the screens under test committed to that file.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Every seeded user's home, with name and place where it shows them; a later login keeps no key of the last. */
    @Test
    public void loginOpensTheUsersHomeWithName() throws Exception {
        // Each row holds a user name, the home class that user must reach, and the name-and-place
        // text to find on that home. The text is null where that home shows no such block. Each
        // expected text ends in a newline because it is matched as a substring of Flow.texts.
        Object[][] users = {{"committee", RegulatedCOMActivity.class, "K. Ramesh\nCoimbatore Market Committee\n"},
                {"rmstaff", HomeActivity.class, "S. Priya\nPollachi RM\n"}, {"district", COMUSActivity.class, "M. Karthik\nMadurai\n"},
                {"usstaff", HomeUSActivity.class, "P. Anand\nR.S.Puram US\n"},
                {"state", HomepageActivity.class, null}, {"ims", EntryActivity_com.class, null}};
        // Users log in one after another without clearing preferences, so the checks after the
        // loop see the state left by the last user, "ims".
        for (Object[] u : users) {
            Activity home = Flow.login((String) u[0]);
            assertEquals(u[1], home.getClass());
            if (u[2] != null) {
                assertTrue(Flow.texts(home).contains((String) u[2]));
            }
        }
        // The "ims" user has no desg_id, so an earlier user's key must not survive into its
        // session. The home2 table below routes that same missing key to EntryActivity_com.
        assertFalse(prefs("AMRS").contains("desg_id"));
        assertEquals("601", prefs("BUILDING").getString("user_id", null));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        // Opens Login directly rather than through Flow.login, so the password can be wrong.
        Activity login = Flow.open(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        Flow.type(login, R.id.username, "state");
        Flow.type(login, R.id.password, "wrong");
        Flow.click(login, R.id.btn_login);
        // Polls until the invalid-login toast appears, so the three checks below run only after
        // the answer was handled.
        Flow.waitFor(() -> "Invalid Login".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave Login open, start nothing and write no name into "AMRS".
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs("AMRS").getString("name", null));
    }

    @Test
    public void aFailedOrTurnedLoginClosesLoading() throws Exception {
        Activity login = Flow.open(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        Flow.type(login, R.id.username, "state");
        Flow.type(login, R.id.password, "amrs123");
        // Flow.failing is given the login endpoint path and the click, and must report ERROR;
        // Login must still be open afterwards.
        assertEquals("ERROR", Flow.failing("MRS/registration/login", () -> login.findViewById(R.id.btn_login).performClick()));
        assertFalse(login.isFinishing());
        // The test reads false from turnedWhileSending as Login, recreated mid-request, leaving no
        // loading dialog behind.
        assertFalse(Flow.turnedWhileSending("MRS/registration/login", login, R.id.btn_login));
    }

    /** Each screen with a logout item, reached from Login: "no" keeps it, "yes" ends the session. */
    @Test
    public void logoutClearsSessionAndShowsLogin() throws Exception {
        // Each path is a user followed by the steps passed to Flow.from. An R.id value clicks a
        // button, and a small number picks a state-home tile by position: 5 is SCM, and 0 is RM,
        // whose add-cold button leads to AddColdStorage.
        Object[][] paths = {{"state"}, {"state", R.id.imgbtn_report}, {"state", 5}, {"state", 0, R.id.btn_add_cold},
                {"ims", R.id.btn_report}};
        for (Object[] path : paths) {
            Activity screen = Flow.login((String) path[0]);
            for (int i = 1; i < path.length; i++) {
                screen = Flow.from(screen, (Integer) path[i]);
            }
            // The first logout is declined, so the screen must stay open and the name must still
            // be in "AMRS".
            shadowOf(screen).clickMenuItem(R.id.action_logout);
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(screen.isFinishing());
            assertTrue(prefs("AMRS").contains("name"));
            // The second logout is accepted, so the screen must finish, start Login and leave
            // "AMRS" with no keys at all.
            shadowOf(screen).clickMenuItem(R.id.action_logout);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertTrue(screen.isFinishing());
            assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(prefs("AMRS").getAll().isEmpty());
            // HomeCOAActivity and AddColdStorage clear only "AMRS", as their code does.
            boolean clearsBuilding = !(screen instanceof HomeCOAActivity || screen instanceof AddColdStorage);
            // Every other screen must also remove user_id from "BUILDING"; the two named screens
            // must keep it.
            assertEquals(clearsBuilding, !prefs("BUILDING").contains("user_id"));
        }
    }

    /**
     * Clicks the given button of the latest AlertDialog, then hands waitFor a condition that
     * already holds, so the caller's checks follow one waitFor round after the click.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Flow.waitFor(() -> true);
    }

    /** home2 of BaseActivity and of the two screens with their own copy, over the rule's table. */
    @Test
    public void home2RoutesByDesignation() throws Exception {
        // Each row pairs a desg_id with the home it must route to. A null value given to putString
        // removes the key, so the first row tests a session with no designation.
        Object[][] rule = {{null, EntryActivity_com.class}, {"1", RegulatedCOMActivity.class}, {"6", COMUSActivity.class},
                {"12", HomepageActivity.class}, {"13", HomepageActivity.class}, {"14", HomepageActivity.class},
                {"2", HomeActivity.class}, {"3", HomeActivity.class}, {"4", HomeActivity.class}, {"5", HomeActivity.class},
                {"8", HomeUSActivity.class}};
        // Covers BaseActivity's home2 through ScmDActivity plus the two screens that carry their
        // own copy.
        Class<?>[] screens = {ScmDActivity.class, ScmActivity.class, IMSReportActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is built once and reused for every row. getNextStartedActivity removes
            // the intent it returns, so each assertion sees only its own click's intent.
            Activity a = Robolectric.buildActivity(Flow.activityClass(screen.getName())).setup().get();
            for (Object[] r : rule) {
                // Uses commit, not apply, so the value is on disk before the menu click reads it.
                prefs("AMRS").edit().putString("desg_id", (String) r[0]).commit();
                shadowOf(a).clickMenuItem(R.id.home2);
                // The message joins the screen and the desg_id, so a failure names the exact pair.
                assertEquals(screen + " " + r[0], ((Class<?>) r[1]).getName(),
                        shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
