/*
 * Shows the works report page from the server in a WebView, with an action bar icon, an up arrow
 * and a menu. The menu's home item reads "desg_id" from the "AMRS" preferences and picks which
 * home screen to return to. Logout, after the user confirms, clears both the "AMRS" and "BUILDING"
 * preference files and opens Login. The back key steps back through the web page history before it
 * closes the screen.
 */
package agri.amrs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class IMSReportActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onBackPressed() {
        if (IMSReportActivity.class.getSimpleName().equals(HomepageActivity.class.getSimpleName())
                && getFragmentManager().getBackStackEntryCount() <= 1) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ims_report);

        // Shows the icon and up arrow with an empty title, so only the icon identifies the screen.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        webView = findViewById(R.id.webView);
        // Keeps tapped links inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new IMSReportActivity.ReportWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://www.agrimark.tn.gov.in/Building/mobile_report/getWorks");
    }

    private class ReportWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                showLogoutDialog();
                return true;
            // Routes by stored designation: "1" goes to RegulatedCOMActivity, "6" to
            // COMUSActivity, "12" to "14" to HomepageActivity, "2" to "5" to HomeActivity, and any
            // other stored value to HomeUSActivity. For example, "13" opens HomepageActivity. When
            // no designation is stored, the IMS entry screen opens instead.
            case R.id.home2:
                SharedPreferences sp1 = getSharedPreferences("AMRS", MODE_PRIVATE);
                String desgid = sp1.getString("desg_id", null);
                Intent intent = null;
                if (desgid != null) {
                    if (desgid.equals("1")) {
                        intent = new Intent(getApplicationContext(), RegulatedCOMActivity.class);
                    } else if (desgid.equals("6")) {
                        intent = new Intent(getApplicationContext(), COMUSActivity.class);
                    } else if (desgid.equals("12") || desgid.equals("13") || desgid.equals("14")) {
                        intent = new Intent(IMSReportActivity.this, HomepageActivity.class);
                    } else if (desgid.equals("2") || desgid.equals("3") || desgid.equals("4") || desgid.equals("5")) {
                        intent = new Intent(IMSReportActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(IMSReportActivity.this, HomeUSActivity.class);
                    }
                }
                else {
                    intent = new Intent(IMSReportActivity.this, agri.amrs.IMS.EntryActivity_com.class);
                }
                // With CLEAR_TOP, if the target is already in the task, the activities above it
                // are closed; this screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            // The up arrow is handled like a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("LOGOUT");
        alertDialogBuilder.setMessage("Do you really want to logout?");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();

                // The second preference file is cleared as well, so the entries kept under
                // "BUILDING" do not survive logout.
                SharedPreferences preferences2 = getSharedPreferences("BUILDING", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.clear();
                editor2.commit();

                Intent myIntent = new Intent(getApplicationContext(), Login.class);
                startActivity(myIntent);
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.no, null);
        alertDialogBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes back a page while the WebView has history, and closes the
        // screen once it has none.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
