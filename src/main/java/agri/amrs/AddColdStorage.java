/*
 * Collects a cold-storage record for the logged-in committee and posts it as a form body to a
 * remote save endpoint. onCreate reads the user and committee from the "AMRS" preferences, wires
 * the year spinner and fills the capacity and scheme spinners from DatabaseManager, and each
 * spinner listener stores its chosen code in a field. A tap on the add button checks the inputs,
 * builds postParams from those fields and starts SaveColdStorageTask. The task shows a progress
 * dialog, sends the body on a worker thread, and then, on the UI thread, treats the exact reply
 * "cold_save" as success and closes the screen. The options menu offers up navigation and a logout
 * that clears the stored session.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AddColdStorage extends AppCompatActivity implements View.OnClickListener{
    /**
     * State shared between the listeners and the task: years, capacityId and schemeId are set by
     * spinner listeners, postParams is built in onClick and read by the background task, and
     * response is written on the UI thread once a reply arrives.
     */
    String userName, committeeName,committeeId,postParams,response,placeName,years,capacityId,schemeId;
    TextView userNameView, placeView;
    Button addButton;
    EditText placeEditText;
    Spinner yearSpinner;
    /**
     * Created in onPreExecute and dismissed either by the task's result handlers or by onDestroy,
     * whichever comes first.
     */
    private ProgressDialog progressDialog;

    /**
     * Fixed endpoint that SaveColdStorageTask posts the form body to.
     */
    String saveUrl = "https://www.agrimark.tn.gov.in/MRS/registration/cold_storage_save/";

    /**
     * Asks before logging out. Yes removes every key in the "AMRS" preferences, opens Login and
     * finishes this screen. No only closes the dialog.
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
                // commit writes synchronously, so the cleared session is already stored when Login
                // starts and reads the preferences.
                mEditor.commit();
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }

        });
        dialogBuilder.setNegativeButton(android.R.string.no, null);
        dialogBuilder.show();
    }

    /**
     * Binds capacity names to the spinner and maps a picked position back into db.capacities. This
     * means capacityNames and capacities must line up index for index: position 2 reads the code
     * of the third capacity entry. With an empty list no selection is reported and capacityId
     * stays null, which string concatenation later writes as "null".
     */
    public void loadCapacityOptions() {
        DatabaseManager db;

        db = DatabaseManager.getInstance(getApplicationContext());

        // The lists are read after close, so loadCapacities must leave its results in memory on
        // the shared instance.
        db.open();
        db.loadCapacities();
        db.close();

        Spinner spinner = findViewById(R.id.capacity);

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, db.capacityNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A Spinner reports its initial selection once it is laid out, so this normally
                // runs for the first entry even if the user never opens the list.
                capacityId = db.capacities.get(position).getCode().toString();
                Toast.makeText(AddColdStorage.this, "Selected "+ db.capacities.get(position).getName().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as loadCapacityOptions, for schemes. schemeNames and schemes must share
     * indexes, because the listener turns a position into schemes.get(position) to read the code
     * into schemeId.
     */
    public void loadSchemeOptions() {
        DatabaseManager db;

        db = DatabaseManager.getInstance(getApplicationContext());

        db.open();
        db.loadSchemes();
        db.close();

        Spinner spinner = findViewById(R.id.scheme);

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, db.schemeNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                schemeId = db.schemes.get(position).getCode().toString();
                Toast.makeText(AddColdStorage.this, "Selected "+ db.schemes.get(position).getName().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener, but the identity check keeps other
        // views from triggering a send.
        if(view == addButton)
        {
            placeName = placeEditText.getText().toString();
            // Blocks the send when the place name, the stored committee id or the chosen year is
            // empty. The scheme and capacity codes are not checked here.
            if(placeName.equals("")||committeeId.equals("")||years.equals("")){
                Toast.makeText(getApplicationContext(), "ERROR : Please Enter Place Name", Toast.LENGTH_SHORT).show();}
            else{
                // Form body joined by hand, the typed name percent-encoded as UTF-8, for example
                // committee_id=12&cold_storage_name=Depot%20One&scheme_id=3&capacity_id=2&years_of_cons=
                // followed by the chosen year entry.
                postParams = "committee_id=" +committeeId +
                        "&cold_storage_name=" + Uri.encode(placeName) +
                        "&scheme_id=" + schemeId +
                        "&capacity_id=" + capacityId +
                        "&years_of_cons=" + years ;
                // Each tap that passes the check starts its own task and its own progress dialog.
                new SaveColdStorageTask(this).execute();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the action bar calls and the findViewById lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cold_storage);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.tltle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences mPrefs = getSharedPreferences("AMRS", MODE_PRIVATE);
        // getString returns null when a key is absent, for example after logout has cleared the
        // file.
        userName = mPrefs.getString("name", null);
        committeeName = mPrefs.getString("comm_name", null);
        committeeId = mPrefs.getString("committee_id", null);
        userNameView = findViewById(R.id.uname);
        placeView = findViewById(R.id.place);
        userNameView.setText(userName);
        placeView.setText(committeeName);
        placeEditText = findViewById(R.id.place_cold_storage);

        yearSpinner = findViewById(R.id.year_of_cons);
        // The position indexes R.array.year, so the spinner's entries must come from that array in
        // the same order.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] yearEntries = getResources().getStringArray(R.array.year);
                years = yearEntries[position].toString();
                Toast.makeText(AddColdStorage.this, "Selected "+ years, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addButton = findViewById(R.id.add_coldstorage);
        addButton.setOnClickListener(this);

        // Both loaders look up their spinners by id, so they run after setContentView. Their
        // listeners then fill capacityId and schemeId.
        loadCapacityOptions();
        loadSchemeOptions();
    }

    @Override
    protected void onDestroy() {
        // A save can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items, menu);
        // Inflates the shared menu that holds the logout item handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_logout:
                showLogoutDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The task takes nothing through execute. It reads the body from the outer postParams field
     * when doInBackground runs, and it reports back through runOnUiThread instead of
     * onPostExecute.
     */
    private class SaveColdStorageTask extends AsyncTask<String, Void, Void> {

        /**
         * Used only to build the progress dialog in onPreExecute.
         */
        private final Context context;

        public SaveColdStorageTask(Context context)
        {
            this.context = context;
        }

        /**
         * Runs off the UI thread: it opens the connection, writes the body, reads the status and
         * then the whole reply, and hands the reply to the UI thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            URL urlObject;

            try {
                urlObject = new URL(saveUrl);
                int responseCode;
                HttpsURLConnection urlConnection = null;
                // The cast holds because the fixed URL uses https.
                urlConnection = (HttpsURLConnection) urlObject.openConnection();
                String params1 = postParams;
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                urlConnection.setDoOutput(true);
                DataOutputStream wr = null;
                wr = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes sends only the low byte of each char, so the body must be ASCII. The
                // place name meets this because Uri.encode percent-encodes it; the other values
                // are sent as they are.
                wr.writeBytes(params1);
                wr.flush();
                wr.close();
                // Get Response
                responseCode = urlConnection.getResponseCode();
                // These lines build only a log text; the reply check below uses output alone.
                final String url = "Request URL " + urlObject;
                final String urlParam = "Request Parameters " + params1;
                final String type = "Type " + "POST";
                final String responseCodeText = "Response Code " + responseCode;

                StringBuilder sb = new StringBuilder();
                sb.append(url)
                        .append(System.getProperty("line.separator") + urlParam)
                        .append(System.getProperty("line.separator") + responseCodeText)
                        .append(System.getProperty("line.separator") + type);

                // For a status of 400 or above, getInputStream throws IOException, so that case
                // reaches the catch below, which closes the dialog and shows the ERROR toast.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                final StringBuilder output = new StringBuilder();

                System.out.println("output===============" + in);
                // readLine strips line breaks, so a reply split over lines is joined without
                // separators. For example, "cold" and "_save" on two lines become "cold_save".
                while ((inputLine = in.readLine()) != null) {

                    output.append(inputLine);
                }
                in.close();
                sb.append(System.getProperty("line.separator") + "Response "
                        + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());
                final String outputString = sb.toString();

                // Toasts, finish and dialog changes must run on the main thread, so the result is
                // handled there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + outputString);
                        // Success requires an exact match with "cold_save"; surrounding whitespace
                        // or any other text counts as an error.
                        if (response.equals("cold_save")) {
                            Toast.makeText(getApplicationContext(), "Cold Storage Saved", Toast.LENGTH_SHORT).show();
                            // finish only schedules destruction, so the dismiss below still runs
                            // afterwards.
                            finish();
                        }else {Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();}
                        progressDialog.dismiss();
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
        /**
         * onPreExecute runs on the UI thread before doInBackground starts, so the dialog exists
         * before either result branch dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
