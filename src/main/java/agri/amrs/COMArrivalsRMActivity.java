/*
 * Shows arrivals of one variety in one district, broken down by rm_name. onCreate takes dist_id,
 * var_name and var_id from the Intent and the session values from the "AMRS" preferences, builds
 * the URL and starts ReportLoadTask. The task posts an empty body over HTTPS off the main thread.
 * On the main thread it turns the JSON array into PriceItem rows in the items list that
 * ArrivalReportAdapter shows. The progress dialog lives in a field shared by onPreExecute, the
 * task's runnables and onDestroy. No touch listener is registered and the click handlers are
 * empty, so the rows are display-only.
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

public class COMArrivalsRMActivity extends BaseActivity implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

    /**
     * District id passed from the district arrivals screen; it is the first path segment of the
     * URL.
     */
    String distId;
    String varName;
    /**
     * Variety id carried through from the district screen; it is used in both URL forms.
     */
    String varId;
    String userName;
    String commName;
    String date;
    String committeeId;
    String desgId;

    /**
     * Base endpoint; onCreate appends district, variety and date to it, or replaces it when desgId
     * is "1".
     */
    String url = "https://reports.example/MRS/registration/comm_arrival_rep_rm/";
    String response;
    String requestParams;

    ArrayList<PriceItem> items = new ArrayList<>();
    private ArrivalReportAdapter adapter;
    private RecyclerView recyclerView;
    TextView userNameView;
    TextView placeView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comarrivalsrm);

        Intent intent = getIntent();
        distId = intent.getStringExtra("dist_id");
        varName = intent.getStringExtra("var_name");
        varId = intent.getStringExtra("var_id");

        // getString returns null for any key missing from these preferences.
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

        // Builds "<base><distId>/<varId>/<date>"; for example, district 3 and variety 7 append
        // "3/7/" and then the stored date.
        url += distId + "/" + varId + "/" + date;

        // For designation "1" the URL is built from committee and variety only, so distId and date
        // are not sent.
        if(desgId.equals("1")){
            url = "https://reports.example/MRS/dist_report/dist_arrival_rep_rm/" + committeeId + "/" + varId;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter and the task share the items list, so rows appear after
        // notifyDataSetChanged.
        adapter = new ArrivalReportAdapter(items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Unlike the district screen, no RecyclerItemClickListener is added, so row taps do not
        // reach onItemClick through the list.
        recyclerView.setAdapter(adapter);

        // Empty POST body; the parameters are in the path.
        requestParams = "";

        // onPreExecute runs synchronously inside execute, so progressDialog is set before
        // onDestroy could need it.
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
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Loads the per-rm report off the main thread; context is used only for the progress dialog.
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
                // With an empty body nothing is written; getResponseCode then completes the
                // request.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();

                // Collects the request and response details for one printout on the main thread.
                final StringBuilder log = new StringBuilder();
                log.append("Request URL " + url);
                log.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                log.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                log.append(System.getProperty("line.separator") + "Type " + "POST");

                // An HTTP error status makes getInputStream throw an IOException, which is handled
                // in the last catch.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + in);
                // Lines are concatenated without separators, and the JSON text stays valid.
                while ((inputLine = in.readLine()) != null) {
                    output.append(inputLine);
                }
                in.close();

                log.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());

                // The adapter and views may only be changed on the main thread, so parsing happens
                // in this runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + log);
                        try {
                            String strJson = response.toString();
                            JSONArray json = new JSONArray(strJson);
                            Integer size = json.length();
                            if(size!=0) {
                                for (Integer i = 0; i < size; i++) {

                                    PriceItem item = new PriceItem();
                                    JSONObject x = new JSONObject(json.getJSONObject(i).toString());
                                    // Each row is labelled by rm_name and carries the variety name
                                    // from the Intent; no district id is stored on these rows.
                                    item.setCropName(x.getString("rm_name").toString());
                                    item.setVarietyName(varName);
                                    // Arrivals always get " Kg" here whatever the designation, so
                                    // 450 becomes "450 Kg".
                                    item.setArrival(x.getString("arrival").toString() + " Kg");

                                    // items starts empty and is filled once, so inserting at index
                                    // i keeps the response order.
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty array yields one placeholder row with only the crop
                                // name set.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");

                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error keeps the rows already added, shows a toast and still
                            // reaches the dismiss below.
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // I/O errors, including HTTP error statuses, dismiss the dialog and show a toast
                // on the main thread.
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
            // The dialog is dismissed from the posted runnable once parsing has finished, or when
            // the request fails.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
