/*
 * Loads the day's US report for one district and lists one row per US. onCreate reads the session
 * from the AMRS preferences, picks the district, appends its id to the request path and starts one
 * UsReportLoadTask. The task posts the date in the background. On the UI thread it parses the JSON
 * array into UsReportItem rows, notifies the adapter and closes the dialog. Unlike the district
 * screen, these rows take no taps and carry no code.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily report per US of one district for the stored date. The district comes from the dist_id
 * extra, or from the stored district_id when there is none (designation 6).
 */
public class COMUSReportUSActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    TextView unameView,placeView;
    String userName,commName,date,desgId,distId;
    String responseBody,postParams,url="https://www.market-portal.example/MRS/registration/comm_us_daily_us/";
    private RecyclerView recyclerView;
    private UsReportAdapter adapter;
    ArrayList<UsReportItem> items = new ArrayList<UsReportItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comusreportus);

        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = prefs.getString("name", null);
        commName = prefs.getString("comm_name", null);
        desgId = prefs.getString("desg_id", null);
        date = prefs.getString("date", null);
        // The body carries only the date, because the district goes in the path instead.
        postParams = "date=" + date;

        // COMUSReportDistActivity passes dist_id. A launch without that extra falls back to the
        // user's own stored district.
        distId = getIntent().getStringExtra("dist_id");
        if (distId == null) {
            distId = prefs.getString("district_id", null);
        }
        // The id is appended to the endpoint path, so dist_id 14 sends the request to the base
        // path followed by 14.
        url = url + distId;

        // Designation 6 shows the district name in place of the committee name.
        if (desgId.equals("6")) {
            commName = prefs.getString("District_Name", null);
        }

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);
        unameView.setText(userName);
        placeView.setText(commName);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter reads the items list by reference, so rows added later appear after
        // notifyDataSetChanged.
        adapter = new UsReportAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // No touch listener is added, so rows on this screen do not respond to taps.
        recyclerView.setAdapter(adapter);

        // One load runs per onCreate, and rows are only appended, so a recreated screen starts
        // from an empty list and loads again.
        new UsReportLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private class UsReportLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public UsReportLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL obj = new URL(url);
                // Nothing is sent until the output stream is requested below, and setDoOutput has
                // to be set before that.
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                String param = postParams;
                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes sends the low eight bits of each char, so the body goes out as
                // single-byte text.
                wr.writeBytes(param);
                wr.flush();
                wr.close();

                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + param);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                // For a status of 400 or more, getInputStream throws IOException, which is handled
                // in the error branch below.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                final StringBuilder responseOutput = new StringBuilder();
                // Line ends are dropped, so a reply over several lines is read as one string.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        responseBody = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        try {
                            // A reply that is not a JSON array, or a row without one of the keys,
                            // throws JSONException. Rows already added stay in items, but the
                            // adapter is not notified.
                            JSONArray jArray = new JSONArray(responseBody);
                            if (jArray.length() != 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    UsReportItem item = new UsReportItem();
                                    // us_name becomes the row title. No code is stored because
                                    // these rows open nothing.
                                    item.setTitle(json.getString("us_name"));
                                    // The same units as the daily report screen.
                                    item.setVegArrival(json.getString("veg_arr") + " MT");
                                    item.setFruitArrival(json.getString("fru_arr") + " MT");
                                    // The server text gets a unit after it, for example a value of
                                    // 2.5 shows as 2.5 Lakhs.
                                    item.setValue(json.getString("value") + " Lakhs");
                                    item.setFarmers(json.getString("farmers_no") + " Nos");
                                    item.setConsumers(json.getString("consum_no") + " Nos");
                                    items.add(item);
                                }
                            } else {
                                // An empty array still gives one title-only row, so the user sees
                                // a message instead of a blank list.
                                UsReportItem item = new UsReportItem();
                                item.setTitle("No Data Found");
                                items.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure or error status the dialog closes and a toast appears, and
                // the list stays empty.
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
            // Runs on the UI thread before doInBackground, so the dialog exists before any result
            // tries to close it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
