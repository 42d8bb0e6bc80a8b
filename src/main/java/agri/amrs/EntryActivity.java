/*
 * Records one arrival entry (arrival quantity and minimum, maximum and modal price) for a crop
 * variant, and posts it to a fixed HTTPS form endpoint. onCreate reads the session ids from the
 * "AMRS" preferences and the crop and variant from the intent extras. The save click validates the
 * prices and builds a form-encoded body in the requestParams field. SaveTask then reads that field
 * on a background thread, posts it, and acts on the reply on the UI thread. The progressDialog
 * field is shared: the task creates it before the request, and each result path dismisses it.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class EntryActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{

    TextView titleView, userNameView, rmNameView;
    /**
     * Null until the first save; SaveTask.onPreExecute creates it, and the task's reply and
     * I/O-error paths dismiss it.
     */
    private ProgressDialog progressDialog;
    String userName, rmName;
    String registrationId;
    String masterRmId, cropId, variantId;
    String arrival, minPrice, maxPrice, modalPrice;
    EditText arrivalField, minPriceField, maxPriceField, modalPriceField;
    Button saveButton;
    /**
     * Endpoint that receives the form-encoded POST body built in onClick.
     */
    String saveUrl = "https://www.agrimark.tn.gov.in/MRS/registration/rm_save/";
    /**
     * requestParams is written on the UI thread before the task starts and read by the task;
     * response holds the whole reply body.
     */
    String requestParams, response;

    @Override
    public void onClick(View view) {
        // Only the save button is handled; other views fall through and do nothing.
        if (view == saveButton) {
            arrival = arrivalField.getText().toString();
            minPrice = minPriceField.getText().toString();
            maxPrice = maxPriceField.getText().toString();
            modalPrice = modalPriceField.getText().toString();
            // Max must be strictly greater than min, so equal prices are rejected too, and so is
            // an empty min or max (the fields take digits only).
            if (!minPrice.isEmpty() && !maxPrice.isEmpty() && Integer.parseInt(maxPrice) > Integer.parseInt(minPrice)) {
                // The body is plain concatenation of name=value pairs; for example, min 100 and
                // max 250 make the body end with "&min=100&max=250". The modal price is sent as
                // typed, or as the value onFocusChange wrote into its field.
                requestParams = "reg_id=" + registrationId + "&rm_id=" + masterRmId + "&crop_id=" + cropId + "&var_id=" + variantId + "&arrival=" + arrival + "&modal=" + modalPrice + "&min=" + minPrice + "&max=" + maxPrice;
                Log.i("Params", requestParams);
                // An AsyncTask instance can run only once, so each save click makes a new task.
                new SaveTask(this).execute();
            }
            else {
                Toast.makeText(this, "Max Price Should be Greater than Min Price", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);

        // Session values saved under these keys in the private "AMRS" preferences; a missing key
        // yields null.
        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name", null);
        rmName = preferences.getString("rm_name", null);
        registrationId = preferences.getString("registration_id", null);
        masterRmId = preferences.getString("master_rm_id", null);

        // The extras must carry "crop_id" and "vari_id" as strings; "crop" and "vari" are used
        // only to build the title.
        Bundle bundle = getIntent().getExtras();
        cropId = bundle.getString("crop_id").toString();
        variantId = bundle.getString("vari_id").toString();

        userNameView = findViewById(R.id.user_name);
        rmNameView = findViewById(R.id.rm_name);
        userNameView.setText(userName);
        rmNameView.setText(rmName);

        arrivalField = findViewById(R.id.arrival);
        minPriceField = findViewById(R.id.min_price);
        maxPriceField = findViewById(R.id.max_price);
        modalPriceField = findViewById(R.id.modal_price);

        titleView = findViewById(R.id.entry_title);
        // The title reads as crop then variant in brackets, for example crop "X" and variant "Y"
        // give "X(Y)".
        titleView.setText(bundle.getString("crop") + "(" + bundle.getString("vari") + ")");

        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A save can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Recomputes the modal price as the integer mean of min and max when either of those
        // fields changes focus; min 101 and max 200 give 301 / 2 = 150, because the division
        // truncates.
        if (view == minPriceField || view == maxPriceField) {
            minPrice = minPriceField.getText().toString();
            maxPrice = maxPriceField.getText().toString();

            modalPrice = String.valueOf((Integer.parseInt(minPrice)+ Integer.parseInt(maxPrice))/2);
            modalPriceField.setText(modalPrice);
        }
    }

    /**
     * Posts requestParams and turns the server's reply into a toast, and on success into closing
     * the screen.
     */
    private class SaveTask extends AsyncTask<String, Void, Void>{

        /**
         * Used only to build the progress dialog, which needs an activity context.
         */
        private final Context context;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                URL url = new URL(saveUrl);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Reads the activity's field when the task runs, so it sees the body that onClick
                // built just before execute.
                String requestParams = EntryActivity.this.requestParams;

                //add reuqest header
                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Needed so the connection accepts a request body; the parameters are then written
                // as raw bytes.
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(requestParams);
                wr.flush();
                wr.close();
                // Sends the request and waits for the status code.
                int responseCode = conn.getResponseCode();
                // Collects the request and reply details for the console print on the UI thread;
                // nothing else uses it.
                StringBuffer log = new StringBuffer();
                log.append("Request URL " + url);
                log.append(System.getProperty("line.separator") + "Request Parameters " + requestParams);
                log.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                log.append(System.getProperty("line.separator") + "Type " + "POST");
                // For an HTTP error status, getInputStream throws an IOException, which sends
                // control to the catch block below.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + in);
                String line;
                // Lines are joined with no separator, so a reply of "rmsave" followed by a newline
                // still compares equal to "rmsave".
                while ((line = in.readLine()) != null) {
                    output.append(line);
                }
                in.close();
                log.append(System.getProperty("line.separator") + "Response "
                        + System.getProperty("line.separator")
                        + System.getProperty("line.separator") + output.toString());
                // Toasts, finish and the dialog must be touched on the main thread, not in
                // doInBackground.
                EntryActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + log);
                        // Only an exact "rmsave" or "rmupdate" closes the screen. Any other body,
                        // including an empty one, leaves the form filled so the user can try
                        // again.
                        if (response.equals("rmsave")) {
                            Toast.makeText(getApplicationContext(), "RM Arrival Saved", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (response.equals("rmupdate")) {
                            Toast.makeText(getApplicationContext(), "RM Arrival Updated", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed after each of the three branches.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a network or HTTP failure, the dialog is dismissed and an error is shown on
                // the UI thread, and the typed values stay in place.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog exists
            // before any result path dismisses it.
            EntryActivity.this.progressDialog = new ProgressDialog(context);
            EntryActivity.this.progressDialog.setMessage("Loading");
            EntryActivity.this.progressDialog.show();
        }
    }
}
