/*
 * Shows arrival figures per crop variety for one date and opens a detail screen for a tapped row.
 * onCreate reads user data and the last chosen date from the "AMRS" preferences, sets the endpoint
 * and POST body, binds the adapter to items and starts FetchArrivalsTask. Picking a new date in
 * the dialog rebuilds urlParameters, saves the date, clears the list and starts a fresh task. Each
 * task shows a progress dialog, POSTs from a background thread and posts the parsed PriceItem rows
 * to the UI thread. onItemClick reads the tapped PriceItem and passes its var_id and variety name
 * to a detail activity chosen by designation.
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

public class COMArrivalsActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener {
    EditText et;
    /**
     * Today's date, set in onClick only as the picker's starting values.
     */
    int year,month,day;
    /**
     * dateStr comes from preferences; dayStr and monthStr are the zero-padded parts built in
     * onDateSet.
     */
    String userName,committeeName,designationId,committeeId,dayStr,monthStr,dateStr;
    TextView uname,place;
    private ProgressDialog mProgressDialog;
    /**
     * Default endpoint, which takes the date in the POST body; designation "1" swaps it in
     * onCreate.
     */
    String url = "https://mrs.example/MRS/registration/comm_arrival_rep/";
    String urlParameters,responseBody;
    private RecyclerView recyclerView;
    private ArrivalReportAdapter adapter;
    ArrayList<PriceItem> items = new ArrayList<PriceItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comarrivals);

        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name",null);
        committeeName = preferences.getString("comm_name",null);
        committeeId = preferences.getString("committee_id",null);

        designationId=preferences.getString("desg_id",null);

        uname = (TextView)findViewById(R.id.uname);
        place = (TextView)findViewById(R.id.place);

        uname.setText(userName);
        place.setText(committeeName);

        // Holds the last date saved by onDateSet, so a later visit shows and requests the same
        // day. When nothing is stored it is null, and the body becomes the text "date=null".
        dateStr= preferences.getString("date",null);
        et=(EditText)findViewById(R.id.txt_date);
        et.setOnClickListener(this);
        et.setText(dateStr);
        urlParameters="date="+dateStr;
        // Designation "1" uses an endpoint ending in the committee id, clears the date parameter
        // and hides the date field so it cannot be tapped.
        if(designationId.equals("1")){
            url = "https://mrs.example/MRS/dist_report/dist_arrival_rep/"+committeeId;
            urlParameters="";
            et.setVisibility(View.INVISIBLE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new ArrivalReportAdapter(items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Routes taps on rows to onItemClick and long presses to onItemLongClick, with the adapter
        // position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(COMArrivalsActivity.this, this));
        recyclerView.setAdapter(adapter);

        // execute runs onPreExecute right away, so mProgressDialog is set before onDestroy can
        // dismiss it.
        FetchArrivalsTask task = new FetchArrivalsTask(COMArrivalsActivity.this);
        task.execute();
        // The list is still empty at this point; rows are added and refreshed later on the UI
        // thread.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v==et) {
            // The picker opens on today's date; these activity fields are only its preset values.
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                /* @param view The view associated with this listener.
                * @param year The year that was set.
                * @param monthOfYear The month that was set (0-11) for compatibility
                *  with {@link java.util.Calendar}.
                * @param dayOfMonth The day of the month that was set.
                */
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives months from 0, so one is added before padding: day 7 and
                    // picker month 2 become "07" and "03", and the field reads "07-03-" followed
                    // by the year.
                    monthOfYear=monthOfYear+1;
                    if(dayOfMonth<10)
                        dayStr="0"+String.valueOf(dayOfMonth);
                    else
                        dayStr= String.valueOf(dayOfMonth);
                    if(monthOfYear<10)
                        monthStr="0"+String.valueOf(monthOfYear);
                    else
                        monthStr=String.valueOf(monthOfYear);
                    // The listener's parameters shadow the activity fields, so this logs the
                    // preset values, not the picked date.
                    Log.i("test",String.valueOf(COMArrivalsActivity.this.year)+"/"+String.valueOf(COMArrivalsActivity.this.month)+"/"+String.valueOf(COMArrivalsActivity.this.day));
                    et.setText(dayStr + "-" + monthStr + "-" + String.valueOf(year));
                    String date=dayStr + "-" + monthStr + "-" + String.valueOf(year);
                    // Set before the new task starts; doInBackground reads this field when it
                    // runs.
                    urlParameters="date="+date;
                    SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("date",date);
                    // commit writes synchronously, so onCreate on a later visit reads this date.
                    editor.commit();
                    // Emptying the list first lets the new rows be inserted from index 0.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    FetchArrivalsTask task = new FetchArrivalsTask(COMArrivalsActivity.this);
                    task.execute();
                }
            },year, month, day);
            dialog.setTitle("Select date");
            dialog.show();
        }
    }

    @Override
    public void onItemClick(View childView, int position) {
        // position indexes items directly because the adapter was built on this same list.
        PriceItem item = items.get(position);
        // The "No Data Found" row has no var_id and opens nothing.
        if(item.getVarId()==null) return;
        Intent intent;
        // Designation "1" opens COMArrivalsRMActivity and others COMArrivalsDistActivity; both get
        // the same two extras.
        if(designationId.equals("1")){
            intent = new Intent(COMArrivalsActivity.this, COMArrivalsRMActivity.class);
        }
        else {
            intent = new Intent(COMArrivalsActivity.this, COMArrivalsDistActivity.class);
        }
        // The "var_id" extra is the row's var_id from the response.
        intent.putExtra("var_id", item.getVarId());
        intent.putExtra("var_name", item.getVarietyName());
        startActivity(intent);

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
    /**
     * Gives no result to onPostExecute; the list, dialog and toasts are updated through
     * runOnUiThread.
     */
    private class FetchArrivalsTask extends AsyncTask<String, Void, Void> {
        private final Context context;
        public FetchArrivalsTask(Context context) {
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
                String urlParameters = COMArrivalsActivity.this.urlParameters;
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                con.setDoOutput(true);
                // Opening the output stream starts the request; the body is written and closed
                // before the response code is read.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                final int responseCode = con.getResponseCode();

                final StringBuilder output1 = new StringBuilder("Request URL " + url1)
                        .append(System.getProperty("line.separator") + "Request Parameters " + urlParameters)
                        .append(System.getProperty("line.separator") + "Response Code " + responseCode)
                        .append(System.getProperty("line.separator") + "Type POST");
                // A response code of 400 or more makes getInputStream throw IOException, sending
                // the reply to the error branch.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                StringBuilder output = new StringBuilder();
                System.out.println("output==============="+in);
                String line;

                while ((line = in.readLine()) != null) {
                    output.append(line);
                }
                in.close();
                output1.append(System.getProperty("line.separator")+ "Response " + System.getProperty("line.separator")
                        + System.getProperty("line.separator")+output.toString());
                // items and the adapter change only on the UI thread, so parsing runs in this
                // posted Runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        responseBody = output.toString();
                        System.out.println("OUTPUT : " + output1);
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(responseBody);
                            Integer arraylength=jsonArray.length();
                            if(arraylength!=0) {
                                // add(i, item) needs i no larger than the list size; the list is
                                // empty at the start of each load from onCreate or onDateSet, so
                                // rows append in response order.
                                for (Integer i = 0; i < arraylength; i++) {
                                    PriceItem item = new PriceItem();
                                    JSONObject json = new JSONObject(jsonArray.getJSONObject(i).toString());
                                    // The arrival quantity is kept with its unit.
                                    item.setCropName(json.getString("crop").toString());
                                    item.setVarietyName(json.getString("variety_name").toString());
                                    // For an arrival of "40" this gives "40 MT"; for designation
                                    // "1" the next line overwrites it to "40 Kg".
                                    item.setArrival(json.getString("arrival").toString() + " MT");
                                    if(designationId.equals("1")) {
                                        item.setArrival(json.getString("arrival").toString() + " Kg");
                                    }
                                    // onItemClick passes this value on; the placeholder row below
                                    // never sets it.
                                    item.setVarId(json.getString("var_id").toString());
                                    items.add(i, item);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                // An empty array yields a single row with only the crop text,
                                // which onItemClick ignores.
                                PriceItem item = new PriceItem();
                                item.setCropName("No Data Found");
                                items.add(0,item);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON array, or a row missing a key, ends
                            // parsing here with the ERROR toast; rows added earlier stay.
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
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
                // Posted so the dialog is closed and the toast shown on the UI thread.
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
