/*
 * Drives the contact screen through the Flow helpers and Robolectric. firstOpen logs in, clears
 * the preload flag and follows the screens until the list shows; each test then compares the
 * screen and the local Realm store with the backend's users table. Replies come on OkHttp threads,
 * so replied waits until those threads are idle and then drains the main looper before anything is
 * checked. The failure switch is a system property, cleared in finally so that later tests are not
 * made to fail too.
 */
package agri.amrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import agri.amrs.Contacts.ContactActivity;
import agri.amrs.Contacts.PrefsHelper;
import agri.amrs.Contacts.RealmContact;
import agri.amrs.Contacts.RealmHelper;
import agri.amrs.backend.Store;

/** The contact list of the state home: fetched from the backend's users, searched, updated, called and mailed. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Logs in as the state user and taps the contact button as on a first open (the preLoad flag
     * outlives a test, so it is reset); returns the screen that restarts with the fetched list.
     */
    private static Activity firstOpen() throws Exception {
        Activity home = Flow.login("state");
        PrefsHelper.getInstance(home).setPreLoaded(false);
        Flow.click(home, R.id.imgbtn_contact);
        Activity contacts = Flow.next(home);
        // The class check proves the tap reached the contact screen before the second hop is
        // followed.
        assertEquals(ContactActivity.class, contacts.getClass());
        return Flow.next(contacts);
    }

    private static RecyclerView list(Activity contacts) {
        return contacts.findViewById(R.id.recycler);
    }

    /**
     * Names are listed in the order RealmHelper returns them. Comparing with users() by list
     * equality makes both order and duplicates count.
     */
    private static List<String> stored(Activity contacts) {
        List<String> names = new ArrayList<>();
        for (RealmContact c : RealmHelper.getInstance(contacts).getContacts()) {
            names.add(c.getName());
        }
        return names;
    }

    private static List<String> users() {
        List<String> names = new ArrayList<>();
        // Each row of the users table is a string map; only the name column is compared.
        for (Map<String, String> u : Store.table("users")) {
            names.add(u.get("name"));
        }
        return names;
    }

    /** True once no OkHttp call runs: each of its dispatcher threads waits for work (the screen shows no progress). */
    private static boolean fetched() {
        // Checks a snapshot of all threads. A dispatcher thread blocked anywhere but
        // ThreadPoolExecutor.getTask, for example in a socket read, counts as busy and gives
        // false; one parked in getTask waiting for work does not.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String name = t.getKey().getName();
            if ((name.equals("OkHttp Dispatcher") || name.startsWith("OkHttp http"))
                    && !Arrays.toString(t.getValue()).contains("ThreadPoolExecutor.getTask")) {
                return false;
            }
        }
        return true;
    }

    /** Waits until the fetches have ended, then runs the replies they handed to the UI thread. */
    private static void replied() {
        Flow.waitFor(ContactsTest::fetched);
        // Runs everything already posted to the main looper, such as the callbacks that fill the
        // list, so the assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstOpenFetchesStoresAndListsContacts() throws Exception {
        Activity contacts = firstOpen();
        // Equal name lists show every user was stored exactly once, in backend order.
        assertEquals(users(), stored(contacts));
        assertEquals(users().size(), list(contacts).getAdapter().getItemCount());
        assertTrue(Flow.texts(contacts).contains("K. Ramesh\n9840000501\ncommittee@amrs.example\nSEC\nCoimbatore\n"));
    }

    @Test
    public void searchMatchesNamePhoneOrDistrictAndEmptyShowsAll() throws Exception {
        Activity contacts = firstOpen();
        SearchView search = contacts.findViewById(R.id.idsearchview);
        RecyclerView list = list(contacts);
        // Each entry holds a query, the expected row count and a text that must appear. A name, a
        // district and a phone number each match rows, the mail domain matches none, and the empty
        // query brings back the whole list.
        Object[][] queries = {{"lakshmi", 1, "R. Lakshmi"}, {"Madurai", 2, "M. Karthik"}, {"9840000503", 1, "M. Karthik"},
                {"amrs.example", 0, ""}, {"", users().size(), "K. Ramesh"}};
        for (Object[] q : queries) {
            search.setQuery((String) q[0], false);
            // The filter may apply after setQuery returns, so the count is polled instead of being
            // read at once.
            Flow.waitFor(() -> list.getAdapter().getItemCount() == (Integer) q[1]);
            assertTrue(Flow.texts(list).contains((String) q[2]));
        }
    }

    /** Update and first open while the server fails: the stored contacts stay and the next open fetches again. */
    @Test
    public void aFailedFetchKeepsContactsAndFetchesAgain() throws Exception {
        Activity contacts = firstOpen();
        // The property names the request path the backend must fail; every request on that path
        // fails until the property is cleared.
        System.setProperty("amrs.backend.fail", "MRS/registration/getContact");
        try {
            shadowOf(contacts).clickMenuItem(R.id.update_contact);
            replied();
            // Neither the failed update nor the failed first open may close its screen.
            assertFalse(contacts.isFinishing());
            assertEquals(users(), stored(contacts));
            PrefsHelper.getInstance(contacts).setPreLoaded(false);
            // With the flag cleared, a freshly built ContactActivity behaves as a first open and
            // must also survive the failure.
            Activity first = Robolectric.buildActivity(ContactActivity.class).create().get();
            replied();
            assertFalse(first.isFinishing());
        } finally {
            System.clearProperty("amrs.backend.fail");
        }
        // The flag is still false because no fetch succeeded, which is why the next open fetches
        // again.
        assertFalse(PrefsHelper.getInstance(contacts).isPreLoaded());
        assertEquals(users(), stored(contacts));
    }

    @Test
    public void updateReplacesListWithEachContactOnce() throws Exception {
        Activity contacts = firstOpen();
        shadowOf(contacts).clickMenuItem(R.id.update_contact);
        // The update restarts the screen. Its stored list must equal users() exactly, so a contact
        // that was kept and then added again would fail the check.
        Activity updated = Flow.next(contacts);
        assertEquals(users(), stored(updated));
        assertEquals(users().size(), list(updated).getAdapter().getItemCount());
    }

    /**
     * The first row is called, the second mailed: each action takes the row last long-pressed.
     * CALL without the call permission asks for it and places no call.
     */
    @Test
    public void longPressOffersCallAndEmail() throws Exception {
        Activity contacts = firstOpen();
        // With the permission denied, choosing CALL must lead to a permission request instead of a
        // call intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        list(contacts).getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Robolectric records requestPermissions as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so the next started activity is that request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(contacts).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(contacts).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list(contacts).getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists MenuItem objects, so the titles are read from its list adapter.
        assertEquals("CALL", ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle());
        assertEquals("EMAIL", ((MenuItem) menu.getListView().getAdapter().getItem(1)).getTitle());
        shadowOf(menu).clickOnItem(0);
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI must carry the first row's number.
        assertEquals("tel:9840000501", call.getDataString());
        list(contacts).getChildAt(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail goes through a chooser, so the ACTION_SEND intent is taken out of EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient must be the second row's address.
        assertArrayEquals(new String[] {"rmstaff@amrs.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
