/*
 * Shows a list of FTP report rows for a chosen date and visit status, fetched from a web service.
 * onCreate fills the user and committee names from the "AMRS" preferences, sets today's date,
 * builds the request URL and starts a fetch. Picking a date or a radio button rebuilds the URL and
 * fetches again. Each fetch is a FetchReportTask that shows a progress dialog, POSTs an empty body
 * in the background, and on the main thread parses the JSON array into the shared items list that
 * the adapter shows.
 */
package agri.amrs;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ftp_report extends BaseActivity {
    TextView unameView;
    TextView placeView;
    String userName;
    String commName;
    EditText dateEdit;
    int year;
    int month;
    int day;
    String dayText;
    String monthText;
    String dateText;

    /**
     * Every request URL is this base followed by visitStatus, "/" and the dd-MM-yyyy text of the
     * date field.
     */
    String baseUrl = "https://www.market-reports.example/MRS/registration/ftp_report/";
    /**
     * doInBackground reads this value when the task runs, so each path sets it before calling
     * execute.
     */
    String requestUrl = "";
    String requestParams;

    private RecyclerView recyclerView;
    private FtpReportAdapter adapter;
    /**
     * The adapter was built around this same list object. onPostExecute clears and refills it in
     * place, so the adapter sees the change after notifyDataSetChanged.
     */
    ArrayList<FtpReportItem> items = new ArrayList<>();

    /**
     * The status code placed in the URL: "1" for visited, "2" for not visited, "0" for not
     * reported, as the radio handler sets it. It starts as "1".
     */
    String visitStatus = "1";

    /**
     * All tasks share this one field, and each onPreExecute replaces it with a new dialog.
     */
    private ProgressDialog progressDialog;

    public void getDate(View view) {
        // The picker opens on today's date. These fields hold today's values, while the chosen
        // date arrives in the listener's parameters.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months run from 0 to 11, so 1 is added before formatting;
                        // March arrives as 2 and becomes "03".
                        monthOfYear = monthOfYear + 1;
                        if (dayOfMonth < 10) {
                            dayText = "0" + String.valueOf(dayOfMonth);
                        } else {
                            dayText = String.valueOf(dayOfMonth);
                        }
                        if (monthOfYear < 10) {
                            monthText = "0" + String.valueOf(monthOfYear);
                        } else {
                            monthText = String.valueOf(monthOfYear);
                        }
                        // Logs the outer fields, which hold the date the picker opened on with a
                        // 0-based month, not the date just chosen.
                        Log.i("test", String.valueOf(ftp_report.this.year) + "/" + String.valueOf(ftp_report.this.month) + "/" + String.valueOf(ftp_report.this.day));
                        // Here year is the listener's parameter, which hides the field, so the
                        // chosen year is used.
                        dateEdit.setText(dayText + "-" + monthText + "-" + String.valueOf(year));

                        SharedPreferences sharedPrefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                        // The date is stored under the key "date" in the same "AMRS" preferences.
                        // commit writes the change before it returns.
                        prefsEditor.putString("date", dayText + "-" + monthText + "-" + String.valueOf(year));
                        prefsEditor.commit();

                        // Built from the date field after setText, so the fetch uses the chosen
                        // date.
                        requestUrl = baseUrl + visitStatus + "/" + dateEdit.getText().toString();
                        new FetchReportTask(ftp_report.this).execute();
                    }
                }, year, month, day);
        datePickerDialog.setTitle("Select date");
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_report);

        SharedPreferences sharedPrefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        // Each value is null if nothing was ever stored under its key.
        userName = sharedPrefs.getString("name", null);
        commName = sharedPrefs.getString("comm_name", null);
        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);
        unameView.setText(userName);
        placeView.setText(commName);

        dateEdit = (EditText) findViewById(R.id.txt_date);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Zero-padded like the picker path: day 5 of month index 2 gives "05-03-YYYY".
        dateText = (day < 10 ? "0" : "") + String.valueOf(day) + "-" + (month + 1 < 10 ? "0" : "") + (String.valueOf(month + 1)) + "-" + String.valueOf(year);
        dateEdit.setText(dateText);

        // The first load uses today's date and the default status "1".
        requestUrl = baseUrl + visitStatus + "/" + dateEdit.getText().toString();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new FtpReportAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Every fetch posts this empty body; the filter travels in the URL path.
        requestParams = "";
        new FetchReportTask(ftp_report.this).execute();

        // This runs before the task finishes, so it can only show the list as it is now. The list
        // is refreshed with data in onPostExecute.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A fetch can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void onRadioButtonClicked(View view) {
        // Each case changes visitStatus only when the button is checked, then rebuilds the URL
        // from the current date text and starts a new fetch.
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_visited:
                if (checked)
                    visitStatus = "1";
                requestUrl = baseUrl + visitStatus + "/" + dateEdit.getText().toString();
                new FetchReportTask(ftp_report.this).execute();
                break;
            case R.id.radio_not_visited:
                if (checked)
                    visitStatus = "2";
                requestUrl = baseUrl + visitStatus + "/" + dateEdit.getText().toString();
                new FetchReportTask(ftp_report.this).execute();
                break;
            case R.id.radio_not_reported:
                if (checked)
                    visitStatus = "0";
                requestUrl = baseUrl + visitStatus + "/" + dateEdit.getText().toString();
                new FetchReportTask(ftp_report.this).execute();
                break;
        }
    }

    /**
     * Reads requestUrl and requestParams from the activity when doInBackground runs, not when the
     * task is created.
     */
    private class FetchReportTask extends AsyncTask<String, Void, String> {

        /**
         * The activity, used as the progress dialog's context.
         */
        private final Context context;

        public FetchReportTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String param = null;
            try {
                URL url = new URL(requestUrl);
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                param = requestParams;

                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                // setDoOutput(true) is needed before getOutputStream can be used to write the POST
                // body.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(param);
                wr.flush();
                wr.close();

                // A status of 400 or more makes getInputStream below throw IOException, which ends
                // in the null return.
                int responseCode = con.getResponseCode();

                StringBuilder result = new StringBuilder();
                result.append("Request URL " + url);
                result.append(System.getProperty("line.separator") + "Request Parameters " + param);
                result.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                result.append(System.getProperty("line.separator") + "Type" + " " + "POST");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                StringBuilder output = new StringBuilder();
                System.out.println("output===============" + in);
                String line = null;
                // readLine removes the line breaks, so the body is joined into a single line; a
                // JSON array still parses the same way.
                while ((line = in.readLine()) != null) {
                    output.append(line);
                }
                in.close();

                result.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());

                // Only the raw response body is returned, not the request summary built above.
                return output.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned for a malformed URL or any I/O failure. onPostExecute parses null as an
            // empty array and says ERROR.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("TRY", String.valueOf(result));

            // Cleared before parsing, so a failed or empty response leaves the list empty.
            items.clear();
            try {
                Log.e("TRY", "10");
                // A failed request yields no body; treat it as an empty list
                if (result == null)
                    Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                // A non-null body that is not a JSON array throws JSONException, which the catch
                // below handles, and the list stays empty.
                JSONArray jarray = new JSONArray(result != null ? result : "[]");
                Log.e("TRY", "11");

                for (int i = 0; i < jarray.length(); i++) {
                    FtpReportItem ftpReportItem = new FtpReportItem();
                    // Each element is copied by parsing its string again. getString throws
                    // JSONException if a key is missing, which ends the loop, and the rows added
                    // before it stay in the list.
                    JSONObject json = new JSONObject(jarray.getJSONObject(i).toString());

                    ftpReportItem.setCommName(json.getString("comm_name").toString());
                    ftpReportItem.setName(json.getString("name").toString());
                    ftpReportItem.setMobileNumber(json.getString("mobile_number").toString());
                    ftpReportItem.setVisitedPlace(json.getString("visited_place").toString());
                    ftpReportItem.setReason(json.getString("reason").toString());

                    // The list was cleared and i matches its size, so add(i, …) appends.
                    items.add(i, ftpReportItem);
                    Log.i("TEST", json.getString("comm_name").toString());
                }

            } catch (JSONException e) {
                Log.i("ERROR-SAM", e.toString());
                e.printStackTrace();
            }
            // Reached on every path, because JSONException is caught above, so the list learns
            // of the clear and of the rows added before any bad one.
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground starts and dismissed at the end of onPostExecute (or
            // with the screen).
            progressDialog = new ProgressDialog(this.context);
            // This runs on the main thread before doInBackground starts, so the dialog is already
            // showing while the request runs.
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }
}
