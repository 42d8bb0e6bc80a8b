/*
 * Checks the state user's home after Flow.login("state"): its nine grid tiles, the report home
 * behind the report button, the web screens and their back-key history, and screens that are only
 * started by an explicit intent. Started screens are read from Robolectric's intent queue through
 * started. Tile and page icons are compared by resource id through resId. Web screens are driven
 * through ShadowWebView, and the test writes their history itself.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import agri.amrs.IMS.EntryActivity_com;

/** The state user's home: its tiles, its report home, the web pages and the screens only started by intent. */
@RunWith(RobolectricTestRunner.class)
public class StateHomeTest {

    /**
     * Returns the resource id Robolectric recorded when the ImageView's drawable was created, so
     * an icon can be compared with an R.mipmap constant.
     */
    private static int resId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Removes the next intent from the activity's started queue and returns its component class
     * name. Each call uses up one intent, and the call throws NullPointerException if nothing was
     * started.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesShowIconAndLabelAndOpenTheirScreens() throws Exception {
        Activity home = Flow.login("state");
        // Rows are in grid order, so row i is checked against child i. Each row holds a label, an
        // icon, and either the activity class the tile starts or the title of the Dummy topic page
        // it opens.
        Object[][] tiles = {{"RM", R.mipmap.rm2, RegulatedCOMActivity.class}, {"US", R.mipmap.us2, COMUSActivity.class},
                {"CS", R.mipmap.cs2, Cold_report.class}, {"IMS", R.mipmap.ims2, EntryActivity_com.class},
                {"FPO", R.mipmap.fpo2, FpoActivity.class}, {"SCM", R.mipmap.scm2, ScmActivity.class},
                {"TNIMP", R.mipmap.imwarm2, "IAMWARM"}, {"E-TRADING", R.mipmap.enam2, "eNAM"}, {"FP", R.mipmap.food2, "Food processing"}};
        GridView grid = home.findViewById(R.id.gridview);
        // Exactly one grid child per row, nine in all; the rotation test relies on the same count.
        assertEquals(tiles.length, grid.getChildCount());
        for (int i = 0; i < tiles.length; i++) {
            View tile = grid.getChildAt(i);
            assertEquals(tiles[i][0], ((TextView) tile.findViewById(R.id.grid_text)).getText().toString());
            assertEquals(tiles[i][1], resId(tile.findViewById(R.id.grid_image)));
            // The click passes i as both the position and the id.
            grid.performItemClick(tile, i, i);
            // Tiles with a class only start that screen; the loop moves on without opening
            // anything else.
            if (tiles[i][2] instanceof Class) {
                assertEquals(((Class<?>) tiles[i][2]).getName(), started(home));
                continue;
            }
            // Every other tile opens Dummy, which must show the row's title, a body longer than
            // 100 characters and the same icon as the tile.
            Activity topic = Flow.next(home);
            assertEquals(Dummy.class, topic.getClass());
            assertEquals(tiles[i][2], Flow.text(topic, R.id.txtTitle));
            assertTrue(((TextView) topic.findViewById(R.id.txtData)).getText().length() > 100);
            assertEquals(tiles[i][1], resId(topic.findViewById(R.id.imgDummy)));
        }
    }

    /** A rotation recreates the home: it shows the restored menu and stacks no second one. */
    @Test
    public void rotatedHomeKeepsOneMenu() throws Exception {
        Flow.login("state");
        // Builds a fresh HomepageActivity and recreates it as a rotation would. The session
        // written by Flow.login is still in preferences when it starts.
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().recreate().get();
        // A count of exactly 1 after recreate shows the restored menu fragment was not added a
        // second time; the nine children show the grid was filled again.
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());
        assertEquals(9, ((GridView) home.findViewById(R.id.gridview)).getChildCount());
    }

    @Test
    public void reportButtonOpensReportsHome() throws Exception {
        // Flow.from clicks imgbtn_report on the state home and returns the screen it started.
        Activity reports = Flow.from(Flow.login("state"), R.id.imgbtn_report);
        assertEquals(HomeCOAActivity.class, reports.getClass());
        assertTrue(Flow.texts(reports).contains("R. Lakshmi\nState\n"));
        // buttons and screens are parallel arrays: button i must start screen i, and each check
        // uses up that click's intent.
        int[] buttons = {R.id.btn_img_rm, R.id.btn_img_us, R.id.btn_img_cs, R.id.btn_download};
        Class<?>[] screens = {RegulatedCOMActivity.class, COMUSActivity.class, Cold_report.class, DownloadReport.class};
        for (int i = 0; i < buttons.length; i++) {
            Flow.click(reports, buttons[i]);
            assertEquals(screens[i].getName(), started(reports));
        }
    }

    /**
     * FPO and SCM tiles of the state home, and the IMS user's report button; a link, then back twice.
     * Robolectric's WebView loads nothing, so the test records each load in its history.
     */
    @Test
    public void webPagesLoadAndBackStepsThroughHistory() throws Exception {
        // Each row holds a user, the step from that user's home (tile 4, tile 5 or the IMS report
        // button), and the address the screen must load when it opens.
        Object[][] pages = {{"state", 4, "https://www.agrimark.tn.gov.in/MRS/registration/fpo_list"},
                {"state", 5, "https://www.market-portal.example/MRS/scm_webservice/scm_state"},
                {"ims", R.id.btn_report, "https://www.agrimark.tn.gov.in/Building/mobile_report/getWorks"}};
        for (Object[] p : pages) {
            Activity screen = Flow.from(Flow.login((String) p[0]), (Integer) p[1]);
            WebView web = screen.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(p[2], shadow.getLastLoadedUrl());
            // The shadow does not build history from loads, so the first address is pushed by hand
            // as the entry that back must return to.
            shadow.pushEntryToHistory((String) p[2]);
            String link = p[2] + "?page=2";
            // The link goes to the screen's own WebViewClient, which must load it in the same
            // WebView; this is why the last loaded address becomes the link.
            shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
            assertEquals(link, shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory(link);
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // With two history entries, the first back key must step to the first address and keep
            // the screen open. The second back key, with nothing left to go back to, must finish
            // the screen.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(p[2], web.getUrl());
            assertFalse(screen.isFinishing());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void screensStartedByIntentOpen() throws Exception {
        // Logs in first, so preferences hold the state user's session before the screens open.
        Flow.login("state");
        Activity abs = Flow.open(new Intent(RuntimeEnvironment.getApplication(), COMUSAbsActivity.class));
        // The not-reported button on COMUSAbsActivity opens a list screen, and the test waits
        // until that screen's adapter holds at least one row.
        RecyclerView list = Flow.from(abs, R.id.btn_not_report_us).findViewById(R.id.recycler_view);
        Flow.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Both screens are opened with no extras and must not finish on their own.
        for (Class<?> c : new Class<?>[] {ScmDActivity.class, CommityDetailActivity.class}) {
            assertFalse(Flow.open(new Intent(RuntimeEnvironment.getApplication(), c)).isFinishing());
        }
    }
}
