/*
 * Loads the day's US report summed by district and lists it. onCreate reads the user, committee
 * and date from the AMRS preferences, builds the list over the items field and starts one
 * DistReportLoadTask. The task posts the date from a worker thread. On the UI thread it turns the
 * JSON array into UsReportItem rows, notifies the adapter and closes the dialog that onPreExecute
 * opened. A tapped row hands its district id to COMUSReportUSActivity.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
 * Daily US report per district for the stored date. Tapping a district opens its report per US.
 */
public class COMUSReportDistActivity extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener {
    private ProgressDialog progressDialog;
    TextView unameView,placeView;
    String userName,commName,date;
    String responseBody,postParams,url="https://www.market-portal.example/MRS/registration/comm_us_daily_dist/";
    private RecyclerView recyclerView;
    private UsReportAdapter adapter;
    /**
     * Owned by the UI thread: rows are added only inside runOnUiThread, so the adapter never sees
     * the list change on the worker thread.
     */
    ArrayList<UsReportItem> items = new ArrayList<UsReportItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comusreportdist);

        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = prefs.getString("name", null);
        commName = prefs.getString("comm_name", null);
        date = prefs.getString("date", null);
        // The request body is one form field holding the stored date string as it was saved.
        postParams = "date=" + date;

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);
        unameView.setText(userName);
        placeView.setText(commName);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter keeps a reference to items, so rows added later appear after
        // notifyDataSetChanged.
        adapter = new UsReportAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The activity itself is passed as the listener and handles row taps in onItemClick below.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        recyclerView.setAdapter(adapter);

        // One load runs per onCreate, and rows are only appended, so a recreated screen starts
        // from an empty list and loads again.
        new DistReportLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row code holds the district id; the "No Data Found" row has none.
        Intent in = new Intent(this, COMUSReportUSActivity.class);
        in.putExtra("dist_id", items.get(position).getCode());
        startActivity(in);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Runs the request off the main thread and posts every view or list change back through
     * runOnUiThread.
     */
    private class DistReportLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public DistReportLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL obj = new URL(url);
                // Opening the connection sends nothing yet; the connection is made when the output
                // stream is requested below.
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
                // For a status of 400 or more, getInputStream throws IOException, which leads to
                // the error branch below.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                final StringBuilder responseOutput = new StringBuilder();
                // readLine drops line ends, so a reply split over lines is joined: the lines [ and
                // ] become [].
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
                            // A reply that is not a JSON array, or a row missing one of the keys,
                            // throws JSONException. Rows added before that stay in items, but the
                            // adapter is not notified.
                            JSONArray jArray = new JSONArray(responseBody);
                            if (jArray.length() != 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    UsReportItem item = new UsReportItem();
                                    item.setTitle(json.getString("District_Name"));
                                    // getString turns a numeric dist_id into text, for example 14
                                    // becomes "14".
                                    item.setCode(json.getString("dist_id"));
                                    // The same units as the daily report screen.
                                    item.setVegArrival(json.getString("veg_arr") + " MT");
                                    item.setFruitArrival(json.getString("fru_arr") + " MT");
                                    // Each figure is the server text with a unit appended, for
                                    // example a value of 2.5 shows as 2.5 Lakhs.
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
                        // The dialog is closed after parsing, whether or not parsing worked.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure or error status closes the dialog and shows a toast, and items
                // stays empty.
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
            // before any result can dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
