/*
 * Shows one day's summary figures (vegetable and fruit arrivals, value, farmer and consumer
 * counts) fetched by POST, with a date field that reloads on change. onCreate reads the user,
 * committee, designation, district and date from the AMRS preferences; designation "6" instead
 * uses a district-specific URL with an empty body and hides the date field. Picking a date
 * rewrites the shared date preference, which COMPriceRMActivity also reads for its URL, and starts
 * a new DailyReportLoadTask. Two touch targets open other screens, chosen by designation.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COMUSReportActivity extends BaseActivity implements View.OnClickListener{
    private ProgressDialog progressDialog;
    /**
     * Overwritten on each parsed reply and cleared when the reply cannot be parsed.
     */
    TextView vegArrivalView,fruitArrivalView,valueView,farmersView,consumersView;
    TextView unameView,placeView;
    String userName,commName,date,desgId,districtId;
    /**
     * Hold today's date at the moment the picker opens; month is zero-based as Calendar returns
     * it.
     */
    int day,year,month;
    Button absButton;
    LinearLayout distLayout;
    EditText dateEdit;
    /**
     * Zero-padded two-digit parts of the picked date, joined into the day-month-year text sent to
     * the server.
     */
    String monthText,dayText;
    /**
     * Base daily URL; for designation 6 onCreate appends the district id and no date is sent.
     */
    String responseBody,postParams,url="https://www.market-portal.example/MRS/registration/comm_us_daily/";

    @Override
    public void onClick(View v)
    {
        // in is set by the navigation branches; the date branch and unknown views return early, so
        // startActivity only receives a non-null intent.
        Intent in=null;
        if (v==absButton)
        {
            // Designation 6 opens DistrictActivity with the extra from set to US; other users go
            // straight to USDetailsActivity.
            if (desgId.equals("6"))
            {
                in=new Intent(this,DistrictActivity.class);
                in.putExtra("from","US");
            }else {
                in = new Intent(this, USDetailsActivity.class);
            }

        }else if(v==distLayout)
        {
            if (desgId.equals("6"))
            {
                in = new Intent(this, COMUSReportUSActivity.class);
            }else {
                in = new Intent(this, COMUSReportDistActivity.class);
            }

        }else if(v==dateEdit)
        {
            // The picker opens on today's date, not on the date currently shown in the field.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                    // DatePicker months are zero-based: picking day 7 of monthOfYear 2 gives
                    // monthNumber 3, then dayText 07 and monthText 03, so the field reads 07-03-
                    // followed by the year.
                    int monthNumber = monthOfYear+1;
                    if(dayOfMonth<10)
                        dayText = "0"+String.valueOf(dayOfMonth);
                    else
                        dayText = String.valueOf(dayOfMonth);
                    if(monthNumber<10)
                        monthText="0"+String.valueOf(monthNumber);
                    else
                        monthText = String.valueOf(monthNumber);

                    // Logs the outer fields, that is the picker's starting date with its
                    // zero-based month, not the chosen one.
                    Log.i("test", String.valueOf(COMUSReportActivity.this.year)+"/"+String.valueOf(COMUSReportActivity.this.month)+"/"+String.valueOf(COMUSReportActivity.this.day));
                    dateEdit.setText(dayText+"-"+monthText+"-"+String.valueOf(year));
                    String selectedDate=dayText+"-"+monthText+"-"+String.valueOf(year);
                    // The next request sends the chosen date as its form body; the URL stays
                    // unchanged.
                    postParams = "date=" + selectedDate;
                    SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("date",selectedDate);
                    // commit writes synchronously, so the new date is stored before the reload
                    // starts and before any other screen reads it.
                    editor.commit();
                    // Each pick starts a fresh load with its own progress dialog, replacing the
                    // one held in the shared field.
                    new DailyReportLoadTask(COMUSReportActivity.this).execute();
                }
            },year, month, day);
            dialog.setTitle("Select date");
            dialog.show();
            return;

        }else
        {
            return;
        }
        startActivity(in);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comusreport);

        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName= prefs.getString("name", null);
        commName= prefs.getString("comm_name", null);
        desgId=prefs.getString("desg_id", null);
        districtId=prefs.getString("district_id",null);
        // date may be null if none is stored, in which case the body becomes the text date=null.
        date= prefs.getString("date", null);

        postParams="date="+date;
        dateEdit=(EditText)findViewById(R.id.txt_date);
        dateEdit.setOnClickListener(this);
        dateEdit.setText(date);

        // The district id is appended to the URL, the body is emptied and the date field hidden,
        // so the district's report is fetched without a date.
        if(desgId.equals("6"))
        {
            commName= prefs.getString("District_Name", null);
            url="https://www.market-portal.example/MRS/registration/comm_us_daily/"+districtId;
            postParams="";
            dateEdit.setVisibility(View.INVISIBLE);
        }

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);

        unameView.setText(userName);
        placeView.setText(commName);

        vegArrivalView = (TextView) findViewById(R.id.veg_arrival);
        fruitArrivalView = (TextView) findViewById(R.id.fruit_arrival);
        valueView = (TextView) findViewById(R.id.value);
        farmersView = (TextView) findViewById(R.id.no_of_farmers);
        consumersView = (TextView) findViewById(R.id.no_of_consumers);

        distLayout=(LinearLayout) findViewById(R.id.btn_dist);
        distLayout.setOnClickListener(this);

        absButton=(Button)findViewById(R.id.btn_abs);
        absButton.setOnClickListener(this);

        // The first load uses whichever URL and body the branches above settled on.
        new DailyReportLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Same loader pattern as the list screens, but fills five text views from a single object
     * instead of a list.
     */
    private class DailyReportLoadTask extends AsyncTask<String, Void, Void> {
        private final Context context;


        public DailyReportLoadTask(Context context){
            this.context=context;
        }


        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL obj = new URL(url);
                String param;
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                param = postParams;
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

                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Request Parameters " + param);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        responseBody = responseOutput.toString();

                        System.out.println("OUTPUT : " + output);

                        // A bare body of error is treated as a rejected request: the figures are
                        // left as they were and only a toast is shown.
                        if (!responseBody.equals("error"))
                        {
                            try {
                                JSONArray jArray = new JSONArray(responseBody);
                                // Only the first element is used. An empty array throws
                                // JSONException, which clears the views below.
                                JSONObject json = new JSONObject(jArray.getJSONObject(0).toString());
                                // Values are shown as sent, with unit suffixes added: MT for
                                // arrivals, Lakhs for value, Nos for counts.
                                vegArrivalView.setText(json.getString("veg_arr").toString()+" MT");
                                fruitArrivalView.setText(json.getString("fru_arr").toString()+" MT");
                                valueView.setText(json.getString("value").toString()+" Lakhs");
                                farmersView.setText(json.getString("farmers_no").toString()+" Nos");
                                consumersView.setText(json.getString("consum_no").toString()+" Nos");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Clearing all five views keeps figures from an earlier date from
                                // showing under a new one.
                                vegArrivalView.setText("");
                                fruitArrivalView.setText("");
                                valueView.setText("");
                                farmersView.setText("");
                                consumersView.setText("");
                                Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Login", Toast.LENGTH_LONG).show();
                        }

                        // Runs on every reply path: error body, parsed data or parse failure.
                        progressDialog.dismiss();
                    }

                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures and HTTP error statuses from getInputStream end here; the
                // figures keep their previous values.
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
            // Each execute creates a new dialog and stores it in the shared field, so onDestroy
            // and the posted dismiss calls act on the latest one.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
