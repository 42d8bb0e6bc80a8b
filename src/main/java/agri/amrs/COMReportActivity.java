/*
 * POSTs an empty body to a fixed report URL on a background task, parses the JSON array reply into
 * NotReportItem rows and shows them through NotReportAdapter under a progress dialog. Each row
 * takes a name, committee name, mobile number, committee id and a count. onCreate wires the list
 * and starts the single load; the task's onPreExecute, background request and UI-thread parse
 * follow in that order. The click handlers are empty and no touch listener is attached, so rows
 * open nothing.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

public class COMReportActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener  {
    private ProgressDialog progressDialog;
    /**
     * Fixed endpoint with no path segments added; the request depends on no preference or intent
     * extra.
     */
    String postParams,responseBody,url="https://www.market-portal.example/MRS/registration/rm_not_report/";
    private RecyclerView recyclerView;
    private NotReportAdapter adapter;

    /**
     * Filled only on the UI thread by the task and shared with the adapter created in onCreate.
     */
    ArrayList<NotReportItem> items = new ArrayList<>();
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v)
    {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_com);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new NotReportAdapter(items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Empty POST body: the server receives no filters.
        this.postParams="";
        new ReportLoadTask(this).execute();


        // Called before any reply, while items is empty; the data appears through the task's own
        // notify calls.
        adapter.notifyDataSetChanged();


    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Dialog in onPreExecute, request in doInBackground, parsing posted to the UI thread with
     * runOnUiThread.
     */
    private class ReportLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public ReportLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                URL obj = new URL(url);

                // openConnection only prepares the connection; the request is sent once the output
                // stream is opened and written.
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                String param = postParams;
                //add reuqest header
                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                // Send post request
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(param);
                wr.flush();
                wr.close();

                // Only logged; a status of 400 or above makes getInputStream throw IOException,
                // caught below.
                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + param);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                // Lines are appended without separators before being parsed as one JSON array.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        responseBody=responseOutput.toString();

                        System.out.println("OUTPUT : " + output);
                        try
                        {
                            JSONArray jArray = new JSONArray(responseBody);
                            Integer len=jArray.length();
                            if(len!=0)
                            {

                                for(Integer i = 0; i < len; i++)
                                {
                                    // Keys are renamed on the way in: comm_name fills district,
                                    // comm_id fills id and tot_count fills the report note, all
                                    // kept as strings. A missing key throws and stops the loop
                                    // with the earlier rows kept.
                                    NotReportItem item = new NotReportItem();
                                    JSONObject json=new JSONObject(jArray.getJSONObject(i).toString());
                                    item.setName(json.getString("name").toString());
                                    item.setDistrict(json.getString("comm_name").toString());
                                    item.setMobileNumber(json.getString("mobile_number").toString());
                                    item.setId(json.getString("comm_id").toString());
                                    item.setReportNote(json.getString("tot_count").toString());
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                            else {
                                // An empty array yields a single row whose name reads No Data
                                // Found and whose other fields stay unset.
                                NotReportItem item = new NotReportItem();
                                item.setName("No Data Found");
                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException e){
                            // Unlike the I/O path, a malformed reply shows no toast; the list
                            // stays as it was and the dialog is still dismissed below.
                            e.printStackTrace();}

                        progressDialog.dismiss();
                    }

                });
            } catch (MalformedURLException e) {
                // Caught before its superclass IOException; only the trace is printed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures and HTTP error statuses close the dialog and show ERROR.
                runOnUiThread(new Runnable() {
                    @Override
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
            // Built with the activity as context and shown before the background work begins.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }
    }
}
