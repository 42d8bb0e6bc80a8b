/*
 * Shows market-fee collections for a committee: inside and outside totals plus one row per
 * district. onCreate reads session values from the "AMRS" preferences, picks the endpoint and POST
 * body by designation, and starts ReportLoadTask. Picking a new date in the date field stores it
 * back in the preferences, clears the list and runs a fresh task. Each task posts over HTTPS off
 * the main thread. On the main thread it parses a JSON object holding "total" and "district_wise"
 * arrays into the two total views and into the items list behind MarketFeeAdapter. Tapping a
 * district row opens COMMarketfeeRMActivity with its id.
 */
package agri.amrs;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COMMarketfeeActivity extends BaseActivity implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

    String userName;
    String commName;
    String committeeId;
    String date;
    String desgId;
    /**
     * Picker start values, set from the current calendar on each tap of the date field.
     */
    int year;
    int month;
    int day;
    /**
     * Two-digit day and month text built in onDateSet.
     */
    String dayText;
    String monthText;
    EditText dateField;

    /**
     * Base endpoint, used with the date in the POST body; designation "1" replaces it.
     */
    String url = "https://reports.example/MRS/registration/comm_market_fee/";
    String response;
    /**
     * POST body: "date=" followed by the stored or picked date, or empty for designation "1"; it
     * is reassigned whenever a date is picked.
     */
    String requestParams;

    ArrayList<PriceItem> items = new ArrayList<>();
    private MarketFeeAdapter adapter;
    private RecyclerView recyclerView;
    TextView userNameView;
    TextView placeView;
    /**
     * Header views for the totals taken from the response's first "total" entry.
     */
    TextView insideTotalView;
    TextView outsideTotalView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commarketfee);

        SharedPreferences settings = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = settings.getString("name", null);
        commName = settings.getString("comm_name", null);
        committeeId = settings.getString("committee_id", null);
        desgId = settings.getString("desg_id", null);

        userNameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);

        userNameView.setText(userName);
        placeView.setText(commName);

        date = settings.getString("date", null);
        dateField = (EditText) findViewById(R.id.txt_date);
        dateField.setOnClickListener(this);
        // Shows the date stored in preferences, the same value the arrivals screens put in their
        // URLs.
        dateField.setText(date);

        // The date goes in a form-style body, not in the path.
        requestParams = "date="+date;

        // Designation "1" uses a committee-keyed endpoint with an empty body and hides the date
        // field; an invisible view takes no clicks, so no date can be picked there.
        if(desgId.equals("1")){
            url = "https://reports.example/MRS/dist_report/comm_market_fee_rm/";
            url += committeeId;

            requestParams = "";
            dateField.setVisibility(View.INVISIBLE);
        }

        // The two total views are filled on the main thread after each load.
        insideTotalView = (TextView) findViewById(R.id.total_inside);
        outsideTotalView = (TextView) findViewById(R.id.total_outside);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new MarketFeeAdapter(items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Routes row taps to onItemClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(COMMarketfeeActivity.this, COMMarketfeeActivity.this));
        recyclerView.setAdapter(adapter);

        // execute calls onPreExecute on this thread first, so progressDialog is set before
        // onCreate returns.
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

        // Only the date field opens the picker.
        if (view == dateField) {

            // The picker opens on today's date, not on the date already shown in the field.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog dpd = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) { int tmpMonth = monthOfYear + 1;
                            // monthOfYear is zero-based, hence the +1; both parts are zero-padded,
                            // so day 5 with monthOfYear 2 gives "05" and "03".
                            if (dayOfMonth < 10) {
                                dayText = "0" + String.valueOf(dayOfMonth);
                            }else {
                                dayText = String.valueOf(dayOfMonth);
                            }
                            if (tmpMonth < 10) {
                                monthText = "0" + String.valueOf(tmpMonth);
                            }else {
                                monthText = String.valueOf(tmpMonth);
                            }

                            // Logs the fields, which still hold the picker's start values with a
                            // zero-based month; the year parameter shadows the field, hence the
                            // qualified name.
                            Log.i("test", String.valueOf(COMMarketfeeActivity.this.year)+"/"+String.valueOf(month)+"/"+String.valueOf(day));
                            dateField.setText(dayText +"-"+ monthText+"-"+String.valueOf(year));
                            // The format is dd-MM-yyyy, for example "05-03-" followed by the
                            // four-digit year.
                            String selDate = dayText +"-"+ monthText+"-"+String.valueOf(year);
                            // Only the body changes; url stays as built in onCreate.
                            requestParams = "date="+selDate;

                            // commit writes synchronously, so screens opened afterwards read this
                            // date from "date" in these preferences.
                            SharedPreferences.Editor editor = getSharedPreferences("AMRS", MODE_PRIVATE).edit();
                            editor.putString("date", selDate);
                            editor.commit();

                            // Clearing first lets the reload refill from position 0, keeping
                            // insertion by index in order.
                            items.clear();
                            adapter.notifyDataSetChanged();

                            // A new task is needed for each load because an AsyncTask instance can
                            // be executed only once.
                            new ReportLoadTask(COMMarketfeeActivity.this).execute();
                        }
                    }, year, month, day);
            dpd.setTitle("Select date");
            dpd.show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's position in items matches the adapter position because both use the same list.
        PriceItem item = items.get(position);

        Intent i = new Intent(COMMarketfeeActivity.this, COMMarketfeeRMActivity.class);
        // A row's dist_id holds the "id" field from district_wise.
        i.putExtra("dist_id", item.getDistId());
        startActivity(i);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Loads the market-fee report off the main thread; context is used only for the progress
     * dialog.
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
                // Writes the date parameter as the body bytes; for designation "1" nothing is
                // written.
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

                // A status of 400 or more makes getInputStream throw, ending in the IOException
                // branch.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + in);
                // Lines are joined without separators, and the JSON stays parseable.
                while ((inputLine = in.readLine()) != null) {
                    output.append(inputLine);
                }
                in.close();

                log.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());

                // Views and the adapter are touched only here, on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        response = output.toString();
                        System.out.println("OUTPUT : " + log);
                        try {
                            String strJson = response.toString();
                            // The body is a JSON object; "total" and "district_wise" are each read
                            // as text and parsed again as arrays.
                            JSONObject jStrData = new JSONObject(strJson);

                            strJson = jStrData.getString("total").toString();
                            JSONArray json = new JSONArray(strJson);
                            Integer size = json.length();
                            if (size != 0) {
                                // Only the first total entry is shown; an inside_collection of
                                // 1500 shows as the label, "(Rs)", then 1500 on separate lines.
                                JSONObject x = new JSONObject(json.getJSONObject(0).toString());
                                String insideReport = x.getString("inside_collection").toString();
                                String outsideReport = x.getString("outside_collection").toString();

                                insideTotalView.setText("INSIDE COLLECTION \n (Rs) \n" + insideReport);
                                outsideTotalView.setText("OUTSIDE COLLECTION \n (Rs) \n" + outsideReport);

                            }else{
                                // An empty totals array shows NoData in both views.
                                insideTotalView.setText("INSIDE COLLECTION \n (Rs) \n NoData");
                                outsideTotalView.setText("OUTSIDE COLLECTION \n (Rs) \n NoData");
                            }

                            // Read after the totals, so a failure here leaves the totals already
                            // set on screen.
                            strJson = jStrData.getString("district_wise").toString();
                            json = new JSONArray(strJson);
                            size = json.length();
                            if (size != 0) {
                                for (Integer i = 0; i < size; i++) {

                                    PriceItem item = new PriceItem();
                                    JSONObject x = new JSONObject(json.getJSONObject(i).toString());
                                    // District rows set placeName rather than cropName, and the id
                                    // field becomes the dist_id for the detail screen.
                                    item.setPlaceName(x.getString("District_Name").toString());
                                    item.setDistId(x.getString("id").toString());
                                    item.setInsideCollection(x.getString("inside_collection").toString());
                                    item.setOutsideCollection(x.getString("outside_collection").toString());

                                    // The list is empty on first load and cleared before each
                                    // reload, so index i appends in response order.
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // With no districts, one placeholder row with only cropName set is
                                // added.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");

                                items.add(0, item);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed here, with no toast; parts parsed
                            // before it stay on screen.
                            e.printStackTrace();
                        }

                        // Reached after success or a JSON failure, ending the dialog for this
                        // load.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures and HTTP error statuses dismiss the dialog and show a toast on
                // the main thread.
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
            // Each reload creates a new dialog, and the posted runnable dismisses it after
            // parsing or a failure.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }

}
