/*
 * Common base for the app's screens: it sets up the action-bar icon and up arrow, inflates the
 * shared menu, and handles up, logout and a home item. Logout clears both the "AMRS" and
 * "BUILDING" preference files and returns to Login. The home item picks a landing screen from the
 * stored desg_id. Back is ignored on HomepageActivity unless the framework fragment back stack
 * holds more than one entry. Subclasses must call super.onCreate first, because the action-bar
 * setup happens there.
 */
package agri.amrs;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Confirms logout. Yes commits empty "AMRS" and "BUILDING" preference files, then opens Login
     * and finishes this screen.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("LOGOUT");
        dialogBuilder.setMessage("Do you really want to logout?");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences mPrefs = getSharedPreferences("AMRS", MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.clear();
                mEditor.commit();
                SharedPreferences mPrefs1 = getSharedPreferences("BUILDING", MODE_PRIVATE);
                SharedPreferences.Editor mEditor1 = mPrefs1.edit();
                mEditor1.clear();
                mEditor1.commit();
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.no, null);
        dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
       // The check compares simple class names. On HomepageActivity, back does nothing while the
       // back stack has zero or one entries; on every other screen it always goes to the default
       // handling.
       if(!this.getClass().getSimpleName().equals(HomepageActivity.class.getSimpleName())|| getFragmentManager().getBackStackEntryCount() > 1){
           super.onBackPressed();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is read only after super.onCreate, and this setup relies on the
        // theme providing an action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // This listener uses the framework android.app FragmentManager. It shows the up arrow only
        // while more than one entry is stacked, but it fires only on changes, so the arrow stays
        // enabled until the first change.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() > 1) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through onBackPressed, so the HomepageActivity rule above applies
                // to it as well.
                onBackPressed();
                return true;

            case R.id.action_logout:
                showLogoutDialog();
                return true;

            case R.id.home2:
                // Maps desg_id to a landing screen: "1" opens RegulatedCOMActivity, "6"
                // COMUSActivity, "12", "13" or "14" HomepageActivity, "2" to "5" HomeActivity, any
                // other value HomeUSActivity, and a missing value the IMS EntryActivity_com.
                SharedPreferences pref = getSharedPreferences("AMRS", MODE_PRIVATE);
                String desgn = pref.getString("desg_id", null);
                Intent intent;
                if (desgn != null) {
                    if (desgn.equals("1")) {
                        intent = new Intent(getApplicationContext(), RegulatedCOMActivity.class);
                    } else if (desgn.equals("6")) {
                        intent = new Intent(getApplicationContext(), COMUSActivity.class);
                    } else if (desgn.equals("12") || desgn.equals("13") || desgn.equals("14")) {
                        intent = new Intent(this, HomepageActivity.class);
                    } else if (desgn.equals("2") || desgn.equals("3") || desgn.equals("4") || desgn.equals("5")) {
                        intent = new Intent(this, HomeActivity.class);
                    }else {
                        intent = new Intent(BaseActivity.this, HomeUSActivity.class);
                    }
                }else { intent = new Intent(this, agri.amrs.IMS.EntryActivity_com.class);
                }
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task. The current screen is then finished as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
