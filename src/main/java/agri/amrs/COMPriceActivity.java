/*
 * Shows one committee's crop price report. For most designations it posts the stored date in the
 * body and lists each crop with its max, min and computed modal price; designation "1" uses a
 * district report URL with no date. Tapping a row opens a per-variety breakdown. Tapping the date
 * field opens a picker that saves the new date to preferences, clears the list and fetches again.
 * Each fetch runs FetchPriceTask, which shows a progress dialog, posts in the background and
 * parses the reply on the UI thread into the items list the adapter shows.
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

/**
 * Acts as the click listener both for the date field and, through RecyclerItemClickListener, for
 * the rows.
 */
public class COMPriceActivity extends BaseActivity implements View.OnClickListener,RecyclerItemClickListener.OnItemClickListener {
    /**
     * Unlike the other report screens, this request sends the date in the POST body as
     * date=<value> rather than in the path.
     */
    String url = "https://www.agrimark.tn.gov.in/MRS/registration/comm_price_rep/";
    String userName,committeeName,committeeId,date,requestParams;
    String designationId,responseBody;
    EditText txtDate;
    TextView userNameView,placeView;
    /**
     * Year, month and day of today, set each time the picker opens and used as its starting
     * selection; month_x is zero-based.
     */
    int year_x;
    int month_x;
    int day_x;
    /**
     * Zero-padded day and month texts of the last date picked.
     */
    String day_string,month_string;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private PriceReportAdapter adapter;
    ArrayList<PriceItem> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprice);
        SharedPreferences prefs=getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName =prefs.getString("name",null);
        committeeName =prefs.getString("comm_name",null);
        committeeId=prefs.getString("committee_id",null);
        designationId=prefs.getString("desg_id",null);
        userNameView=findViewById(R.id.uname);
        placeView=findViewById(R.id.place);
        userNameView.setText(userName);
        placeView.setText(committeeName);
        date=prefs.getString("date",null);
        txtDate =(EditText) findViewById(R.id.txt_date);
        txtDate.setOnClickListener(this);
        // The field starts on the stored date; a picked date replaces both the field text and the
        // stored value.
        txtDate.setText(date);
        requestParams="date="+date;
        // desg_id must already be stored, since equals is called on the stored value. For
        // designation "1" the district URL takes the committee id, the body is emptied and the
        // date field is hidden, so this report is not fetched by date.
        if(designationId.equals("1")){
            url="https://www.agrimark.tn.gov.in/MRS/dist_report/dist_price_rep/"+committeeId;//district url
            requestParams="";
            txtDate.setVisibility(View.INVISIBLE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PriceReportAdapter(items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Rows are clickable here; onItemClick receives the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        recyclerView.setAdapter(adapter);
        // execute runs onPreExecute at once on this thread, so progressDialog exists before
        // onDestroy can run.
        new FetchPriceTask(this).execute();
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
        // The "No Data Found" row has no var_id and opens nothing.
        if(itemclicked.getVarId()==null) return;
        Intent intent;
        // The target depends on designation: "1" goes to COMPriceRMActivity and every other value
        // to COMPriceDistActivity. Only var_id is passed; COMPriceDistActivity reads the date from
        // preferences itself.
        if(designationId.equals("1")) {
             intent=new Intent(this, COMPriceRMActivity.class);
        }
        else{
             intent=new Intent(this, COMPriceDistActivity.class);
        }
        intent.putExtra("var_id", itemclicked.getVarId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v == txtDate) {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            year_x = c.get(Calendar.YEAR);
            month_x = c.get(Calendar.MONTH);
            day_x = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added: day 5 of the third month
                    // arrives as monthOfYear 2 and becomes the texts "05" and "03".
                    int month = monthOfYear + 1;
                    day_string = (dayOfMonth < 10) ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
                    if (month < 10) {
                        month_string = "0" + String.valueOf(month);
                    } else {
                        month_string = String.valueOf(month);
                    }
                    // Logs the picker's starting values, not the picked date.
                    Log.i("test", String.valueOf(year_x) + "/" + String.valueOf(month_x) + "/" + String.valueOf(day_x));
                    txtDate.setText(day_string + "-" + month_string + "-" + String.valueOf(year));
                    String dateCal=day_string + "-" + month_string + "-" + String.valueOf(year);
                    // commit writes synchronously, so the new date is stored before the fetch
                    // below; COMMarketfeeRMActivity and COMPriceDistActivity read it from the same
                    // key when they open.
                    SharedPreferences.Editor editor = getSharedPreferences("AMRS", Context.MODE_PRIVATE).edit();
                    editor.putString("date", dateCal);
                    editor.commit();
                    // The body must change before the task starts, because doInBackground reads
                    // requestParams. Clearing first lets add(i, ...) in the parser start again at
                    // 0; otherwise the new rows would be inserted ahead of the old ones.
                    requestParams="date="+dateCal;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    new FetchPriceTask(COMPriceActivity.this).execute();
                }
            }, year_x, month_x, day_x);
            dialog.setTitle("Select date");
            dialog.show();
        }
    }

    private class FetchPriceTask extends AsyncTask<String, Void, Void> {
        private final Context context;
        public FetchPriceTask(Context context) {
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
                            // This reply is a JSON object whose result field holds the array.
                            // getString also returns the text of a nested array, so result may be
                            // either an array or a string holding one.
                            JSONObject jObject = new JSONObject(responseBody.toString());
                            String aJsonString = jObject.getString("result").toString();
                            JSONArray jArray = new JSONArray(aJsonString);
                            Integer size=jArray.length();
                            if(size!=0) {
                                for (Integer i = 0; i < size; i++) {
                                    PriceItem priceItem=new PriceItem();
                                    obj = new JSONObject(jArray.getJSONObject(i).toString());
                                    // The title joins crop and variety, so crop Paddy with variety
                                    // ADT gives "Paddy(ADT)".
                                    String cropName=obj.getString("crop").toString()+"("+obj.getString("variety").toString()+")";
                                    priceItem.setCropName(cropName);
                                    // Designations 12, 13 and 14 see the RM name under each price.
                                    // The names also go alone to setRemarks and setComment, which
                                    // keep nothing.
                                    if(designationId.equals("12")||designationId.equals("13")||designationId.equals("14")) {
                                        // Each price gets the RM name on a second line: max_price
                                        // 2100 with max_rm_name X shows as 2100, a line break,
                                        // then X.
                                        String maxPrice = obj.getString("max_price").toString() + "\n" + obj.getString("max_rm_name").toString();
                                        priceItem.setMaxPrice(maxPrice);
                                        String remarks = obj.getString("max_rm_name").toString();
                                        priceItem.setRemarks(remarks);
                                        String minPrice = obj.getString("min_price").toString() + "\n" + obj.getString("min_rm_name").toString();
                                        priceItem.setMinPrice(minPrice);
                                        String comment = obj.getString("min_rm_name").toString();
                                        priceItem.setComment(comment);
                                    }
                                    else{
                                        String maxPrice=obj.getString("max_price").toString();
                                        priceItem.setMaxPrice(maxPrice);
                                        String minPrice=obj.getString("min_price").toString();
                                        priceItem.setMinPrice(minPrice);
                                    }
                                    // The modal price is the whole-number mean of the raw JSON
                                    // prices, not of the display texts with RM names. Min 1500 and
                                    // max 1801 give 3301 / 2 = 1650, with the fraction dropped.
                                    // Both values must be integer strings for parseInt.
                                    int modalPrice=(Integer.parseInt(obj.getString("min_price").toString())+Integer.parseInt(obj.getString("max_price").toString()))/2;
                                    priceItem.setModalPrice(String.valueOf(modalPrice));
                                    String varId=obj.getString("var_id").toString();
                                    // onItemClick reads var_id back from the row.
                                    priceItem.setVarId(varId);
                                    // items is empty when parsing starts (first load, or after the
                                    // picker cleared it), so inserting at i keeps array order.
                                    items.add(i,priceItem);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // An empty array gives a single "No Data Found" row. Tapping it
                                // opens nothing.
                                PriceItem priceItem=new PriceItem();
                                priceItem.setCropName("No Data Found");
                                items.add(0,priceItem);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        }
                        // Closes the dialog after both outcomes of parsing.
                        progressDialog.dismiss();
                    }
                });
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Connection failures and HTTP error statuses, for which getInputStream throws,
                // land here.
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
            // Each fetch, including each date pick, creates a new dialog and replaces the field;
            // onDestroy dismisses only the latest one.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
