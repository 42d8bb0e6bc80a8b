/*
 * For one variety passed in as var_id, shows a district-by-district list of max, min and modal
 * prices on the stored date. For designation "1" it instead shows a committee report for that
 * variety without a date. onCreate builds the URL and starts FetchDistPriceTask, which shows a
 * progress dialog and posts an empty body in the background. On the UI thread the task turns the
 * top-level JSON array into PriceItem rows. Each row keeps its dist_id, so a tap can open
 * COMPriceRMActivity with that district and the same variety.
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

public class COMPriceDistActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener {
    /**
     * Base path only; onCreate appends var_id, a slash and the date, so var_id 12 adds "12/"
     * followed by the date text.
     */
    String url = "https://www.agrimark.tn.gov.in/MRS/registration/comm_arrival_price_rep_dist/";
    String userName,committeeName,committeeId,varId,requestParams;
    String designationId,responseBody,date;
    TextView nameView,placeView;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private PriceReportAdapter adapter;
    ArrayList<PriceItem> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compricedist);
        // COMPriceActivity sends this extra for a tapped row when the designation is not "1".
        varId=getIntent().getStringExtra("var_id");
        SharedPreferences prefs=getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName =prefs.getString("name",null);
        committeeName =prefs.getString("comm_name",null);
        committeeId=prefs.getString("committee_id",null);
        designationId=prefs.getString("desg_id",null);
        // The date COMPriceActivity last saved under this key, used as the report date.
        date=prefs.getString("date",null);
        url+=varId+"/"+date;
        nameView=findViewById(R.id.uname);
        placeView=findViewById(R.id.place);
        nameView.setText(userName);
        placeView.setText(committeeName);
        // desg_id must already be stored; for designation "1" the whole URL is replaced by one
        // built from the committee id and var_id, dropping the date.
        if(designationId.equals("1")){
            url="https://www.agrimark.tn.gov.in/MRS/dist_report/dist_arrival_price_rep_rm/"+committeeId+"/"+varId;//district url
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PriceReportAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows are clickable; onItemClick receives the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        recyclerView.setAdapter(adapter);
        // All parameters are in the path, so the POST body is empty.
        requestParams="";
        // execute runs onPreExecute before it returns, so progressDialog is set before onDestroy
        // can run.
        new FetchDistPriceTask(this).execute();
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
        // Forwards the row's dist_id together with this screen's var_id.
        PriceItem  itemclicked = items.get(position);
        if(itemclicked.getDistId()==null) return;
        Intent intent=new Intent(this,COMPriceRMActivity.class);
        intent.putExtra("dist_id", itemclicked.getDistId());
        // varId is this screen's own extra, the same for every row.
        intent.putExtra("var_id", varId);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private class FetchDistPriceTask extends AsyncTask<String, Void, Void> {
        private final Context context;
        public FetchDistPriceTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(String...urls) {
            try {
                URL obj = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
                final String USER_AGENT = "Mozilla/5.0";
                String urlParameters = requestParams;
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", USER_AGENT);
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                // An HTTP error status makes getInputStream throw IOException, which sends the
                // reply to the error branch instead of the parser.
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = "";
                final StringBuilder outputResponse = new StringBuilder();
                System.out.println("output===============" + br);
                while ((line = br.readLine()) != null) {
                    outputResponse.append(line);
                }
                br.close();
                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + outputResponse.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseBody = outputResponse.toString();
                        System.out.println("OUTPUT : " + String.valueOf(output));
                        JSONObject obj = null;
                        try {
                            String aJsonString = responseBody.toString();
                            // Unlike COMPriceActivity, this reply is a bare array with no result
                            // wrapper.
                            JSONArray jArray = new JSONArray(aJsonString);
                            Integer size=jArray.length();
                            if(size!=0) {
                                for (Integer i = 0; i < size; i++) {
                                    PriceItem priceItem=new PriceItem();
                                    obj = new JSONObject(jArray.getJSONObject(i).toString());
                                    // The district name goes into the crop-name slot because the
                                    // adapter is shared with the crop report.
                                    String distName=obj.getString("District_Name").toString();
                                    priceItem.setCropName(distName);
                                    String maxPrice=obj.getString("max_price").toString();
                                    priceItem.setMaxPrice(maxPrice);
                                    String minPrice=obj.getString("min_price").toString();
                                    priceItem.setMinPrice(minPrice);
                                    // The modal price is taken as is from the server's model_price
                                    // key; nothing is computed here.
                                    String modalPrice=obj.getString("model_price").toString();
                                    priceItem.setModalPrice(modalPrice);
                                    String distId=obj.getString("dist_id").toString();
                                    // dist_id is kept in the row so onItemClick can pass it on.
                                    priceItem.setDistId(distId);
                                    // items starts empty and this screen loads once, so inserting
                                    // at i appends in array order.
                                    items.add(i,priceItem);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // The placeholder row has no dist_id set, so tapping it opens
                                // nothing.
                                PriceItem priceItem=new PriceItem();
                                priceItem.setCropName("No Data Found");
                                items.add(0,priceItem);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A non-array body or a row missing a key stops parsing here with an
                            // ERROR toast; rows added earlier stay.
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        }
                        // Reached after both parsing outcomes, so the dialog closes once a reply
                        // has been read.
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
            // Runs on the UI thread before doInBackground, so the dialog shows for the whole
            // request.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
