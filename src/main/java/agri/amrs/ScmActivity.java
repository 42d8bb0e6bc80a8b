/*
 * Hosts a WebView that opens the scm_state page with JavaScript enabled and keeps every followed
 * link inside the same view. The hardware back key walks the page history before closing the
 * screen. The action bar offers logout and a home entry. Logout asks for confirmation, clears the
 * "AMRS" and "BUILDING" preferences, then opens Login. The home entry picks its target screen from
 * the saved desg_id.
 */
package agri.amrs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import agri.amrs.IMS.EntryActivity_com;

public class ScmActivity extends AppCompatActivity {

    WebView webView;

    /**
     * Nothing is cleared unless the user confirms.
     */
    private void showLogoutDialog() {
        //show a alert dialog to confirm logout
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("LOGOUT")
                .setMessage("Do you really want to logout?")
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //clear the shared preferences
                SharedPreferences.Editor emptyEditor = getSharedPreferences("AMRS", MODE_PRIVATE).edit();
                emptyEditor.clear();
                // commit writes synchronously, so the cleared values are stored before Login
                // starts.
                emptyEditor.commit();

                //clear building shared preferences
                SharedPreferences.Editor emptyBuilding = getSharedPreferences("BUILDING", MODE_PRIVATE).edit();
                emptyBuilding.clear();
                emptyBuilding.commit();


                Intent login = new Intent(getApplicationContext(), Login.class);
                startActivity(login);
                // finish removes this screen, so going back from Login does not return to it.
                finish();
            }
        });

        // A null listener means "no" only closes the dialog.
        builder.setNegativeButton(android.R.string.no, null);

        builder.show();
    }

    @Override
    public void onBackPressed() {
        if(!ScmActivity.class.getSimpleName().equals(HomepageActivity.class.getSimpleName()) || getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scm);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.title);
        // The up arrow arrives as android.R.id.home and is routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        webView = (WebView) findViewById(R.id.webView);
        // Without this client, link clicks could be handed to another app instead of staying in
        // the view.
        webView.setWebViewClient(new ScmWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        // Loaded only in onCreate, so a recreated activity starts again at this page.
        webView.loadUrl("https://www.market-portal.example/MRS/scm_webservice/scm_state");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: go back in the web history, or close the activity when there is none
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // canGoBack is false on the first page, so back there finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // Returning true consumes the key, so the system's own back handling does not also
            // run.
            return true;
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent goTo = null;
        switch (item.getItemId()) {

            case R.id.action_logout:
                showLogoutDialog();
                break;
            case android.R.id.home:
                // This path calls onBackPressed, which does not consult the WebView history the
                // way the back key does.
                onBackPressed();
                break;
            case R.id.home2:
                //home navigation
                SharedPreferences preferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
                // A missing desg_id goes to EntryActivity_com; e.g. "13" opens HomepageActivity,
                // and an unlisted value such as "7" falls to HomeUSActivity.
                String designationId = preferences.getString("desg_id", null);
                if (designationId != null) {
                    if (designationId.equals("1")) {
                        goTo = new Intent(getApplicationContext(), RegulatedCOMActivity.class);
                    } else if (designationId.equals("6")) {
                        goTo = new Intent(getApplicationContext(), COMUSActivity.class);
                    } else if (designationId.equals("12") || designationId.equals("13") || designationId.equals("14")) {
                        goTo = new Intent(this, HomepageActivity.class);
                    } else if (designationId.equals("2") || designationId.equals("3") || designationId.equals("4") || designationId.equals("5")) {
                        goTo = new Intent(this, HomeActivity.class);
                    } else {
                        goTo = new Intent(this, HomeUSActivity.class);
                    }
                } else {
                    goTo = new Intent(this, EntryActivity_com.class);
                }
                // CLEAR_TOP closes any activities above an existing instance of the target in its
                // task.
                goTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goTo);
                finish();
                return true;

            default:
                // Unhandled items go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        // Reached after the logout and up cases, which break out of the switch.
        return true;
    }

    private class ScmWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested address in this same view; returning true tells the WebView
            // the load was handled.
            view.loadUrl(url);
            return true;
        }
    }
}
