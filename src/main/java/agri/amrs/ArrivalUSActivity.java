/*
 * Records arrival figures for the user's stored unit and posts them to a remote save endpoint.
 * onCreate shows the stored name and us_name, fills in today's date and finds the five input
 * fields. A tap on submit joins the typed values with the stored registration_id and master_us_id
 * into a form body and starts SaveArrivalUsTask. That task posts the body off the UI thread and
 * closes the screen when the reply is exactly "ussave" or "rmupdate"; any other reply or a network
 * failure shows an ERROR toast.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

public class ArrivalUSActivity extends BaseActivity implements View.OnClickListener{
    TextView userNameView, usNameView;
    EditText dateEditText, vegArrivalEditText, fruitArrivalEditText, valueEditText, farmersEditText, consumersEditText;
    Button submitButton;
    /**
     * registrationId and usId come from the "AMRS" preferences, and each is null when its key is
     * absent.
     */
    String userName, usId, usName, registrationId;


    /**
     * The typed values are captured on each tap; postParams is the body that the task reads when
     * it runs.
     */
    String postParams, vegArrival, fruitArrival, value, farmersCount, consumersCount;
    String response;
    /**
     * Created in onPreExecute and dismissed by the task's result handlers or by onDestroy.
     */
    private ProgressDialog progressDialog;
    String saveUrl = "https://www.agrimark.tn.gov.in/MRS/registration/us_save/";

    @Override
    public void onClick(View view) {
        // The values are joined as typed, with no encoding and no empty check. For example, with
        // ids 7 and 3 and entries 120, 45, 9000, 15 and 40, the body is
        // reg_id=7&us_id=3&veg_arr=120&fruit_arr=45&value=9000&no_of_farmer=15&no_of_consumer=40,
        // and an empty field produces a pair such as veg_arr= with nothing after it.
        if (view == submitButton) {
            vegArrival = vegArrivalEditText.getText().toString();
            fruitArrival = fruitArrivalEditText.getText().toString();
            value = valueEditText.getText().toString();
            farmersCount = farmersEditText.getText().toString();
            consumersCount = consumersEditText.getText().toString();
            postParams = "reg_id=" + registrationId +
                        "&us_id=" + usId +
                        "&veg_arr=" + vegArrival +
                        "&fruit_arr=" + fruitArrival +
                        "&value=" + value +
                        "&no_of_farmer=" + farmersCount +
                        "&no_of_consumer=" + consumersCount;
            // Writes the full body to logcat under the tag "Params".
            Log.i("Params", postParams);
            new SaveArrivalUsTask(this).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrival_us);
        SharedPreferences mPrefs = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = mPrefs.getString("name", null);
        usName = mPrefs.getString("us_name", null);
        registrationId = mPrefs.getString("registration_id", null);
        usId = mPrefs.getString("master_us_id", null);
        userNameView = findViewById(R.id.user_name);
        usNameView = findViewById(R.id.us_name);
        userNameView.setText(userName);
        usNameView.setText(usName);
        dateEditText = findViewById(R.id.date);
        String date_n = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        // The date is for display only and is not part of the posted body.
        dateEditText.setText(date_n);
        submitButton = findViewById(R.id.btn_us_save);
        // Registering before the fields are found works because clicks are delivered only after
        // onCreate has returned.
        submitButton.setOnClickListener(this);
        vegArrivalEditText = findViewById(R.id.veg_arrival);
        fruitArrivalEditText = findViewById(R.id.fruit_arrival);
        valueEditText = findViewById(R.id.value);
        farmersEditText = findViewById(R.id.no_of_farmers);
        consumersEditText = findViewById(R.id.no_of_consumers);
    }

    @Override
    protected void onDestroy() {
        // A save can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Takes nothing through execute; it reads postParams from the activity when doInBackground
     * runs and reports back through runOnUiThread.
     */
    private class SaveArrivalUsTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public SaveArrivalUsTask(Context context) {
            this.context = context;
        }

        /**
         * Opens the connection, writes the body, reads the status and the whole reply, then passes
         * the reply to the UI thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            URL urlObject;

            try {
                urlObject = new URL(saveUrl);
                int responseCode;
                HttpsURLConnection urlConnection = null;
                urlConnection = (HttpsURLConnection) urlObject.openConnection();
                String requestParams = postParams;
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                urlConnection.setDoOutput(true);
                DataOutputStream wr = null;
                wr = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, so the body reaches the server
                // intact only while it is ASCII.
                wr.writeBytes(requestParams);
                wr.flush();
                wr.close();
                // Get Response
                responseCode = urlConnection.getResponseCode();
                // These lines build a log text only; the reply check below uses output alone.
                final String url = "Request URL " + urlObject;
                final String urlParam = "Request Parameters " + requestParams;
                final String type = "Type " + "POST";
                final String responseCodeText = "Response Code " + responseCode;

                StringBuilder sb = new StringBuilder();
                sb.append(url)
                        .append(System.getProperty("line.separator") + urlParam)
                        .append(System.getProperty("line.separator") + responseCodeText)
                        .append(System.getProperty("line.separator") + type);

                // For a status of 400 or above, getInputStream throws IOException, so that case
                // goes to the catch below, which closes the dialog and shows the ERROR toast.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                final StringBuilder output = new StringBuilder();

                System.out.println("output===============" + in);
                // readLine drops line breaks, so the lines of the reply are concatenated before
                // they are compared.
                while ((inputLine = in.readLine()) != null) {

                    output.append(inputLine);
                }
                in.close();
                sb.append(System.getProperty("line.separator") + "Response "
                        + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());
                final String outputString = sb.toString();

                // Toasts, finish and dismiss must run on the main thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + outputString);
                        // Two replies count as success, "ussave" and "rmupdate", each with its own
                        // toast, and both close the screen. Matching is exact, so any other text
                        // falls to the ERROR branch.
                        if (response.equals("ussave")) {
                            Toast.makeText(getApplicationContext(), "US Arrival Saved", Toast.LENGTH_LONG).show();
                            finish();

                        } else if(response.equals("rmupdate")) {
                            Toast.makeText(getApplicationContext(), "US Arrival Updated", Toast.LENGTH_LONG).show();
                            finish();

                        }else {
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        }
                        // Runs on every branch, after finish has only scheduled the screen's
                        // destruction.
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
         * Runs on the UI thread before doInBackground, so the dialog already exists when either
         * branch dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
