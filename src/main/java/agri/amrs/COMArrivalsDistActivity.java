/*
 * Shows arrivals of one variety split by district. onCreate reads the variety from the Intent and
 * the user, committee, designation and date from the "AMRS" preferences, builds the request URL
 * and starts ReportLoadTask. The task posts an empty body over HTTPS on a worker thread. On the
 * main thread it turns the JSON array into PriceItem rows in the items list that
 * ArrivalReportAdapter displays. The progressDialog field is created in onPreExecute and dismissed
 * by the task's main-thread runnables or by onDestroy. Tapping a row that has a dist_id opens
 * COMArrivalsRMActivity for that district.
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

public class COMArrivalsDistActivity extends BaseActivity implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

    /**
     * Variety id from the Intent; it is used in the URL and passed on to the next screen.
     */
    String varId;
    /**
     * Variety name from the Intent; every row shows it and it is passed on when a row is tapped.
     */
    String varName;
    String userName;
    String commName;
    String date;
    String committeeId;
    /**
     * Designation from preferences; the value "1" switches both the endpoint and the arrival unit.
     */
    String desgId;

    /**
     * Base endpoint; onCreate appends the variety id and the date to it, or replaces it entirely
     * when desgId is "1".
     */
    String url = "https://reports.example/MRS/registration/comm_arrival_rep_dist/";
    /**
     * Raw body text, set on the main thread just before parsing.
     */
    String response;
    String requestParams;

    /**
     * Backing list shared with the adapter; it is written only from the main thread, so the
     * adapter sees each change once notified.
     */
    ArrayList<PriceItem> items = new ArrayList<>();
    private ArrivalReportAdapter adapter;
    private RecyclerView recyclerView;
    TextView userNameView;
    TextView placeView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comarrivalsdist);

        Intent intent = getIntent();
        varId = intent.getStringExtra("var_id");
        varName = intent.getStringExtra("var_name");

        // Session values kept under "AMRS"; getString returns null for any absent key.
        SharedPreferences settings = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = settings.getString("name", null);
        commName = settings.getString("comm_name", null);
        committeeId = settings.getString("committee_id", null);
        desgId = settings.getString("desg_id", null);
        date = settings.getString("date", null);

        userNameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);

        userNameView.setText(userName);
        placeView.setText(commName);

        // Appends "<varId>/<date>" as path segments, so variety 7 gives the base, then "7/", then
        // the stored date.
        url += varId + "/" + date;

        // Designation "1" uses the district report path keyed by committee and variety, so the
        // stored date is not part of that request.
        if(desgId.equals("1")){
            url = "https://reports.example/MRS/dist_report/dist_arrival_rep_rm/" + committeeId + "/" + varId;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter holds the same list object, so rows added later by the task appear after
        // notifyDataSetChanged.
        adapter = new ArrivalReportAdapter(items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Row taps reach onItemClick and onItemLongClick through this touch listener.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(COMArrivalsDistActivity.this, COMArrivalsDistActivity.this));
        recyclerView.setAdapter(adapter);

        // The POST body stays empty because all parameters travel in the URL path.
        requestParams = "";

        // execute runs onPreExecute on this thread at once, so progressDialog is set before
        // onCreate returns and onDestroy can dismiss it.
        new ReportLoadTask(this).execute();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each row holds the response's dist_id and the variety name, so both are read back here
        // for the next screen.
        PriceItem item = items.get(position);
        // The "No Data Found" row has no dist_id and opens nothing.
        if(item.getDistId()==null) return;

        Intent i = new Intent(COMArrivalsDistActivity.this, COMArrivalsRMActivity.class);
        i.putExtra("dist_id", item.getDistId());
        i.putExtra("var_name", item.getVarietyName());
        i.putExtra("var_id", varId);
        startActivity(i);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Loads the report off the main thread; context is used only to build the progress dialog.
     */
    private class ReportLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public ReportLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            URL obj = null;
            try {
                obj = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
                String urlParameters = requestParams;
                //add request header
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                con.setDoOutput(true);
                // With an empty requestParams no body bytes are written; getResponseCode then
                // completes the exchange.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();

                // Gathers the URL, parameters, status, method and body for a single printout on
                // the main thread.
                final StringBuilder log = new StringBuilder();
                log.append("Request URL " + url);
                log.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                log.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                log.append(System.getProperty("line.separator") + "Type " + "POST");

                // For a status of 400 or more, getInputStream throws an IOException, which leads
                // into the last catch.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + in);
                // readLine drops line breaks, so a multi-line body is joined into one line, which
                // JSON parsing accepts.
                while ((inputLine = in.readLine()) != null) {
                    output.append(inputLine);
                }
                in.close();

                log.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());

                // Parsing and list updates are posted to the main thread because the adapter and
                // views may only be changed there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + log);
                        try {
                            String strJson = response.toString();
                            JSONArray json = new JSONArray(strJson);
                            Integer size = json.length();
                            // An empty array leads to the single placeholder row in the else
                            // branch.
                            if(size!=0) {
                                for (Integer i = 0; i < size; i++) {

                                    PriceItem item = new PriceItem();
                                    JSONObject x = new JSONObject(json.getJSONObject(i).toString());
                                    item.setCropName(x.getString("District_Name").toString());
                                    item.setVarietyName(varName);
                                    // getString also returns numbers as text, so an arrival of
                                    // 12.5 becomes "12.5 MT"; for designation "1" the next line
                                    // overwrites it with "12.5 Kg".
                                    item.setArrival(x.getString("arrival").toString() + " MT");
                                    if(desgId.equals("1")) {
                                        item.setArrival(x.getString("arrival").toString() + " Kg");
                                    }
                                    // A missing dist_id throws here; rows added so far stay, and
                                    // the catch shows the error toast.
                                    item.setDistId(x.getString("dist_id").toString());

                                    // The list starts empty for this screen, so inserting at index
                                    // i appends the rows in server order.
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty result still gives one visible row, with only the crop
                                // name set.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");

                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON keeps any rows already added and only shows a toast;
                            // the dialog is still dismissed below.
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures and HTTP error statuses dismiss the dialog and show a toast,
                // both on the main thread.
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
            // The dialog is shown on the main thread before doInBackground starts and is dismissed
            // after parsing in the posted runnable, or when the request fails.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }

}
