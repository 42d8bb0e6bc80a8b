/*
 * Lets the user pick a crop and a variety for the stored committee and passes that choice on to
 * EntryActivity. onCreate shows the stored name and rm_name, fills the date field with today's
 * date and loads the crop list. Picking a crop reloads the variety spinner for that crop, and each
 * variety pick records its id and name. The add button sends all four values as intent extras.
 */
package agri.amrs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArrivalActivity extends BaseActivity implements View.OnClickListener{
    TextView userNameView, rmNameView;
    EditText dateEditText;
    String userName, rmName, committeeId, cropId, cropName;
    String varietyId, varietyName;
    Button addButton;

    /**
     * Crops are filtered by the committee id handed to loadCropsByDistrict. Index alignment
     * between cropNames and cropEntries lets a spinner position select the matching entry.
     */
    public void loadCrops(String committeeId) {
        DatabaseManager db;
        db = DatabaseManager.getInstance(getApplicationContext());
        db.open();
        db.loadCropsByDistrict(committeeId);
        db.close();
        Spinner spinner = findViewById(R.id.crop);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, db.cropNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Varieties reload on every crop selection, including the initial one the spinner
                // reports. Each reload gives the variety spinner a fresh adapter and listener, and
                // the variety fields then follow the first entry of the new list once it is
                // reported.
                loadVarieties(db.cropEntries.get(position).getCode().toString());
                cropId = db.cropEntries.get(position).getCode().toString();
                cropName = db.cropEntries.get(position).getName().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reads varieties for the given crop code into the shared DatabaseManager and binds them.
     * varietyNames and varieties must share indexes so that a position maps back to the right
     * code.
     */
    public void loadVarieties(String crop) {
        DatabaseManager db;
        db = DatabaseManager.getInstance(getApplicationContext());
        db.open();
        db.loadVarieties(crop);
        db.close();
        Spinner spinner = findViewById(R.id.variety);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, db.varietyNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                varietyId = db.varieties.get(position).getCode().toString();
                varietyName = db.varieties.get(position).getName().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // The extras may be null if no crop or variety selection has been reported yet;
            // EntryActivity receives them under the keys crop_id, vari_id, crop and vari.
            Intent intent = new Intent(ArrivalActivity.this, EntryActivity.class);
            intent.putExtra("crop_id",cropId);
            intent.putExtra("vari_id",varietyId);
            intent.putExtra("crop",cropName);
            intent.putExtra("vari",varietyName);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrival);
        SharedPreferences mPrefs = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = mPrefs.getString("name", null);
        rmName = mPrefs.getString("rm_name", null);
        committeeId = mPrefs.getString("committee_id", null);
        userNameView = findViewById(R.id.user_name);
        rmNameView = findViewById(R.id.rm_name);
        userNameView.setText(userName);
        rmNameView.setText(rmName);
        dateEditText = findViewById(R.id.date);
        // Formats today's date with a two-digit day and month and a four-digit year, joined by
        // hyphens. It is only shown in the field and is not passed to EntryActivity.
        String date_n = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        dateEditText.setText(date_n);
        // Runs after setContentView because loadCrops looks up the crop spinner by id.
        loadCrops(committeeId);
        addButton = findViewById(R.id.btn_add_arr);
        addButton.setOnClickListener(this);
    }
}
