/*
 * Builds a report URL from the launching intent's dist_id and var_id extras plus the designation,
 * committee and date saved in the AMRS preferences, then POSTs an empty body to it on a background
 * task. The JSON array reply becomes PriceItem rows (name, max, min and modal price) on the UI
 * thread and is shown through PriceReportAdapter, with a progress dialog covering the load. The
 * url and items fields are shared between onCreate, the task and the row-click handler.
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
 * Shows crop prices fetched from the server for the dist_id and var_id extras passed in the
 * launching intent, one row per RM. Like the other RM-level report screens it registers no row
 * touch listener, so its rows open nothing.
 */
public class COMPriceRMActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener  {
    TextView unameView, placeView;
    private ProgressDialog progressDialog;
    String userName,commName,desgId,date;
    /**
     * url starts as the report base; onCreate finishes building it before the task reads it in
     * doInBackground.
     */
    String postParams,responseBody,url="https://www.market-portal.example/MRS/registration/comm_arrival_price_rep_rm/";
    private RecyclerView recyclerView;
    private PriceReportAdapter adapter;
    String committeeId;

    /**
     * Backing list handed to the adapter; it is only changed on the UI thread, inside the task's
     * runOnUiThread block, so the list and the adapter stay in step.
     */
    ArrayList<PriceItem> items = new ArrayList<>();
    @Override
    public void onItemClick(View view, int position) {
        // position is used as an index into items, the same list the adapter was built on.
        PriceItem item=items.get(position);
        Intent i=new Intent(this,COMUSReportUSActivity.class);

        // The row's dist_id is forwarded under the dist_id extra.
        i.putExtra("dist_id",item.getDistId());
        startActivity(i);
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
        setContentView(R.layout.activity_compricerm);

        Intent in=getIntent();

        String distId=in.getStringExtra("dist_id");
        String varId=in.getStringExtra("var_id");

        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = prefs.getString("name", null);
        commName = prefs.getString("comm_name", null);
        committeeId= prefs.getString("committee_id", null);
        desgId=prefs.getString("desg_id", null);
        date=prefs.getString("date", null);

        // Path is base/dist_id/var_id/date: with dist_id "5" and var_id "12" the request goes to
        // .../comm_arrival_price_rep_rm/5/12/ followed by the saved date string. A missing extra
        // or preference is concatenated as the text null.
        url=url+distId+"/"+varId+"/"+date;

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);

        unameView.setText(userName);
        placeView.setText(commName);

        // Designation "1" replaces the whole URL built above with base/committee_id/var_id,
        // dropping dist_id and the date, so for that user only the committee and the variety
        // select the data.
        if(desgId.equals("1"))
        {
            url="https://www.market-portal.example/MRS/registration/comm_arrival_price_rep_rm/"+committeeId+"/"+varId;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter holds the same items list that the task fills later, so rows appear without
        // handing it a new list.
        adapter = new PriceReportAdapter(items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // An empty body is still written, so the request goes out as a POST with no parameters and
        // the server reads everything from the URL path.
        this.postParams="";
        // execute returns at once; onPreExecute shows the dialog on this thread before the request
        // starts.
        new PriceLoadTask(this).execute();


        // Runs while items is still empty; the rows are shown by the notify calls inside the task
        // once the reply arrives.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * onPreExecute opens the dialog, doInBackground does the network I/O off the UI thread, and
     * every view or list change is posted back with runOnUiThread. The String varargs are ignored;
     * all input comes from the outer url and postParams.
     */
    private class PriceLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public PriceLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                URL obj = new URL(url);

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

                // The status is only put into the debug text; an error status surfaces instead as
                // an IOException from getInputStream, handled below.
                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + param);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                // Lines are joined without separators, which does not change how a JSON reply
                // parses.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());

                // Parsing and list changes happen on the UI thread because items is shared with
                // the adapter and views may only be touched there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        responseBody=responseOutput.toString();

                        System.out.println("OUTPUT : " + output);
                        try
                        {
                            // A reply that is not a JSON array, such as a plain word, throws
                            // JSONException and ends in the ERROR toast.
                            JSONArray jArray = new JSONArray(responseBody);
                            Integer len=jArray.length();
                            if(len!=0)
                            {

                                // items.add(i, item) puts row i at index i; since items starts
                                // empty on this single load, rows keep the server's order. A
                                // missing key throws mid-loop, keeping the rows already added and
                                // skipping the rest.
                                for(Integer i = 0; i < len; i++)
                                {
                                    PriceItem item = new PriceItem();
                                    JSONObject json=new JSONObject(jArray.getJSONObject(i).toString());
                                    item.setCropName(json.getString("rm_name").toString());
                                    item.setMaxPrice(json.getString("max_price").toString());
                                    item.setMinPrice(json.getString("min_price").toString());
                                    item.setModalPrice(json.getString("modal_price").toString());
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                            else {
                                // An empty array gives one placeholder row carrying only the crop
                                // name text, so the list is not blank after a successful empty
                                // reply.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");
                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();}

                        // Sits outside the try, so the dialog closes after both the success path
                        // and the JSON-error path.
                        progressDialog.dismiss();
                    }

                });
            } catch (MalformedURLException e) {
                // MalformedURLException has to be caught before its superclass IOException; this
                // path only prints the trace.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure (no network, TLS error or an error status) closes the dialog and
                // shows ERROR; items stays unchanged.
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
            // Created here, on the UI thread just before doInBackground, so the dismiss calls
            // posted from the background find it set.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }
    }
}
