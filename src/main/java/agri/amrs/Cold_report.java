/*
 * Shows a cold-storage summary. onCreate reads the user and committee names from the "AMRS"
 * preferences, wires five buttons and starts ColdReportTask once. The task POSTs an empty body,
 * reads the whole reply into one string and posts a runnable that parses it as a single JSON
 * object and writes eight of its values into the labels. The pDialog field is shared by the task,
 * its posted runnables and onDestroy, and the string fields fnName through notReportCount are
 * filled only inside that runnable. Three buttons open one list screen with different report_type
 * values, and two open shortnotesActivity.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class Cold_report extends BaseActivity
{
    /**
     * The seven figure labels keep whatever text they had until the reply is parsed, and they are
     * left as they are if parsing fails.
     */
    TextView uptoQuantityView,uptoCollectionView,during_collectionView,colcountView,commcountView,noreportView;
    TextView uname_view,place_view,fn_name_view,during_quantity_view;
    String userName;
    String committeeName;
    /**
     * Raw text copied from the reply; getString also accepts a JSON number and returns its text,
     * so 12.5 is shown exactly as "12.5".
     */
    String fnName,uptoQuantity,uptoCollection,duringQuantity,duringCollection,coldCount,commCount,notReportCount;
    LinearLayout commbtn,coldbtn,notreportbtn,morebtn;
    ImageButton shortbtn;

    private ProgressDialog pDialog;
    /**
     * No id is appended here, unlike the list screens, and the request body is whatever
     * requestParams holds when the task runs.
     */
    String requestUrl = "https://www.agrimark.tn.gov.in/MRS/registration/get_cold_storage_report/";
    String requestParams;
    /**
     * Written only on the UI thread, inside the posted runnable.
     */
    String responseBody;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_report);
        // A missing key gives null, and setText(null) shows an empty label rather than failing.
        SharedPreferences sharedPreferences = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        // get name
        userName = sharedPreferences.getString("name", null);
        committeeName = sharedPreferences.getString("comm_name", null);
        uname_view = (TextView)findViewById(R.id.uname);
        place_view = (TextView)findViewById(R.id.place);
        fn_name_view = (TextView)findViewById(R.id.fn_name);
        uname_view.setText(userName);
        place_view.setText(committeeName);
        colcountView= (TextView) findViewById(R.id.cold_count);
        commcountView= (TextView) findViewById(R.id.comm_count);
        noreportView= (TextView) findViewById(R.id.not_report_count);
        uptoQuantityView=(TextView)findViewById(R.id.upto_quantity);
        uptoCollectionView=(TextView)findViewById(R.id.upto_collection);
        during_quantity_view=(TextView)findViewById(R.id.during_quantity);
        during_collectionView=(TextView)findViewById(R.id.during_collection);

        shortbtn=(ImageButton)findViewById(R.id.imgbtn_shortnotes);
        shortbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent in = new Intent(Cold_report.this, shortnotesActivity.class);
                // menu_name carries a full page URL, and shortnotesActivity receives it unchanged.
                in.putExtra("menu_name", "https://www.agrimark.tn.gov.in/MRS/registration/short_notes/CS");
                startActivity(in);
            }
        });

        // This has to be set before execute, because doInBackground reads requestParams on the
        // worker thread, and writeBytes would throw on null.
        requestParams = "";
        // execute runs onPreExecute synchronously, so pDialog exists before the listeners below
        // are set; the figures arrive later on the UI thread.
        new ColdReportTask(this).execute();

        commbtn = (LinearLayout)findViewById(R.id.btn_comm_wise);
        commbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(Cold_report.this, cold_comm_report_Activity.class);
                // The three report buttons share one target screen and differ only in report_type:
                // "comm", "cold" or "not_report".
                in.putExtra("report_type","comm");
                startActivity(in);
            }
        });

        coldbtn = (LinearLayout)findViewById(R.id.btn_cold_wise);
        coldbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(Cold_report.this, cold_comm_report_Activity.class);
                in.putExtra("report_type","cold");
                startActivity(in);
            }
        });

        notreportbtn = (LinearLayout)findViewById(R.id.btn_not_reported);
        notreportbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(Cold_report.this, cold_comm_report_Activity.class);
                in.putExtra("report_type","not_report");
                startActivity(in);
            }
        });

        morebtn = (LinearLayout)findViewById(R.id.btn_more);
        morebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(Cold_report.this,shortnotesActivity.class);
                // This opens the same screen as the short-notes button, with a different page.
                in.putExtra("menu_name", "https://www.agrimark.tn.gov.in/MRS/registration/cold_storage");
                startActivity(in);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog goes with this window.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Order of work: onPreExecute shows pDialog on the UI thread, then doInBackground does the
     * network call. Parsing and view updates are posted back to the UI thread. pDialog is
     * dismissed at the end of that posted runnable, or by the one the IOException catch posts.
     */
    private class ColdReportTask extends AsyncTask<String, Void, Void> {
        /**
         * ProgressDialog is a window, so it needs this activity as its context; the application
         * context cannot show it.
         */
        private final Context context;

        public ColdReportTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                URL url = new URL(requestUrl);
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                String urlParameters = requestParams;
                // The method and the output flag must be set before getOutputStream connects,
                // because they cannot be changed after that.
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                con.setDoOutput(true);
                // Opening the output stream connects, so an unreachable host throws IOException
                // here and ends in the ERROR toast.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                // writeBytes keeps only the low byte of each char, so non-Latin-1 text in
                // requestParams would be altered; an empty string sends zero bytes.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // A status of 400 or above makes getInputStream below throw, so server errors also
                // take the IOException path.
                int responseCode = con.getResponseCode();
                // dataOutput is only printed to stdout: it holds the URL, the body, the status and
                // the method, and the reply is added once it has been read.
                StringBuilder dataOutput = new StringBuilder();
                dataOutput.append("Request URL " + url);
                dataOutput.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                dataOutput.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                dataOutput.append(System.getProperty("line.separator") + "Type " + "POST");
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                final StringBuilder output = new StringBuilder();
                System.out.println("output===============" + reader);
                String line = null;
                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string, which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
                reader.close();
                // printing result from response
                dataOutput.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + output.toString());
                // Views and pDialog may only be touched on the UI thread, so parsing and display
                // happen in this runnable; output is final so that the runnable can capture it.
                Cold_report.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        responseBody = output.toString();
                        System.out.println("OUTPUT : " + dataOutput);
                        String jsonStr = responseBody.toString();
                        try
                        {
                            // All eight keys are read before any setText, so a missing key, an
                            // array or non-JSON text skips every label update.
                            JSONObject cropObj = new JSONObject(jsonStr);
                            fnName=cropObj.getString("fn_name");
                            uptoQuantity=cropObj.getString("upto_this_week_qty");
                            uptoCollection=cropObj.getString("upto_this_week_rs");
                            duringQuantity=cropObj.getString("during_this_week_qty");
                            duringCollection=cropObj.getString("during_this_week_rs");
                            coldCount=cropObj.getString("cold_count");
                            commCount=cropObj.getString("comm_count");
                            notReportCount=cropObj.getString("not_report_count");

                            fn_name_view.setText("FN NAME : "+fnName);
                            colcountView.setText("COLD STORAGE WISE : "+coldCount);
                            commcountView.setText("COMMITEE WISE : "+commCount);
                            noreportView.setText("YET TO REPORT : "+notReportCount);
                            // The \n breaks stack label, unit and value on three lines of one
                            // TextView, for example QUANTITY, (MT), 120.
                            uptoQuantityView.setText("QUANTITY \n (MT) \n "+uptoQuantity);
                            uptoCollectionView.setText("COLLECTION \n (Rs) \n "+ uptoCollection);
                            during_quantity_view.setText("QUANTITY \n (MT) \n "+ duringQuantity);
                            during_collectionView.setText("COLLECTION \n (Rs) \n "+ duringCollection);
                        } catch (Exception e) {
                            // Every exception here is caught, so the dismiss below still runs.
                            Log.e(" DATA ERROR", e.toString());
                        }

                        pDialog.dismiss();
                    }
                });

            } catch (MalformedURLException e) {
                // MalformedURLException is a subclass of IOException, so its catch has to come
                // first; it only prints the trace and posts nothing to the UI thread.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Network and HTTP-error failures land here; the labels are left unchanged and
                // only a generic ERROR toast appears.
                Cold_report.this.runOnUiThread(new Runnable() {
                    public void run() {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Results reach the screen only through the posted runnables, and onPostExecute is not
            // overridden.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // This is stored in the activity's field so that the posted runnables and onDestroy
            // can dismiss it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading");
            pDialog.show();
        }

    }

}
