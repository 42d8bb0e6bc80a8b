/*
 * Lets a user record progress on a building work and post it to a server. On creation the screen
 * requests the district list; picking a district requests work codes and stages, picking a work
 * code requests that work's details, and picking a stage requests its sub-stages. Each request
 * runs in its own AsyncTask, which posts over HTTPS and parses the reply on the UI thread. The
 * tasks share the urlParameters body field, the URL fields rebuilt on each selection, and paired
 * lists of holders and names that back the spinners. The picture buttons store a slot number in
 * the BUILDING preferences, and onResume reads an image URL and file path from the same
 * preferences into that slot. Saving builds a form body from the views and selected ids, posts it,
 * and on an inserted reply clears the picture state and restarts the screen.
 */
package agri.amrs.IMS;

import agri.amrs.BaseActivity;
import agri.amrs.IMSReportActivity;
import agri.amrs.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * The activity is its own click listener for the three picture buttons and the save button;
 * onClick tells them apart by comparing the clicked view with each field.
 */
public class EntryActivity_com extends BaseActivity implements View.OnClickListener {

    Button capturePicture1Button;
    Button capturePicture2Button;
    Button capturePicture3Button;
    Button saveButton;
    Button reportButton;
    /**
     * Hold the text of each picture's URL: onResume writes into them, and the save reads them back
     * and encodes them into the body.
     */
    TextView urlView1;
    TextView urlView2;
    TextView urlView3;
    ImageView previewImage2;
    ImageView previewImage3;

    /**
     * workDetailUrl and subStageUrl start as base paths and are rebuilt on each selection with the
     * chosen id appended, so a task always posts to the URL built by the last selection.
     */
    String  workCodeUrl = "https://portal.example/Building/Work/getWorkcode";
    String  workDetailUrl = "https://portal.example/Building/Work/getWorkdetail";
    String  subStageUrl = "https://portal.example/Building/Work/getWorksubstage";
    /**
     * Only SaveReportTask posts here, and its body comes from saveParameters rather than the
     * shared urlParameters.
     */
    String  saveUrl = "https://portal.example/Building/Work/add_work_report";
    String  districtUrl = "https://portal.example/Building/Work/getDistrict";

    /**
     * Shared request body for the district, work code, detail and sub-stage tasks. The work code
     * task takes it when it is made; the others read it at the start of doInBackground.
     */
    String urlParameters;
    /**
     * Form body for the save. onClick rebuilds it from the views and the selected ids just before
     * SaveReportTask starts, and the task reads it when its request begins.
     */
    String saveParameters;
    /**
     * Picture file path read from preferences in onResume; while it is null, no preview is
     * decoded.
     */
    String filePath=null;
    private ProgressDialog progressDialog;
    /**
     * Raw text of the latest reply from any task. Each task overwrites it on the UI thread before
     * parsing, so it holds only the most recent one.
     */
    String response;
    ImageView previewImage1;
    /**
     * Preview chosen in onResume from the stored slot number; it receives the decoded bitmap.
     */
    ImageView activePreview;

    ConnectionChecker connectionChecker;

    TextView buildTypeView;TextView programView;
    TextView districtView;TextView locationView;
    TextView contractorView;TextView estValueView;
    TextView commDateView;TextView periodView;
    TextView exeView;TextView stageView;
    EditText remarksInput;
    Spinner workLevelSpinner;Spinner builtLevelSpinner;

    /**
     * Ids from the current spinner selections. They stay null until a selection happens, and
     * string concatenation then writes them into the save body as the text null.
     */
    String workId; String stageId; String subStageId; String remarks;
    String image_url2; String image_url3; String image_url1;

    /**
     * Intent that started this screen, kept so that a successful save can start the same screen
     * again with the same extras.
     */
    Intent launcher_intent;

