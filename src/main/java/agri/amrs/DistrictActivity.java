/*
 * Lists the us_name values returned for a district. onCreate appends the comm_id extra to the
 * district list URL; when the stored designation is "6" it uses the stored district_id instead,
 * and it shows the stored District_Name in place of the committee name. DistrictLoadTask POSTs an
 * empty body, and its UI-thread runnable parses the reply as a JSON array, adding one PriceItem
 * per element to items, which backs the CommityAdapter. An empty array yields one placeholder row.
 * pDialog is shared by onPreExecute, the posted runnables and onDestroy.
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

public class DistrictActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener
{
    /**
     * districtId and designationId come from the "AMRS" preferences and decide the URL and the
     * heading.
     */
    String userName,committeeName,districtId,designationId;
    TextView uname_view,place_view;
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private CommityAdapter adapter;
    /**
     * This is a base URL that ends in a slash, because an id is appended to it directly.
     */
    String requestUrl = "https://www.agrimark.tn.gov.in/MRS/registration/us_not_report_dist/";
    String requestParams;
    String responseBody;
    ArrayList<PriceItem> items = new ArrayList<PriceItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
        Intent in = getIntent();
        String commId = in.getStringExtra("comm_id");
        // A missing extra is null, and concatenation then appends the text "null".
        requestUrl=requestUrl+commId;
        SharedPreferences sharedPreferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        // get name
        userName = sharedPreferences.getString("name", null);
        committeeName = sharedPreferences.getString("comm_name", null);
        designationId = sharedPreferences.getString("desg_id", null);
        districtId = sharedPreferences.getString("district_id", null);
        // Designation "6" overrides both the heading and the URL; district_id "7", for example,
        // gives a URL ending in /7, and any comm_id extra is dropped.
        if(designationId.equals("6")){
            committeeName = sharedPreferences.getString("District_Name", null);
            requestUrl = "https://www.agrimark.tn.gov.in/MRS/registration/us_not_report_dist/"+districtId;
        }
        uname_view = (TextView)findViewById(R.id.uname);
        place_view = (TextView)findViewById(R.id.place);
        uname_view.setText(userName);
        // This comes after the designation check, so the District_Name chosen there is what
        // appears.
        place_view.setText(committeeName);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The district list reuses CommityAdapter and PriceItem, and the names go in through
        // setRmName.
        adapter = new CommityAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        requestParams = "";
        // onPreExecute runs synchronously here, so the dialog is shown before onCreate returns.
        new DistrictLoadTask(this).execute();
        // The list is still empty at this point, and the rows arrive from the task's runnable.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        pDialog.dismiss();
        super.onDestroy();
    }


    /**
     * These handlers are required by the interfaces and are empty, so taps do nothing.
     */
    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onItemClick(View view, int position)
    {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private class DistrictLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public DistrictLoadTask(Context context) {

            this.context=context;
        }

        @Override
        protected Void doInBackground(String... params) {

            try
            {
                URL url = new URL(requestUrl);
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                // requestParams is read on the worker thread; onCreate set it before execute.
                String urlParameters = requestParams;
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                StringBuilder dataOutput = new StringBuilder();
                dataOutput.append("Request URL " + url);
                dataOutput.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                dataOutput.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                dataOutput.append(System.getProperty("line.separator") + "Type " + "POST");
                // A status of 400 or above throws here and ends in the ERROR toast.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + reader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
                reader.close();
                // printing result from response
                dataOutput.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());

                // Parsing, list changes and dismissing happen on the UI thread, where items and
                // the adapter are changed.
                DistrictActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        responseBody = output.toString();
                        System.out.println("OUTPUT : " + dataOutput);
                        String jsonStr = responseBody.toString();
                        try
                        {
                            // The reply must be a JSON array; any other text throws before a row
                            // is added.
                            JSONArray usArray = new JSONArray(jsonStr);
                            Integer arrLength = usArray.length();
                            if (arrLength != 0)
                            {
                                // Each element becomes one row at position i, which appends
                                // because items starts empty; for example, [{"us_name":"X"}] gives
                                // one row, X.
                                for (Integer i = 0; i < arrLength; i++)
                                {
                                    PriceItem item = new PriceItem();
                                    JSONObject usObj = new JSONObject(usArray.getJSONObject(i).toString());
                                    // A missing us_name throws JSONException, which ends the loop
                                    // and keeps the rows already added.
                                    item.setRmName(usObj.getString("us_name").toString());
                                    items.add(i, item);
                                    // Notifying once per element ends with the same list as a
                                    // single call after the loop.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {

                                // The placeholder is set through setCropName, unlike the real
                                // rows.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");
                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after success or a JSONException.
                        pDialog.dismiss();
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network and HTTP failures leave the list empty and show a generic toast.
                DistrictActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // Created on the UI thread, and dismissed only from a runnable posted in
            // doInBackground.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading");
            pDialog.show();
        }

    }
}
