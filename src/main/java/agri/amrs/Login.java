/*
 * Signs a user in and routes them by designation. onClick builds the encoded form body and starts
 * LoginTask. onPreExecute shows a dialog and the worker posts the form. The UI-thread part then
 * either shows Invalid Login or passes the parsed reply to openHome. openHome rewrites both
 * preference files from the reply and starts the matching home screen, then finishes the login so
 * Back does not return to it.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Posts the user name and password to the login endpoint, stores the session keys of the
 * reply in the "AMRS" and "BUILDING" preferences and opens the home screen for desg_id, as home2
 * in BaseActivity does.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    EditText usernameEdit,passwordEdit;
    Button loginButton;
    private ProgressDialog progressDialog;
    String postParams,responseBody,url="https://www.agrimark.tn.gov.in/MRS/registration/login";
    /**
     * Both files are cleared first and only the keys present in the reply are stored, so a key that
     * does not apply to the user stays unset.
     */
    String[] amrsKeys = {"name","desg_id","registration_id","committee_id","comm_name","rm_name",
            "master_rm_id","us_name","master_us_id","district_id","District_Name"};
    String[] buildingKeys = {"user_id","user_type","dist_ids"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // A login can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Uri.encode keeps the form intact when a field holds separators: a password p&w is sent
        // as p%26w, and a space becomes %20.
        postParams = "username=" + Uri.encode(usernameEdit.getText().toString()) + "&password=" + Uri.encode(passwordEdit.getText().toString());
        new LoginTask(this).execute();
    }

    /**
     * Stores the session and opens the home screen. With no desg_id the user is an IMS user.
     */
    private void openHome(JSONObject json) throws JSONException {
        // clear is applied before the puts when the edit is committed, so keys from a previous
        // session are removed even though the new keys are put in the same edit.
        SharedPreferences.Editor editor = getSharedPreferences("AMRS", Context.MODE_PRIVATE).edit().clear();
        for (String key : amrsKeys) {
            if (json.has(key))
                editor.putString(key, json.getString(key));
        }
        // commit writes synchronously, so the next screen reads the new session as soon as it
        // starts.
        editor.commit();
        editor = getSharedPreferences("BUILDING", Context.MODE_PRIVATE).edit().clear();
        for (String key : buildingKeys) {
            if (json.has(key))
                editor.putString(key, json.getString(key));
        }
        editor.commit();

        // has is checked first because getString throws JSONException on a missing key.
        String desgn = json.has("desg_id") ? json.getString("desg_id") : null;
        Intent intent;
        // Ids are compared as strings: "3" opens HomeActivity, "13" opens HomepageActivity, and an
        // unlisted id such as "7" falls through to HomeUSActivity.
        if (desgn != null) {
            if (desgn.equals("1")) {
                intent = new Intent(this, RegulatedCOMActivity.class);
            } else if (desgn.equals("6")) {
                intent = new Intent(this, COMUSActivity.class);
            } else if (desgn.equals("12") || desgn.equals("13") || desgn.equals("14")) {
                intent = new Intent(this, HomepageActivity.class);
            } else if (desgn.equals("2") || desgn.equals("3") || desgn.equals("4") || desgn.equals("5")) {
                intent = new Intent(this, HomeActivity.class);
            } else {
                intent = new Intent(this, HomeUSActivity.class);
            }
        } else {
            intent = new Intent(this, agri.amrs.IMS.EntryActivity_com.class);
        }
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    private class LoginTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public LoginTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL obj = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                String param = postParams;
                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // After Uri.encode the body is plain ASCII, so the one-byte-per-char output of
                // writeBytes loses nothing.
                wr.writeBytes(param);
                wr.flush();
                wr.close();

                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                // Unlike the report screens, the logged text leaves out the request parameters,
                // which hold the password.
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                // For a status of 400 or more, getInputStream throws IOException, which is handled
                // in the error branch.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                final StringBuilder responseOutput = new StringBuilder();
                // readLine drops line ends, so a reply of error followed by a newline still equals
                // error below.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        responseBody = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        // The dialog closes before openHome, so it is gone whether the login
                        // succeeds, fails or cannot be parsed.
                        progressDialog.dismiss();

                        // A reply of exactly error means a wrong user name or password. Anything
                        // else is the session object.
                        if (!responseBody.equals("error")) {
                            try {
                                openHome(new JSONObject(responseBody));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Login", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure or error status ends in a generic toast, and the preference
                // files are left untouched.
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
            // Created on the UI thread before doInBackground, so both result branches can dismiss
            // it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
