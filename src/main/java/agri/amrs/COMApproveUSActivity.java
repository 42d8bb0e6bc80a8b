/*
 * Loads registrations awaiting approval for a district-level user and lists them in a
 * RecyclerView. onCreate reads name, designation and district from the "AMRS" preferences, chooses
 * the header text and the endpoint, then binds the adapter to items. FetchUsApprovalsTask shows a
 * progress dialog, sends a POST from a background thread and posts the reply to the UI thread,
 * where each JSON object becomes an ApproveItem. The same dialog is dismissed after parsing, on an
 * IOException, or in onDestroy.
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

public class COMApproveUSActivity extends BaseActivity {
    /**
     * districtName is first taken from the "comm_name" key; designation "6" replaces it with
     * "District_Name". A missing "desg_id" makes the equals calls on designationId throw.
     */
    String userName,districtName,designationId,districtId;
    TextView uname,place;
    private ProgressDialog mProgressDialog;
    /**
     * Default endpoint; designation "6" replaces it in onCreate, and the task reads the field when
     * it runs.
     */
    String url = "https://mrs.example/MRS/registration/approve_det_us/13/0/";
    String urlParameters,responseBody;
    private RecyclerView recyclerView;
    private ComApproveAdapter adapter;
    ArrayList<ApproveItem> items = new ArrayList<ApproveItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comapproveus);

        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name",null);
        districtName = preferences.getString("comm_name",null);
        designationId=preferences.getString("desg_id",null);
        districtId=preferences.getString("district_id",null);
        // For designation "6" both the header text and the endpoint change; the URL ends in the
        // stored district id.
        if(designationId.equals("6")) {
            districtName = preferences.getString("District_Name", null);
            url = "https://mrs.example/MRS/registration/approve_det_us/6/" + districtId;
        }

        uname = (TextView)findViewById(R.id.uname);
        place = (TextView)findViewById(R.id.place);

        uname.setText(userName);
        place.setText(districtName);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new ComApproveAdapter(items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        urlParameters="";

        // execute calls onPreExecute synchronously, so mProgressDialog is set before onDestroy can
        // run.
        FetchUsApprovalsTask task = new FetchUsApprovalsTask(COMApproveUSActivity.this);
        task.execute();
        // Refreshes an empty list; results are added later by the Runnable posted from
        // doInBackground.
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Hands nothing to onPostExecute; all screen updates go through runOnUiThread.
     */
    private class FetchUsApprovalsTask extends AsyncTask<String, Void, Void> {
        private final Context context;
        public FetchUsApprovalsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.show();
        }


        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url1 = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) url1.openConnection();
                String urlParameters = COMApproveUSActivity.this.urlParameters;
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                con.setDoOutput(true);
                // The request goes out when the output stream opens; writing and closing the body
                // comes before getResponseCode.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                final int responseCode = con.getResponseCode();

                // Built only for the console print inside the posted Runnable.
                final StringBuilder output1 = new StringBuilder("Request URL " + url1)
                        .append(System.getProperty("line.separator") + "Request Parameters " + urlParameters)
                        .append(System.getProperty("line.separator") + "Response Code " + responseCode)
                        .append(System.getProperty("line.separator") + "Type POST");
                // A response code of 400 or more makes getInputStream throw IOException, which is
                // handled by the error branch.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                StringBuilder output = new StringBuilder();
                System.out.println("output==============="+in);
                String line;

                // readLine drops line breaks, so the body is joined into one string before JSON
                // parsing.
                while ((line = in.readLine()) != null) {
                    output.append(line);
                }
                in.close();
                output1.append(System.getProperty("line.separator")+ "Response " + System.getProperty("line.separator")
                        + System.getProperty("line.separator")+output.toString());
                // The list, adapter and dialog are changed on the UI thread only.
                runOnUiThread(new Runnable() {
                    public void run() {
                        responseBody = output.toString();
                        System.out.println("OUTPUT : "+ output1);
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(responseBody);
                            Integer arraylength=jsonArray.length();
                            if(arraylength!=0) {
                                for (Integer i = 0; i < arraylength; i++) {
                                    ApproveItem item = new ApproveItem();
                                    // A missing key makes getString throw JSONException, ending
                                    // the loop with earlier rows kept.
                                    JSONObject json = new JSONObject(jsonArray.getJSONObject(i).toString());
                                    item.setName(json.getString("name").toString());
                                    // Designation "6" uses the place text sent in the response;
                                    // others map district_id through the local database.
                                    if(designationId.equals("6")) {
                                        item.setDistrictName(json.getString("place").toString());
                                    }
                                    else {
                                        // Resolve the district name from the local database
                                        DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
                                        // Opened and closed around each lookup, once per row.
                                        db.open();
                                        String dis=db.getDistrictName(json.getString("district_id").toString());
                                        db.close();
                                        item.setDistrictName(dis);
                                    }
                                    item.setMobileNumber(json.getString("mobile_number").toString());
                                    item.setId(json.getString("registration_id").toString());
                                    // add(i, item) requires i to be at most the list size;
                                    // starting from an empty list it appends in response order,
                                    // e.g. indexes 0, 1, 2 for three objects.
                                    items.add(i,item);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // An empty array gives one placeholder row holding only a name.
                                ApproveItem item = new ApproveItem();
                                item.setName("No Data Found");
                                items.add(0,item);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This sits after the JSON catch, so the dialog closes even when the body
                        // is not a JSON array.
                        mProgressDialog.dismiss();
                    }
                });


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Runs on the UI thread so the dialog can be dismissed and the toast shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }
    }
}
