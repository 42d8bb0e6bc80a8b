/*
 * Runs one capture and upload, then closes itself. onCreate launches the camera at once.
 * onActivityResult turns the returned thumbnail into JPEG bytes, writes them to a file and starts
 * UploadImageTask. The task's worker posts the bytes, and its UI-thread part saves the reply and
 * the file path before finishing. A cancelled capture, or any other result, finishes the screen
 * without uploading.
 */
package agri.amrs.IMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Takes a picture with the camera app, keeps it as a JPEG in the app's files and uploads it. The
 * reply is the picture's URL. image_url and filepath are stored in "BUILDING" for
 * EntryActivity_com, which fills the slot named by image_id when it resumes.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Any request code works, as long as onActivityResult checks the same value.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    String url = "https://portal.example/Building/Work/upload_image";
    String filePath, response;
    /**
     * Kept in memory between onActivityResult and the upload, so the task posts the same bytes
     * that were written to the file.
     */
    byte[] imageBytes;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the user sees only the camera app and then the upload dialog.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        // An upload can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera gives RESULT_CANCELED, so the screen closes and nothing is stored
        // in BUILDING.
        if (requestCode != CAPTURE_IMAGE_REQUEST_CODE || resultCode != RESULT_OK) {
            finish();
            return;
        }
        // Without an output URI the camera returns a small Bitmap in the "data" extra.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        imageBytes = bytes.toByteArray();
        // The current time in milliseconds makes each file name new, so two captures do not
        // overwrite each other.
        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(imageBytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is set even if the write failed, and the upload uses imageBytes from memory,
        // not the file.
        filePath = file.getAbsolutePath();
        new UploadImageTask(this).execute();
    }

    /**
     * Posts the image off the main thread and hands the result back through runOnUiThread.
     */
    private class UploadImageTask extends AsyncTask<String, Void, Void> {
        private final Context context;

        public UploadImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL obj = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                conn.setRequestProperty("Content-Type", "image/jpeg");

                // The body is the JPEG itself.
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(imageBytes);
                wr.flush();
                wr.close();

                int responseCode = conn.getResponseCode();
                final StringBuilder output = new StringBuilder("Request URL " + obj);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type " + "POST");
                // For a status of 400 or more, getInputStream throws IOException and the error
                // branch runs instead.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                final StringBuilder responseOutput = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        response = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        SharedPreferences.Editor editor = getSharedPreferences("BUILDING", Context.MODE_PRIVATE).edit();
                        // The reply text is stored unchanged as image_url.
                        editor.putString("image_url", response);
                        editor.putString("filepath", filePath);
                        // commit writes before it returns, so the values are saved before finish
                        // lets the previous screen resume and read them.
                        editor.commit();
                        progressDialog.dismiss();
                        finish();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a failure nothing is written to BUILDING, so any earlier image_url and
                // filepath stay as they were.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before the upload starts, so it exists when either branch
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
