/*
 * Builds a PDF request from spinner choices and opens it with ACTION_VIEW. The crop, committee and
 * rm spinners are filled from DatabaseManager name lists, and each listener maps the chosen
 * position back to a parallel entry list to get a code. The year and month spinners are read
 * through the years array and the position itself. Choosing a committee reloads the rm spinner for
 * that committee. The choices sit in fields that the download click reads at tap time, and the
 * committee code only filters the rm list and never goes into the URL.
 */
package agri.amrs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class DownloadReport extends BaseActivity
{
    String userName;
    String committeeName;
    TextView userNameView;
    TextView rmNameView;

    /**
     * The database is opened only to load the crops, and cropNames and cropEntries are read after
     * close; position i must mean the same crop in both lists.
     */
    public void populateCropSpinner()
    {
        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        dbManager.open();
        dbManager.loadCrops();
        dbManager.close();
        Spinner cropSpinner = (Spinner) findViewById(R.id.crop);
        ArrayAdapter<String> spinnerArrayAdapter;
        spinnerArrayAdapter = new ArrayAdapter<>(DownloadReport.this, android.R.layout.simple_spinner_dropdown_item, dbManager.cropNames);
        cropSpinner.setAdapter(spinnerArrayAdapter);
        cropSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A spinner reports its initial position once laid out, so selectedCrop takes the
                // first crop's code even if the user never touches it.
                selectedCrop = dbManager.cropEntries.get(i).getCode().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void populateCommitteeSpinner()
    {
        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        dbManager.open();
        dbManager.loadCommitteesWithSelect();
        dbManager.close();
        Spinner committeeSpinner = (Spinner) findViewById(R.id.commitee);
        ArrayAdapter<String> spinnerArrayAdapter;
        // Position i indexes committees, so committeeNames must stay parallel to it.
        spinnerArrayAdapter = new ArrayAdapter<>(DownloadReport.this, android.R.layout.simple_spinner_dropdown_item, dbManager.committeeNames);
        committeeSpinner.setAdapter(spinnerArrayAdapter);
        committeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every committee selection, including the automatic first one, rebuilds the rm
                // spinner for that committee's code.
                selectedCommittee = dbManager.committees.get(i).getCode().toString();
                populateRmSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * This is called only from the committee listener, after selectedCommittee has been set.
     */
    public void populateRmSpinner()
    {
        DatabaseManager dbManager = DatabaseManager.getInstance(getApplicationContext());
        dbManager.open();
        dbManager.loadRmsWithSelect(selectedCommittee);
        dbManager.close();
        Spinner rmSpinner = (Spinner) findViewById(R.id.rm);
        ArrayAdapter<String> spinnerArrayAdapter;
        // A fresh adapter replaces the old one, so the rm spinner starts again at position 0 and
        // reports that position.
        spinnerArrayAdapter = new ArrayAdapter<>(DownloadReport.this, android.R.layout.simple_spinner_dropdown_item, dbManager.rmNames);
        rmSpinner.setAdapter(spinnerArrayAdapter);
        rmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedRm = dbManager.rmEntries.get(i).getCode().toString();
                // Code "0" is turned into an empty string, so the URL then ends in the crop code
                // and a bare trailing slash instead of /0.
                if (selectedRm.equals("0")) {
                    selectedRm = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * These are set only by spinner listeners; before a listener fires they are null and would
     * appear as "null" in the URL.
     */
    String selectedYear;
    String selectedMonth;
    String selectedCrop;
    String selectedRm;
    String selectedCommittee;

    /**
     * Position i of the year spinner is looked up here, so this array must list the same entries
     * in the same order as that spinner.
     */
    String[] years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_report);

        SharedPreferences sharedPreferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);

        // get name
        this.userName = sharedPreferences.getString("name", null);
        this.committeeName = sharedPreferences.getString("comm_name", null);

        this.userNameView = (TextView)findViewById(R.id.user_name);
        this.rmNameView = (TextView)findViewById(R.id.rm_name);

        this.userNameView.setText(userName);
        this.rmNameView.setText(committeeName);

        // The committee spinner's first automatic selection is what triggers the first rm spinner
        // load.
        populateCropSpinner();
        populateCommitteeSpinner();

        // This is loaded before the year listener is registered, so years[i] is ready for the
        // first selection.
        years = getResources().getStringArray(R.array.years);

        final Spinner yearSpinner = (Spinner) findViewById(R.id.year);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedYear = years[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Spinner monthSpinner = (Spinner) findViewById(R.id.month);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are 0-based and months 1-based: position 0 gives "1" and position 11
                // gives "12", with no zero padding.
                selectedMonth = String.valueOf(i + 1).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button downloadButton = (Button)findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only year, month, crop and rm are joined with slashes; for example, month "3",
                // crop "15" and an empty rm give a URL ending in /3/15/.
                String url = "https://www.agrimark.tn.gov.in/MRS/registration/download_pdf/" + selectedYear + "/" + selectedMonth + "/" + selectedCrop + "/" + selectedRm;
                Log.i("URL", url);
                // ACTION_VIEW hands the URL to another app, such as a browser; if no app can
                // handle it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                DownloadReport.this.startActivity(intent);
            }
        });
    }
}
