/*
 * Lists rows fetched as a JSON array from a server and shown through NotReportAdapter, with the
 * user's name and place in a header. onCreate reads the "AMRS" preferences. For desg_id "6" it
 * switches the shown place to District_Name and the address to the district endpoint with
 * district_id appended. UserListFetchTask POSTs an empty body. On the UI thread it adds one
 * NotReportItem per array element to the shared items list, or a single "No Data Found" row when
 * the array is empty. It then closes the Loading dialog. The adapter and the task work on the same
 * items list, so new rows appear after notifyDataSetChanged.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class USDetailsActivity extends BaseActivity implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

    TextView userNameView, placeView;
    String userName, placeName, designationId, districtId, response;
    /**
     * The default address, replaced in onCreate when desg_id is "6".
     */
    String url = "https://www.market-portal.example/MRS/registration/us_not_report/";
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private NotReportAdapter adapter;
    /**
     * The same list instance is given to the adapter and filled by the task.
     */
    ArrayList<NotReportItem> items = new ArrayList<NotReportItem>();

    /**
     * Set to the empty string in onCreate and sent as the POST body.
     */
    String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usdetails);

        //Shared preferences
        SharedPreferences preferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = preferences.getString("name", null);
        placeName = preferences.getString("comm_name", null);
        // A missing key gives null.
        designationId = preferences.getString("desg_id", null);
        districtId = preferences.getString("district_id", null);

        // Needs desg_id to be saved: a null value here makes equals throw NullPointerException.
        if(designationId.equals("6")){
            placeName = preferences.getString("District_Name", null);
            // e.g. district_id "4" gives ".../us_not_report_dist/4"; a missing id appends "null".
            url = "https://www.market-portal.example/MRS/registration/us_not_report_dist/" + districtId;
        }

        userNameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);
        userNameView.setText(userName);
        placeView.setText(placeName);

        //recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter shows the still-empty items list until the task adds rows.
        adapter = new NotReportAdapter(items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        params = "";

        // Runs asynchronously, so items is still empty when the next line runs.
        new UserListFetchTask(this).execute();

        // Notifies on the empty list; rows arrive later through the task's own notify calls.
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
    public void onItemClick(View v, int position) {
        // Only logs the click; the position is not used.
        Log.i("TEST", "CLICK");
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    /**
     * Posts params to url and fills items from the JSON array reply. An IOException closes the
     * dialog and shows ERROR.
     */
    private class UserListFetchTask extends AsyncTask<String, Void, Void> {

        private final Context context;

        public UserListFetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... input) {

            try {

                // Reads the url field when the task runs, so the desg_id "6" choice made in
                // onCreate applies.
                URL url1 = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
                String parameters = params;

                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(parameters);
                wr.flush();
                wr.close();
                // For a status of 400 or above, getInputStream throws, and the IOException branch
                // shows ERROR.
                int responseCode = conn.getResponseCode();
                StringBuilder log = new StringBuilder("Request URL " + url)
                        .append(System.getProperty("line.separator") + "Request Parameters " + parameters)
                        .append(System.getProperty("line.separator") + "Response Code " + responseCode)
                        .append(System.getProperty("line.separator") + "Type POST");
                BufferedReader in;
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder response1 = new StringBuilder();

                System.out.println("output===============" + in);
                while ((line = in.readLine()) != null) {
                    response1.append(line);
                }
                in.close();
                log.append(System.getProperty("line.separator") + "Response "
                        + System.getProperty("line.separator") + System.getProperty("line.separator")
                        + response1.toString());
                // items, the adapter and the dialog must be touched on the UI thread, hence the
                // post.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // update TextView here!
                        response = response1.toString();
                        System.out.println("OUTPUT : " + log);
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            // The length is boxed, so equals(0) compares it with the Integer 0.
                            Integer number = jsonArray.length();

                            if(!number.equals(0)) {
                                for (Integer i = 0; i < number; i++) {
                                    NotReportItem item = new NotReportItem();

                                    // A missing key throws JSONException and ends the loop, so
                                    // rows already added stay: if element 2 lacks "tot_count",
                                    // only rows 0 and 1 are listed.
                                    JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());
                                    String name = jsonObject.getString("name").toString();
                                    String districtName = jsonObject.getString("dist_name").toString();
                                    String mobileNumber = jsonObject.getString("mobile_number").toString();
                                    String districtId = jsonObject.getString("dist_id").toString();
                                    String reportNote = jsonObject.getString("tot_count").toString();

                                    item.setName(name);
                                    item.setDistrict(districtName);
                                    item.setMobileNumber(mobileNumber);
                                    // The id slot receives the district id from the reply.
                                    item.setId(districtId);
                                    item.setReportNote(reportNote);

                                    // items starts empty and is filled once per onCreate, so index
                                    // i equals the current size and rows are appended in reply
                                    // order.
                                    items.add(i, item);
                                    // Refreshes the whole list once per element.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // The placeholder has only its name set, and its other fields stay
                                // null.
                                NotReportItem item = new NotReportItem();
                                item.setName("No Data Found");
                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dismiss runs after a JSONException as well.
                        progressDialog.dismiss();
                    }
                });


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The dialog is closed and ERROR shown on the UI thread; items stays as it
                        // was.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The Void result goes unused because onPostExecute is not overridden.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Stored in the activity field, so the UI Runnables and onDestroy close this same
            // dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

    }
}
