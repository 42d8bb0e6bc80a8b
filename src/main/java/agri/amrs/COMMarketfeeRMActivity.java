/*
 * Reads the user's name, committee, designation and report date from the AMRS preferences and
 * shows the first two in the header. It then builds one report URL, either from the dist_id extra
 * and that date or, for designation "1", from the committee id alone. onCreate starts
 * FetchMarketFeeTask, whose onPreExecute opens the progress dialog on the UI thread.
 * doInBackground posts to the URL and hands the body back to the UI thread, where each array
 * element becomes a PriceItem in items and the dialog is closed. The task reads url and
 * requestParams and writes items, responseBody and progressDialog on the activity, so those fields
 * must be set before execute is called.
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
 * Lists market fee collections per RM for one district, or for the committee when the designation
 * id is "1". No row touch listener is registered, so rows open nothing.
 */
public class COMMarketfeeRMActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener {
    /**
     * Base path only; onCreate appends the dist_id extra, a slash and the stored date, so dist_id
     * 7 adds "7/" followed by the date text.
     */
    String url = "https://www.agrimark.tn.gov.in/MRS/registration/comm_market_fee_rm/";
    String userName,committeeName,committeeId,requestParams;
    String designationId,responseBody,date;
    TextView nameView,placeView;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private MarketFeeAdapter adapter;
    /**
     * One list instance is shared: the adapter is built on it in onCreate and the task adds rows
     * to it, so new rows appear only after a notifyDataSetChanged call.
     */
    ArrayList<PriceItem> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commarketfeerm);
        String distId=getIntent().getStringExtra("dist_id");
        SharedPreferences prefs=getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName =prefs.getString("name",null);
        committeeName =prefs.getString("comm_name",null);
        committeeId=prefs.getString("committee_id",null);
        designationId=prefs.getString("desg_id",null);
        // This is the date COMPriceActivity saves under the same key when a day is picked, as
        // day-month-year text with zero-padded day and month.
        date=prefs.getString("date",null);
        nameView=findViewById(R.id.uname);
        placeView=findViewById(R.id.place);
        nameView.setText(userName);
        placeView.setText(committeeName);
        // The dist_id and date are appended first; for designation "1" the next step replaces the
        // whole URL, so neither is used there.
        url+=distId+"/"+date;
        // desg_id must already be stored, since equals is called on the stored value.
        if(designationId.equals("1")){
            url="https://www.agrimark.tn.gov.in/MRS/dist_report/comm_market_fee_rm/"+committeeId;//district url
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MarketFeeAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Every parameter travels in the path, so the POST body is empty.
        requestParams="";
        // execute runs onPreExecute on this thread before it returns, so progressDialog is set
        // before onDestroy can dismiss it.
        new FetchMarketFeeTask(this).execute();
        // Nothing has loaded yet at this point; the rows are announced from the task's UI-thread
        // callback.
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onItemClick(View view, int position) {
        PriceItem  itemclicked = items.get(position);
        Intent intent=new Intent(this,COMPriceRMActivity.class);
        // The row's dist_id value is forwarded under the dist_id key.
        intent.putExtra("dist_id", itemclicked.getDistId());
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Posts to url, reads the whole body as text and fills items on the UI thread. Network and I/O
     * errors leave the list unchanged, close the dialog and say ERROR.
     */
    private class FetchMarketFeeTask extends AsyncTask<String, Void, Void> {
        /**
         * Used only to build the progress dialog in onPreExecute.
         */
        private final Context context;
        public FetchMarketFeeTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(String...urls) {
            try {
                // url is read from the activity when the task runs, so it holds the value onCreate
                // finished building.
                URL obj = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
                final String USER_AGENT = "Mozilla/5.0";
                String urlParameters = requestParams;
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", USER_AGENT);
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Output must be enabled before getOutputStream; writing the empty body still
                // sends the request as a POST.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Sends the request and waits for the status; the code only feeds the log text
                // built next.
                int responseCode = con.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                // For an HTTP error status getInputStream throws IOException, so such replies go
                // to the IOException branch rather than the parser.
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = "";
                final StringBuilder outputResponse = new StringBuilder();
                System.out.println("output===============" + br);
                // readLine drops line breaks, so a multi-line body is joined into one string
                // before parsing.
                while ((line = br.readLine()) != null) {
                    outputResponse.append(line);
                }
                br.close();
                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + outputResponse.toString());
                // Parsing and list changes run on the UI thread, where the RecyclerView reads
                // items.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseBody = outputResponse.toString();
                        System.out.println("OUTPUT : " + String.valueOf(output));
                        JSONObject obj = null;
                        try {
                            // The body must be a bare JSON array; anything else throws
                            // JSONException, which is only printed here, and the dialog is still
                            // closed below.
                            JSONArray jArray = new JSONArray(responseBody.toString());
                            Integer size=jArray.length();
                            if(size!=0) {
                                for (Integer i = 0; i < size; i++) {
                                    PriceItem priceItem=new PriceItem();
                                    obj = new JSONObject(jArray.getJSONObject(i).toString());
                                    // The RM name is the row's place name.
                                    String rmName=obj.getString("rm_name").toString();
                                    priceItem.setPlaceName(rmName);
                                    // A missing key makes getString throw and ends the loop; rows
                                    // already added stay in the list.
                                    String insideCollection=obj.getString("inside_collection").toString();
                                    priceItem.setInsideCollection(insideCollection);
                                    String outsideCollection=obj.getString("outside_collection").toString();
                                    priceItem.setOutsideCollection(outsideCollection);
                                    // items starts empty and this screen fetches once, so
                                    // inserting at i appends in array order: three elements land
                                    // at 0, 1 and 2.
                                    items.add(i,priceItem);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // An empty array gives a single placeholder row reading "No Data
                                // Found". Its dist_id is never set.
                                PriceItem priceItem=new PriceItem();
                                priceItem.setCropName("No Data Found");
                                items.add(0,priceItem);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after both a filled list and a JSON error, so the dialog closes
                        // either way.
                        progressDialog.dismiss();
                    }
                });
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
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
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // request.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
