/*
 * Shows a report for the signed-in user. It reads name, us_name, registration_id and master_us_id
 * from the "AMRS" preferences, fills the two header views, and POSTs reg_id and us_id as a form
 * body to us_report. ReportFetchTask shows a Loading dialog and runs the request off the UI
 * thread. It then posts a Runnable to the UI thread that puts the first object of the JSON array
 * reply into five labelled views and closes the dialog. The activity field progressDialog is
 * created in onPreExecute and dismissed by that Runnable, by the IOException path, or in
 * onDestroy.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUsActivity extends BaseActivity{

    private ProgressDialog progressDialog;
    /**
     * The five figure views keep their layout text until a reply is parsed.
     */
    TextView userNameView, usNameView, vegArrivalView, fruitArrivalView, valueView, farmersView, consumersView;

    String userName, usName;
    /**
     * requestParams is built in onCreate before the task starts, and the task reads it on its own
     * thread.
     */
    String registrationId, response, masterUsId, requestParams;
    String url = "https://www.market-portal.example/MRS/registration/us_report/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_us);
        //Shared Preference
        SharedPreferences preferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        // A missing key gives null.
        userName = preferences.getString("name", null);
        usName = preferences.getString("us_name", null);
        registrationId = preferences.getString("registration_id", null);
        masterUsId = preferences.getString("master_us_id", null);
        vegArrivalView = (TextView) findViewById(R.id.veg_arrival);
        fruitArrivalView = (TextView) findViewById(R.id.fruit_arrival);
        valueView = (TextView) findViewById(R.id.value);
        farmersView = (TextView) findViewById(R.id.no_of_farmers);
        consumersView = (TextView) findViewById(R.id.no_of_consumers);

        userNameView = (TextView) findViewById(R.id.user_name);
        usNameView = (TextView) findViewById(R.id.us_name);
        userNameView.setText(userName);
        usNameView.setText(usName);
        // Values are not URL-encoded, e.g. ids "12" and "7" give "reg_id=12&us_id=7", and a
        // missing id becomes the text "null".
        requestParams = "reg_id=" + registrationId + "&us_id=" + masterUsId;
        Log.i("Params", requestParams);

        // No arguments are passed; the task reads url and requestParams from the activity.
        new ReportFetchTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The String inputs go unused, and results reach the views through runOnUiThread instead of
     * onPostExecute.
     */
    private class ReportFetchTask extends AsyncTask<String, Void, Void> {

        private final Context context;

        public ReportFetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... input) {

            try {

                URL url1 = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
                String parameters = requestParams;

                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes sends only the low eight bits of each char, so only characters below
                // 256 pass through unchanged.
                wr.writeBytes(parameters);
                wr.flush();
                wr.close();
                // For a status of 400 or above, getInputStream throws, and the IOException branch
                // shows ERROR.
                int responseCode = conn.getResponseCode();
                StringBuilder log = new StringBuilder("Request URL " + url)
                        .append(System.getProperty("line.separator") + "Request Parameters " + parameters)
                        .append(System.getProperty("line.separator") + "Response Code " + responseCode)
                        .append(System.getProperty("line.separator") + "Type POST");
                BufferedReader in;
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder response1 = new StringBuilder();

                System.out.println("output===============" + in);
                while ((line = in.readLine()) != null) {
                    response1.append(line);
                }
                in.close();
                log.append(System.getProperty("line.separator") + "Response "
                        + System.getProperty("line.separator") + System.getProperty("line.separator")
                        + response1.toString());
                // Views may only be changed on the UI thread, so parsing and setText run in this
                // Runnable; response1 and log are effectively final, so it can capture them.
                ReportUsActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // update TextView here!
                        response = response1.toString();
                        System.out.println("OUTPUT : " + log);
                        // A reply of exactly "error" skips the view update; the dialog closes
                        // either way.
                        if (!response.equals("error")) {
                            try {
                                // Only the exact text "[]" takes the "null" branch; a reply such
                                // as "[ ]" parses to an empty array, getJSONObject(0) throws
                                // JSONException, and the views keep their text.
                                if(!response.equals("[]")) {
                                    JSONArray jsonArray = new JSONArray(response.toString());
                                    // Only element 0 is read. All five getString calls come before
                                    // any setText, so a missing key leaves all five views
                                    // unchanged.
                                    JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                                    String veg_arr = jsonObject.getString("veg_arr").toString();
                                    String fru_arr = jsonObject.getString("fru_arr").toString();
                                    String value = jsonObject.getString("value").toString();
                                    String farmers_no = jsonObject.getString("farmers_no").toString();
                                    String consum_no = jsonObject.getString("consum_no").toString();


                                    // The value goes on the third line, e.g. veg_arr "250" shows
                                    // "VEG", "ARRIVAL(KG)", then "250".
                                    vegArrivalView.setText("VEG \n ARRIVAL(KG) \n" + veg_arr);
                                    fruitArrivalView.setText("FRUIT \n ARRIVAL(KG) \n" + fru_arr);
                                    valueView.setText("VALUE \n (Rs) \n" + value);
                                    farmersView.setText("FARMERS \n (Nos) \n" + farmers_no);
                                    consumersView.setText("CONSUMERS \n (Nos) \n" + consum_no);
                                }
                                else{
                                    // Shows the literal text "null" for each figure.
                                    vegArrivalView.setText("VEG \n ARRIVAL(KG) \n null");
                                    fruitArrivalView.setText("FRUIT \n ARRIVAL(KG) \n null");
                                    valueView.setText("VALUE \n (Rs) \n null");
                                    farmersView.setText("FARMERS \n (Nos) \n null");
                                    consumersView.setText("CONSUMERS \n (Nos) \n null");
                                }


                            } catch (JSONException e) {
                                // After a parse failure the views keep their previous text, and
                                // the dismiss below still runs.
                                e.printStackTrace();
                            }
                        }
                        progressDialog.dismiss();
                    }
                });


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The dialog and the toast must be handled on the UI thread, hence the post.
                ReportUsActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The Void result goes unused because onPostExecute is not overridden.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and stores the dialog in the activity
            // field that the Runnables and onDestroy close.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

    }
}