    /**
     * Each pair is filled in step: the DataHolder list keeps id and name, and the String list
     * keeps the names the spinner shows, so one spinner position indexes both lists.
     */
    ArrayList<DataHolder> workCodeItems = new ArrayList<DataHolder>();
    ArrayList<String> workCodeNames = new ArrayList<String>();
    ArrayList<DataHolder> workStageItems = new ArrayList<DataHolder>();
    ArrayList<String> workStageNames = new ArrayList<String>();
    ArrayList<DataHolder> workSubStageItems = new ArrayList<DataHolder>();
    ArrayList<String> workSubStageNames = new ArrayList<String>();

    /**
     * Filled by DistrictTask, which is started only from onCreate.
     */
    ArrayList<DataHolder> districtItems = new ArrayList<DataHolder>();
    ArrayList<String> districtNames = new ArrayList<String>();
    

    /**
     * Binds workCodeNames to the work code spinner. A selection stores workId, rebuilds
     * workDetailUrl with the chosen id and starts WorkDetailTask. A Spinner reports its first item
     * as selected once it is laid out, so filling the list also loads the first work's details
     * without a tap.
     */
    public void populateWorkCodes(){
        Spinner spinner  = (Spinner)findViewById(R.id.work_code);
        ArrayAdapter adapter = new ArrayAdapter(EntryActivity_com.this, R.layout.spinner_items, workCodeNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Log.i("hi",workCodeItems.get(position).getId());
                workId = workCodeItems.get(position).getId();

                // Built from the literal base path each time rather than by appending to the
                // field, so repeated selections don't stack ids. An id of 15 gives the base path
                // followed by /15.
                workDetailUrl = "https://portal.example/Building/Work/getWorkdetail"+"/"+workCodeItems.get(position).getId();
                Log.i("hi",workDetailUrl);
                // The id travels in the URL, so the body is emptied; WorkDetailTask reads this
                // field when its request begins.
                urlParameters = "";

                // A new task is made on every selection because an AsyncTask instance can execute
                // only once.
                new WorkDetailTask(EntryActivity_com.this).execute();

            }
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });
    }

    /**
     * Binds the stage names to builtLevelSpinner. A selection stores stageId and fetches the
     * sub-stages of that stage, with the stage id appended to subStageUrl.
     */
    public void populateWorkStages(){

        Spinner spinner  = builtLevelSpinner;
        ArrayAdapter adapter = new ArrayAdapter(EntryActivity_com.this, R.layout.spinner_items, workStageNames);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Log.i("hi",workStageItems.get(position).getId());
                stageId = workStageItems.get(position).getId();

                // Rebuilt from the base path on every selection, so a stage id of 3 gives the base
                // path followed by /3, whatever stage was chosen before.
                subStageUrl = "https://portal.example/Building/Work/getWorksubstage"+"/"+workStageItems.get(position).getId();
                Log.i("hi",subStageUrl);
                // The stage id is already in the URL, so the sub-stage request posts an empty
                // body.
                urlParameters = "";

                // Starting the sub-stage request replaces the sub-stage lists once the reply
                // arrives; the previously chosen subStageId stays until a new sub-stage is
                // selected.
                new SubStageTask(EntryActivity_com.this).execute();

            }
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });
    }

    /**
     * Binds the sub-stage names to workLevelSpinner. A selection only records subStageId and
     * starts no request; that id is next used when onClick builds the save body.
     */
    public void populateWorkSubStages(){

        Spinner spinner  = workLevelSpinner;
        ArrayAdapter adapter = new ArrayAdapter(EntryActivity_com.this, R.layout.spinner_items, workSubStageNames);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Log.i("hi",workSubStageItems.get(position).getId());
                subStageId = workSubStageItems.get(position).getId();


            }
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });
    }

    /**
     * Binds the district names to the district spinner. A selection clears the work code lists,
     * sets the body to dist_ids with the district id, and starts WorkCodeTask. That task copies
     * the body when it is constructed, so a later change to urlParameters does not alter its
     * request.
     */
    public void populateDistricts(){
        Spinner spinner  = (Spinner)findViewById(R.id.district);
        ArrayAdapter adapter = new ArrayAdapter(EntryActivity_com.this, R.layout.spinner_items, districtNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Log.i("hi",districtItems.get(position).getId());
                String dist_id = districtItems.get(position).getId();
                workCodeNames.clear();
                workCodeItems.clear();
                // For a district id of 4 the body becomes dist_ids=4.
                urlParameters = "dist_ids="+dist_id;
                new WorkCodeTask(EntryActivity_com.this).execute();

            }
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });
    }

    /**
     * Each picture button stores its slot number (1, 2 or 3) under image_id in the BUILDING
     * preferences and opens MainActivity. When the screen returns, onResume reads that number back
     * to pick which URL view and preview to fill. The save button builds saveParameters and starts
     * SaveReportTask.
     */
    @Override
    public void onClick(View v) {

        if (v == capturePicture1Button) {

            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("image_id", 1);
            // commit writes synchronously, so the slot number is stored before the next screen is
            // started.
            editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        if (v == capturePicture2Button) {

            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("image_id", 2);
            editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        if (v == capturePicture3Button) {

            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("image_id", 3);
            editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        if (v == saveButton) {

            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
            // Both values come from preferences; a missing key yields null, which concatenation
            // writes into the body as the text null.
            String user_id = settings.getString("user_id", null);
            String user_type = settings.getString("user_type", null);


            // Percent-encoded as UTF-8 for the form body, so &, =, + and any script arrive as typed.
            image_url1 = Uri.encode(urlView1.getText().toString());
            image_url2 = Uri.encode(urlView2.getText().toString());
            image_url3 = Uri.encode(urlView3.getText().toString());
            remarks = Uri.encode(remarksInput.getText().toString());

            // WorkDetailTask sets this view to the stage name and the sub-stage name joined by a
            // newline.
            String currentStage = stageView.getText().toString();

            // When both names read Work Completed, the fixed values 7 and 24 are sent in place of
            // the spinner ids.
            if(currentStage.equals("Work Completed\nWork Completed")){
                saveParameters = "work_id="+workId+"&stage="+ "7" + "&sub_stage="+ "24" + "&remarks="+remarks+"&image_url="+image_url1+"&image_url2="+image_url2+"&image_url3="+image_url3+"&user_id="+user_id+"&user_type="+user_type;
            }
else
            {
                // Otherwise the ids from the last stage and sub-stage selections are sent. The
                // work id and the user fields are placed in the body without encoding.
                saveParameters = "work_id="+workId+"&stage="+stageId+"&sub_stage="+subStageId+"&remarks="+remarks+"&image_url="+image_url1+"&image_url2="+image_url2+"&image_url3="+image_url3+"&user_id="+user_id+"&user_type="+user_type;

            }
            // The request runs off the UI thread; the outcome is reported through the task's
            // UI-thread callbacks.
            new SaveReportTask(EntryActivity_com.this).execute();

        }

    }



    /**
     * Finds the views and wires the buttons. It shows the stored user_id as a toast, starts the
     * district request with an empty body, and then branches on ConnectionChecker.isAvailable().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_com);

        launcher_intent = getIntent();

        buildTypeView = (TextView)findViewById(R.id.build_type);
        programView = (TextView)findViewById(R.id.program);
        districtView = (TextView)findViewById(R.id.dist);
        locationView = (TextView)findViewById(R.id.location);
        contractorView = (TextView)findViewById(R.id.contractor);
        estValueView= (TextView)findViewById(R.id.est_value);
        commDateView = (TextView)findViewById(R.id.comm_date);
        periodView = (TextView)findViewById(R.id.period);
        previewImage1 = (ImageView)findViewById(R.id.imgPreview);
        remarksInput=(EditText)findViewById(R.id.editText);
        exeView = (TextView)findViewById(R.id.exe);
        stageView = (TextView)findViewById(R.id.stage_work);
        workLevelSpinner = (Spinner)findViewById(R.id.work_level);
        builtLevelSpinner = (Spinner)findViewById(R.id.built_level);
        
        
        reportButton=(Button)findViewById(R.id.btn_report);
        // The report button has its own listener instead of going through onClick; it opens
        // IMSReportActivity with the extra val set to 1.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryActivity_com.this, IMSReportActivity.class);
                intent.putExtra("val", 1);
                startActivity(intent);

            }
        });

        saveButton=(Button)findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        capturePicture1Button = (Button)findViewById(R.id.btnCapturePicture);
        capturePicture1Button.setOnClickListener(this);
        urlView1 = (TextView)findViewById(R.id.url);
        capturePicture2Button = (Button)findViewById(R.id.btnCapturePicture2);
        capturePicture2Button.setOnClickListener(this);
        urlView2 = (TextView)findViewById(R.id.url2);
        previewImage2 = (ImageView)findViewById(R.id.imgPreview2);
        capturePicture3Button = (Button)findViewById(R.id.btnCapturePicture3);
        capturePicture3Button.setOnClickListener(this);
        urlView3 = (TextView)findViewById(R.id.url3);
        previewImage3 = (ImageView)findViewById(R.id.imgPreview3);
        
        SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
        String user_id = settings.getString("user_id", null);

        Toast.makeText(this,user_id,Toast.LENGTH_SHORT).show();

        // Set before DistrictTask starts because that task reads this field in doInBackground; an
        // empty body is posted for districts.
        urlParameters = "";
        new DistrictTask(EntryActivity_com.this).execute();

        connectionChecker = new ConnectionChecker(EntryActivity_com.this);

        // The district request above has already been started either way; this branch only chooses
        // which ConnectionChecker calls run.
        if(connectionChecker.isAvailable()) {

            connectionChecker.refresh();
            connectionChecker.update();
        }
        else{

            connectionChecker.handleUnavailable();
        }

    }

    @Override
    protected void onDestroy() {
        // A save can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs after onCreate and every time the screen comes back, for example from the picture
     * screen. It reads the image URL, file path and slot number from the BUILDING preferences,
     * puts the URL into the matching view, and decodes the file into the matching preview. Slot 1
     * is the default when nothing is stored. Any other number than 1 or 2, including the 0 written
     * after a save, selects slot 3.
     */
    @Override
    public void onResume() {
        super.onResume();

        try{
            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
            String image_url = settings.getString("image_url", null);
            filePath = settings.getString("filepath", null);
            int image_id = settings.getInt("image_id", 1);

            if(image_id == 1) {
                activePreview = previewImage1;
                // With no image_url stored, equals is called on null and throws. The empty catch
                // at the end swallows that, so the preview step is skipped as well. An empty
                // string leaves the view's current text as it is.
                if(!image_url.equals(""))
                    urlView1.setText(image_url);
            }
            else if(image_id == 2){
                activePreview = previewImage2;
                if(!image_url.equals(""))
                    urlView2.setText(image_url);
            }
            else{
                activePreview = previewImage3;
                if(!image_url.equals(""))
                    urlView3.setText(image_url);
            }


            if(filePath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 keeps every eighth pixel in each direction, so a 4000x3000
                // photo decodes as a 500x375 bitmap, one sixty-fourth of the memory.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                activePreview.setImageBitmap(bitmap);
            }

        }catch (Exception e){
        }
    }




    /**
     * Posts the district parameters to workCodeUrl. The response object holds two arrays:
     * "work_code", which fills the work code spinner, and "work_stage", which fills the stage
     * spinner.
     */
    private class WorkCodeTask extends AsyncTask<String,Void,Void> {

        // Taken when the task is made, so a selection made before it runs cannot change its body.
        String urlParameters = EntryActivity_com.this.urlParameters;

        /**
         * The context argument is not kept; the task reaches the activity through its outer
         * instance.
         */
        public WorkCodeTask(Context context) {

        }
        @Override
        protected void onPreExecute() {
        }
        /**
         * On the background thread it opens an HTTPS POST to workCodeUrl, writes the body copied
         * at construction, and reads the whole reply. It then posts the parsing to the UI thread,
         * because the lists and spinners it changes belong to that thread.
         */
        @Override
        protected Void doInBackground(String... param)
        {
            java.net.URL url = null;
            try {

                //preparation for calling server
                url = new URL(workCodeUrl);
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                httpConnection.setDoOutput(true);
                final DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                // writeBytes writes only the low byte of each char, so the body must already be
                // ASCII; the district id in dist_ids is concatenated without encoding.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                //log connection get response code and type
                int responseCode = httpConnection.getResponseCode();
                final StringBuilder logs = new StringBuilder();
                logs.append("Request URL " + url);
                logs.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                logs.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                logs.append(System.getProperty("line.separator") + "Type " + "POST");

                BufferedReader inputReader = new java.io.BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                final StringBuilder logOutput = new StringBuilder();
                String line;
                System.out.println("output==============="+inputReader);
                // readLine strips line breaks, so a reply spread over several lines is joined into
                // one string before it is parsed.
                while ((line = inputReader.readLine()) != null) {
                    logOutput.append(line);
                }
                inputReader.close();

                logs.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + logOutput.toString());
                EntryActivity_com.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response = logOutput.toString();
                        System.out.println("OUTPUT : " + String.valueOf(logs));
                        try {
                            // Both lists are cleared before refilling, so indices restart at 0 and
                            // stay aligned with spinner positions.
                            workCodeNames.clear();workCodeItems.clear();
                            //getting json data from the response
                            String input = response.toString();
                            JSONObject dataObject = new JSONObject(input);
                            // A reply without a work_code array throws JSONException here. Parsing
                            // then jumps to the catch, leaving the stage lists as they were, since
                            // they are cleared only further down.
                            JSONArray dataArray = new JSONArray(dataObject.getJSONArray("work_code").toString());

                            Integer dataLength = dataArray.length();
                            if(dataLength != 0) {
                                for(Integer x = 0 ; x < dataLength ; x++) {
                                    DataHolder dHolder = new DataHolder();
                                    JSONObject someObject = new JSONObject(dataArray.getJSONObject(x).toString());
                                    dHolder.setId(someObject.getString("id").toString());
                                    dHolder.setName(someObject.getString("work_code").toString());
                                    // Inserting at index x is the same as appending, because the
                                    // lists were just cleared.
                                    workCodeItems.add(x, dHolder);
                                    workCodeNames.add(x,someObject.getString("work_code").toString());
                                }
                                // The spinner is rebound, and gets a new selection listener, only
                                // when rows came back.
                                populateWorkCodes();
                            }
                            else {
                                // On an empty array a holder with a name and no id goes into the
                                // items, but nothing goes into the names, so the spinner has no
                                // row for it.
                                DataHolder dHolder = new DataHolder();
                                dHolder.setName("No Data Found");
                                workCodeItems.add(0, dHolder);
                            }

                            workStageNames.clear();workStageItems.clear();
                            // The stage array comes from the same reply. A failure here leaves the
                            // work code spinner already filled and the stage lists cleared.
                            JSONArray dataArray1 = new JSONArray(dataObject.getJSONArray("work_stage").toString());
                            Integer dataLength1 = dataArray1.length();
                            if(dataLength1 != 0) {
                                for(Integer x = 0 ; x < dataLength1 ; x++) {
                                    DataHolder dHolder = new DataHolder();
                                    JSONObject someObject = new JSONObject(dataArray1.getJSONObject(x).toString());
                                    dHolder.setId(someObject.getString("id").toString());
                                    dHolder.setName(someObject.getString("name").toString());
                                    workStageItems.add(x, dHolder);
                                    workStageNames.add(x,someObject.getString("name").toString());
                                }

                                // Rebinding the stage spinner triggers the selection of its first
                                // stage, which starts the sub-stage request for it.
                                populateWorkStages();

                            }
                            else {
                                DataHolder dHolder = new DataHolder();
                                dHolder.setName("No Data Found");
                                workStageItems.add(0, dHolder);
                            }

                        }catch(JSONException  e){
                            e.printStackTrace();
                        }

                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    /**
     * Posts to districtUrl and fills the district spinner from the "district" array. Entries use
     * "id" and "District_Name".
     */
    private class DistrictTask extends AsyncTask<String,Void,Void> {

        public DistrictTask(Context context) {

        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... param)
        {
            java.net.URL url = null;
            try {

                //preparation for calling server
                url = new URL(districtUrl);
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                // Read when the request begins, so it takes whatever the shared field holds at
                // that moment; onCreate sets it to empty just before starting this task.
                String urlParameters = EntryActivity_com.this.urlParameters;
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                httpConnection.setDoOutput(true);
                final DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                //log connection get response code and type
                int responseCode = httpConnection.getResponseCode();
                final StringBuilder logs = new StringBuilder();
                logs.append("Request URL " + url);
                logs.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                logs.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                logs.append(System.getProperty("line.separator") + "Type " + "POST");

                // As in the other tasks, an error status makes this call throw IOException, and
                // the catch at the end only prints it, so the district spinner stays empty.
                BufferedReader inputReader = new java.io.BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                final StringBuilder logOutput = new StringBuilder();
                String line;
                System.out.println("output==============="+inputReader);
                while ((line = inputReader.readLine()) != null) {
                    logOutput.append(line);
                }
                inputReader.close();

                logs.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + logOutput.toString());
                EntryActivity_com.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response = logOutput.toString();
                        System.out.println("OUTPUT : " + String.valueOf(logs));
                        try {
                            //getting json data from the response
                            String input = response.toString();
                            JSONObject dataObject = new JSONObject(input);
                            JSONArray dataArray = new JSONArray(dataObject.getJSONArray("district").toString());

                            Integer dataLength = dataArray.length();
                            if(dataLength != 0) {
                                for(Integer x = 0 ; x < dataLength ; x++) {
                                    DataHolder dHolder = new DataHolder();
                                    JSONObject someObject = new JSONObject(dataArray.getJSONObject(x).toString());
                                    dHolder.setId(someObject.getString("id").toString());
                                    dHolder.setName(someObject.getString("District_Name").toString());
                                    // Inserting at x works as an append because the lists start
                                    // empty on the single run that onCreate starts; they are not
                                    // cleared first.
                                    districtItems.add(x, dHolder);
                                    districtNames.add(x,someObject.getString("District_Name").toString());
                                }
                                // Binding the adapter lets the spinner select the first district,
                                // which starts the work code request for that district.
                                populateDistricts();
                            }
                            else {
                                DataHolder dHolder = new DataHolder();
                                dHolder.setName("No Data Found");
                                districtItems.add(0, dHolder);

                            }

                        }catch(JSONException  e){
                            e.printStackTrace();
                        }

                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts to workDetailUrl, which already carries the work id, and fills the detail views. The
     * response is a bare JSON array, not an object.
     */
    private class WorkDetailTask extends AsyncTask<String,Void,Void> {

        public WorkDetailTask(Context context) {

        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... param)
        {
            java.net.URL url = null;
            try {

                //preparation for calling server
                url = new URL(workDetailUrl);
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                // The work code selection empties this field just before starting the task, and
                // the id is carried in workDetailUrl instead.
                String urlParameters = EntryActivity_com.this.urlParameters;
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                httpConnection.setDoOutput(true);
                final DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                //log connection get response code and type
                int responseCode = httpConnection.getResponseCode();
                final StringBuilder logs = new StringBuilder();
                logs.append("Request URL " + url);
                logs.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                logs.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                logs.append(System.getProperty("line.separator") + "Type " + "POST");

                BufferedReader inputReader = new java.io.BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                final StringBuilder logOutput = new StringBuilder();
                String line;
                System.out.println("output==============="+inputReader);
                while ((line = inputReader.readLine()) != null) {
                    logOutput.append(line);
                }
                inputReader.close();

                logs.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + logOutput.toString());
                EntryActivity_com.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response = logOutput.toString();
                        System.out.println("OUTPUT : " + String.valueOf(logs));
                        try {
                            //getting json data from the response
                            String input = response.toString();
                            // The reply is parsed as a bare array. An object reply throws
                            // JSONException, which leaves all the detail views unchanged.
                            JSONArray dataArray = new JSONArray(input);

                            Integer dataLength = dataArray.length();
                            if(dataLength != 0) {
                                // Every element writes into the same views, so with several rows
                                // the last one is what stays shown.
                                for(Integer x = 0 ; x < dataLength ; x++) {

                                    JSONObject someObject = new JSONObject(dataArray.getJSONObject(x).toString());

                                    buildTypeView.setText(someObject.getString("Build_type").toString());
                                   
                                    programView.setText(someObject.getString("Scheme_name").toString());

                                    districtView.setText(someObject.getString("Dist_name").toString());
                                   
                                    locationView.setText(someObject.getString("Loc_name").toString());
                                    
                                    contractorView.setText(someObject.getString("Contractor_name").toString());
                                   
                                    estValueView.setText(someObject.getString("est_value").toString());
                                    
                                    String date = someObject.getString("date_commencement").toString();
                                    
                                    // Keeps at most the first 10 characters: a 19-character value
                                    // keeps its first 10, and a 7-character value is kept whole.
                                    String mySubString = date.substring(0, Math.min(date.length(), 10));
                                    commDateView.setText(mySubString);
                                    
                                    periodView.setText(someObject.getString("proj_period").toString());
                                    
                                    exeView.setText(someObject.getString("exe_name").toString());
                                    
                                    // Stage and sub-stage names joined by a newline; the check
                                    // below and the save in onClick both compare this exact text.
                                    stageView.setText(someObject.getString("stage_name").toString()+"\n"+someObject.getString("sub_stage_name").toString());

                                }
                                String currentStage = stageView.getText().toString();

                                // Checked after the loop, so it reflects the last row's names.
                                if(currentStage.equals("Work Completed\nWork Completed")){
                                    // Moves the stage spinner to its seventh entry. If that
                                    // differs from the current selection, the listener set by
                                    // populateWorkStages fires and loads that stage's sub-stages.
                                    builtLevelSpinner.setSelection(6);
                                }
 }
                            else {
                                // No detail for the work: the placeholder is shown in the detail's
                                // first view, and the work code lists keep their ids in line.
                                DataHolder dHolder = new DataHolder();
                                dHolder.setName("No Data Found");
                                buildTypeView.setText(dHolder.name);

                            }

                        }catch(JSONException  e){
                            e.printStackTrace();
                        }

                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts to subStageUrl, which already carries the stage id. The response is a bare JSON array
     * of objects with "id" and "name" that fills the sub-stage spinner.
     */
    private class SubStageTask extends AsyncTask<String,Void,Void> {

        public SubStageTask(Context context) {

        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... param)
        {
            java.net.URL url = null;
            try {

                //preparation for calling server
                url = new URL(subStageUrl);
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                // Read when the request begins; the stage selection empties it just before
                // starting this task, because the stage id is in subStageUrl.
                String urlParameters = EntryActivity_com.this.urlParameters;
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                httpConnection.setDoOutput(true);
                final DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                //log connection get response code and type
                int responseCode = httpConnection.getResponseCode();
                final StringBuilder logs = new StringBuilder();
                logs.append("Request URL " + url);
                logs.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                logs.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                logs.append(System.getProperty("line.separator") + "Type " + "POST");

                BufferedReader inputReader = new java.io.BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                final StringBuilder logOutput = new StringBuilder();
                String line;
                System.out.println("output==============="+inputReader);
                while ((line = inputReader.readLine()) != null) {
                    logOutput.append(line);
                }
                inputReader.close();

                logs.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + logOutput.toString());
                EntryActivity_com.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response = logOutput.toString();
                        System.out.println("OUTPUT : " + String.valueOf(logs));
                        try {

                            // Cleared before parsing, so if the reply is not an array the
                            // sub-stage lists are left empty.
                            workSubStageNames.clear();workSubStageItems.clear();
                            //getting json data from the response
                            String input = response.toString();
                            // The reply is a bare array; an object reply throws JSONException and
                            // skips the rebinding below.
                            JSONArray dataArray1 = new JSONArray(input.toString());
                            Integer dataLength1 = dataArray1.length();
                            if(dataLength1 != 0) {
                                for(Integer x = 0 ; x < dataLength1 ; x++) {
                                    // a broken entry is skipped, the remaining ones are still listed
                                    try {
                                        DataHolder dHolder = new DataHolder();
                                        JSONObject someObject = new JSONObject(dataArray1.getJSONObject(x).toString());
                                        dHolder.setId(someObject.getString("id").toString());
                                        dHolder.setName(someObject.getString("name").toString());
                                        // Appended rather than inserted at x, so a skipped entry
                                        // leaves no gap and the names and items stay paired by
                                        // position.
                                        workSubStageItems.add(dHolder);
                                        workSubStageNames.add(someObject.getString("name").toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Rebinding lets the spinner select the first sub-stage, which
                                // sets subStageId without a tap.
                                populateWorkSubStages();
                            }
                            else {
                                DataHolder dHolder = new DataHolder();
                                dHolder.setName("No Data Found");
                                // The placeholder goes only into the items; the names list stays
                                // empty, so the spinner shows no rows.
                                workSubStageItems.add(0, dHolder);
                            }

                        }catch(JSONException  e){
                            e.printStackTrace();
                        }

                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Sends saveParameters to saveUrl behind a progress dialog. The save counts as successful only
     * when the whole response body is exactly "inserted". Any other text shows "Failed to Insert",
     * and a failed request (error status or no network) shows "ERROR".
     */
    private class SaveReportTask extends AsyncTask<String,Void,Void> {

        /**
         * Kept for the progress dialog, which needs the activity's window.
         */
        private final Context context;
        public SaveReportTask(Context context) {
            this.context = context;

        }
        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts. It is dismissed
            // in either branch of the response handling, or when the request fails.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(String... param)
        {
            java.net.URL url = null;
            try {

                //preparation for calling server
                url = new URL(saveUrl);
                HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
                // Reads saveParameters rather than the shared urlParameters, at the moment the
                // request begins.
                String urlParameters = EntryActivity_com.this.saveParameters;
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                httpConnection.setDoOutput(true);
                final DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                // The body is ASCII because the typed values were percent-encoded in onClick;
                // writeBytes would otherwise drop the high byte of each char.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                //log connection get response code and type
                int responseCode = httpConnection.getResponseCode();
                StringBuilder logs = new StringBuilder();
                logs.append("Request URL " + url);
                logs.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                logs.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                logs.append(System.getProperty("line.separator") + "Type " + "POST");

                BufferedReader inputReader = new java.io.BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                final StringBuilder logOutput = new StringBuilder();
                String line;
                System.out.println("output==============="+inputReader);
                while ((line = inputReader.readLine()) != null) {
                    logOutput.append(line);
                }
                inputReader.close();

                logs.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + logOutput.toString());
                EntryActivity_com.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response = logOutput.toString();
                        System.out.println("OUTPUT : " + response);

                        // Because readLine strips line breaks, a reply of inserted followed by a
                        // newline still matches; any other text, such as inserted with a trailing
                        // space, takes the failure branch.
                        if (response.equals("inserted")) {

                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Inserted Successfully",
                                    Toast.LENGTH_LONG).show();

                            SharedPreferences settings = getSharedPreferences("BUILDING", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();

                            // Resets the picture state so the restarted screen starts blank. Slot
                            // 0 makes onResume fall through to slot 3, and an empty image_url
                            // leaves every URL view alone.
                            editor.putString("image_url", "");
                            editor.putString("filepath", "");
                            editor.putInt("image_id",0);
                            editor.commit();

                            // Finishing and then starting the saved launch intent reopens this
                            // screen from scratch, so onCreate fetches the districts again and
                            // every selection starts over.
                            EntryActivity_com.this.finish();
                            startActivity(launcher_intent);


                        }
                    else{
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Failed to Insert",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // This catch runs on the background thread, so the dialog dismissal and the toast
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The task returns no result; all of its outcomes are handled by the Runnables it
            // posts to the UI thread.
            return null;
        }
     
    }

}
