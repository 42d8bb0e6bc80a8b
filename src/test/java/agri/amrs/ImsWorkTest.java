/*
 * Robolectric tests of the IMS work report form that the ims user reaches from Login. One path
 * chooses a work and its stages, takes a picture through the picture screen and saves, then checks
 * the stored report row, the uploaded image and the form that opens afterwards. Other tests cover
 * the fixed stages sent for a completed work, remarks stored unchanged, failed requests, a screen
 * recreated while a request is pending, and the toast a state user gets on the IMS tile with no
 * network. The helpers camera(), photograph() and roofSlabForm() set up the shared steps and must
 * run in that order.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.backend.Store;

/** The IMS work report from Login: pick a work, photograph it, save the report; the completed-work rule; no network. */
@RunWith(RobolectricTestRunner.class)
public class ImsWorkTest {

    /** The form's tasks run in turn on the main thread, so each run goes the same way. */
    @Before
    public void tasksInTurn() {
        // Running each AsyncTask directly on the calling thread makes the background work finish
        // inside the click or selection that started it, so every run follows the same order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void workReportWithPictureIsStored() throws Exception {
        Activity form = Flow.login("ims");
        Flow.pick(form, R.id.work_code, "CBE-GD-01");
        // The work's details arrive by request after the pick, so the build type is awaited before
        // the district is checked.
        Flow.waitFor(() -> Flow.text(form, R.id.build_type).equals("Godown"));
        assertEquals("Coimbatore", Flow.text(form, R.id.dist));
        Flow.pick(form, R.id.built_level, "Roof");
        Flow.pick(form, R.id.work_level, "Roof Slab");

        Activity camera = camera(form);
        // The picture screen has asked for a result with the image-capture action; peek leaves
        // that request queued for photograph() to answer.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).peekNextStartedActivityForResult().intent.getAction());
        photograph(camera);
        Flow.waitFor(camera::isFinishing);
        // The form refreshes its image address and preview on resume, so the resume is called by
        // hand after the picture screen closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        String url = Flow.text(form, R.id.url);
        assertTrue(url, url.matches("https://portal\\.example/Building/Work/image/\\d+\\.jpg"));
        // The pattern allows digits only in the file name, so removing every non-digit leaves the
        // stored image's number.
        assertNotNull(Store.image(Integer.parseInt(url.replaceAll("\\D", ""))));
        assertNotNull(((ImageView) form.findViewById(R.id.imgPreview)).getDrawable());

        Flow.type(form, R.id.editText, "Roof slab cast");
        Flow.click(form, R.id.btn_save);
        Flow.waitFor(form::isFinishing);
        assertEquals("Inserted Successfully", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> reports = Store.table("work_reports");
        Map<String, String> r = reports.get(reports.size() - 1);
        // The stored fields are joined with single spaces, so the empty second image address shows
        // up as the two spaces before the user id; the ids are compared as stored.
        assertEquals("1 4 8 Roof slab cast " + url + "  601 engineer", String.join(" ", r.get("work_id"), r.get("stage"),
                r.get("sub_stage"), r.get("remarks"), r.get("image_url"), r.get("image_url2"), r.get("user_id"), r.get("user_type")));

        // A successful save finishes the form and opens a new empty one, whose address field
        // starts blank.
        Activity again = Flow.next(form);
        assertEquals("", Flow.text(again, R.id.url));
        Flow.click(again, R.id.btn_report);
        WebView page = Flow.next(again).findViewById(R.id.webView);
        assertEquals("https://www.agrimark.tn.gov.in/Building/mobile_report/getWorks", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void completedWorkSendsStage7SubStage24() throws Exception {
        Activity form = Flow.login("ims");
        Flow.pick(form, R.id.work_code, "CBE-DY-02");
        // The stage text shows the completed marker twice, once per line, and that text is awaited
        // before the stages are picked.
        Flow.waitFor(() -> Flow.text(form, R.id.stage_work).equals("Work Completed\nWork Completed"));
        Flow.pick(form, R.id.built_level, "Foundation");
        Flow.pick(form, R.id.work_level, "Footing");
        int before = Store.table("work_reports").size();
        Flow.click(form, R.id.btn_save);
        Flow.waitFor(form::isFinishing);
        List<Map<String, String>> reports = Store.table("work_reports");
        assertEquals(before + 1, reports.size());
        // The new row is at index before, the old size, because the save appends exactly one row.
        Map<String, String> r = reports.get(before);
        // The stage and sub-stage stored are the fixed pair the test name gives, not the ones
        // picked on screen.
        assertEquals("2 7 24", String.join(" ", r.get("work_id"), r.get("stage"), r.get("sub_stage")));
    }

    @Test
    public void remarksKeptWhole() throws Exception {
        Activity form = roofSlabForm();
        // The remarks mix characters that have a meaning in form encoding, such as ampersand,
        // equals, percent and plus, with non-Latin script, so any loss in encoding would change
        // the stored text.
        String remarks = "Slab & beam = 100% + கூரை முடிந்தது";
        Flow.type(form, R.id.editText, remarks);
        Flow.click(form, R.id.btn_save);
        Flow.waitFor(form::isFinishing);
        List<Map<String, String>> reports = Store.table("work_reports");
        assertEquals(remarks, reports.get(reports.size() - 1).get("remarks"));
    }

    @Test
    public void aFailedSaveClosesLoadingAndSaysError() throws Exception {
        Activity form = roofSlabForm();
        assertEquals("ERROR", Flow.failing("Building/Work/add_work_report", () -> form.findViewById(R.id.btn_save).performClick()));
        // After a failed save the form stays open so the user can try again.
        assertTrue(!form.isFinishing());
        Activity camera = camera(form);
        assertEquals("ERROR", Flow.failing("Building/Work/upload_image", () -> photograph(camera)));
        // After a failed upload the picture screen still finishes.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aScreenTurnedWhileSendingClosesItsLoadingWithIt() throws Exception {
        Activity form = roofSlabForm();
        Activity camera = camera(form);
        // With the thread pool the blocked send waits on a background thread, so the main thread
        // stays free to recreate the screen while the Store lock is held.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // the sends wait off the main thread
        assertFalse(Flow.turnedWhileSending("Building/Work/add_work_report", form, R.id.btn_save));
        boolean[] showing = new boolean[1];
        // The picture screen is turned while its upload is held and then made to fail; the flag
        // shows whether the old screen's Loading dialog was still showing.
        Flow.failing("Building/Work/upload_image", () -> showing[0] = Flow.turnedWhileLoading(() -> photograph(camera)));
        assertFalse(showing[0]);
    }

    /** Taps the form's camera button: the picture screen, which has asked the camera for a picture. */
    private static Activity camera(Activity form) throws Exception {
        Flow.click(form, R.id.btnCapturePicture);
        return Flow.next(form);
    }

    /** The camera answers the picture screen with a picture. */
    private static Activity photograph(Activity camera) {
        // Removes the request the picture screen started, so the same request is not answered
        // twice.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        return camera;
    }

    /** The IMS login's form with work CBE-GD-01, stage Roof and sub-stage Roof Slab chosen. */
    private static Activity roofSlabForm() throws Exception {
        Activity form = Flow.login("ims");
        Flow.pick(form, R.id.work_code, "CBE-GD-01");
        Flow.waitFor(() -> Flow.text(form, R.id.build_type).equals("Godown"));
        Flow.pick(form, R.id.built_level, "Roof");
        Flow.pick(form, R.id.work_level, "Roof Slab");
        return form;
    }

    @Test
    public void noNetworkIsToldOnStateImsTile() throws Exception {
        Activity home = Flow.login("state");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a disconnected wifi network, so a connectivity check
        // on this manager sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Tile 3 of the state home opens the IMS form, which checks the network as it opens.
        Activity form = Flow.from(home, 3);
        assertEquals("agri.amrs.IMS.EntryActivity_com", form.getClass().getName());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
