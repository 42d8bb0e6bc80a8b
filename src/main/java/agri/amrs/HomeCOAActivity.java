/*
 * Home screen with an action bar. Each time it is created, it stores today's date as
 * day-month-year under "date" in the "AMRS" preferences, then shows the user name and "comm_name"
 * from the same file. Four buttons open the arrival, US, cold storage and download screens. The
 * menu offers logout, which, after the user confirms, clears every "AMRS" entry and opens Login.
 */
package agri.amrs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class HomeCOAActivity extends AppCompatActivity implements View.OnClickListener{
    TextView userNameView, placeView;
    String userName, commName;
    ImageButton rmArrivalButton, usButton, csButton;
    Button downloadButton;
    /**
     * Parts of today's date, kept as fields though only onCreate uses them to build dateText.
     */
    int year;
    int month;
    int day;
    String yearText;
    String monthText;
    String dayText;
    String dateText;

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Views other than the four buttons return before startActivity.
        if (view == rmArrivalButton) {
            intent = new Intent(this, RegulatedCOMActivity.class);
        }
        else if (view == usButton) {
            intent = new Intent(this, COMUSActivity.class);
        }
        else if (view == csButton) {
            intent = new Intent(this, Cold_report.class);
        }
        else if (view == downloadButton) {
            intent = new Intent(this, DownloadReport.class);
        }
        else {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_coa);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.tltle);

        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name", null);
        commName = preferences.getString("comm_name", null);
        // The date comes from the device clock in its default time zone.
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so January comes back as 0 and is stored as 1.
        month = month + 1;
        yearText = String.valueOf(year);
        // The day and month are padded to two digits; day 7 and Calendar month 2 give "07-03-"
        // followed by the year.
        if (day < 10)
            dayText = "0" + String.valueOf(day);
        else
            dayText = String.valueOf(day);
        if (month < 10)
            monthText = "0" + String.valueOf(month);
        else
            monthText = String.valueOf(month);
        dateText = dayText + "-" + monthText + "-" + yearText;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("date", dateText);
        // commit writes synchronously, so the new date is stored before the screen is shown.
        editor.commit();

        userNameView = findViewById(R.id.uname);
        placeView = findViewById(R.id.place);
        userNameView.setText(userName);
        placeView.setText(commName);

        rmArrivalButton = findViewById(R.id.btn_img_rm);
        usButton = findViewById(R.id.btn_img_us);
        csButton = findViewById(R.id.btn_img_cs);
        downloadButton = findViewById(R.id.btn_download);
        rmArrivalButton.setOnClickListener(this);
        usButton.setOnClickListener(this);
        csButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the action bar's icon or up button and acts like the back key.
        switch (item.getItemId()) {
            case R.id.action_logout:
                showLogoutDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The "no" button has no listener, so it only closes the dialog.
     */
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
                // Removes every key in "AMRS", including the session values and the stored date,
                // before Login starts.
                editor.clear();
                editor.commit();
                Intent myIntent = new Intent(getApplicationContext(), Login.class);
                startActivity(myIntent);
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.no, null);
        alertDialogBuilder.show();
    }
}
