/*
 * Shows ApproveItem rows in a RecyclerView. Each row has an approve button and a reject button. A
 * click finds the row's item by adapter position and starts an ApproveTask, unless the row is the
 * "No Data Found" placeholder. The task POSTs an empty body to the base address plus the id and a
 * suffix: 1 from approve, 2 from reject. It shows a Loading dialog while the request runs off the
 * UI thread, then toasts the outcome on the UI thread. Every holder constructor writes the
 * adapter-wide context field, so the most recently created holder decides which activity class is
 * finished and restarted.
 */
package agri.amrs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Binds approval rows with approve and reject buttons. Each click posts to check_approve_rm and
 * then reopens the approvals screen it came from.
 */
public class ComApproveAdapter extends RecyclerView.Adapter<ComApproveAdapter.ApproveViewHolder> {

    /**
     * Written by every ApproveTask on its background thread; onPostExecute uses the value each
     * task returns, not this field.
     */
    String response;
    private ArrayList<ApproveItem> items;
    /**
     * Null until the first holder is built; it is not set by the adapter constructor.
     */
    Context context;
    String url = "https://www.market-portal.example/MRS/registration/check_approve_rm/";

    /**
     * Sent as the POST body by every task; the row id travels in the path instead.
     */
    String params = "";

    public class ApproveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameView, mobileView, districtView;
        public Button approveButton, rejectButton;


        public ApproveViewHolder(View view, Context context) {
            super(view);
            // Overwrites the context shared by all holders of this adapter, which onPostExecute
            // later uses to choose the screen to restart.
            ComApproveAdapter.this.context = context;

            nameView = (TextView) view.findViewById(R.id.name);
            mobileView = (TextView) view.findViewById(R.id.mobile_number);
            districtView = (TextView) view.findViewById(R.id.district_name);

            approveButton = (Button) view.findViewById(R.id.btn_approve);
            rejectButton = (Button) view.findViewById(R.id.btn_reject);

            approveButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // One listener serves both buttons, so the clicked view's id picks the action.
            if (v.getId() == approveButton.getId()) {

                ApproveItem item = items.get(getAdapterPosition());
                // A row whose name is exactly "No Data Found" sends nothing; getName must be
                // non-null here or equals throws.
                if (!item.getName().equals("No Data Found")) {
                    Log.i("CLICK", item.getId().toString());
                    String id = item.getId().toString();
                    // The task gets its own address and the shared url field stays the base, e.g.
                    // id 5 gives ".../check_approve_rm/5/1".
                    new ApproveTask(v.getContext()).execute(url + id + "/1");
                }
            }
            else if(v.getId() == rejectButton.getId()) {
                ApproveItem item = items.get(getAdapterPosition());
                if (!item.getName().equals("No Data Found")) {
                    Log.i("CLICK", item.getId().toString());
                    String id = item.getId().toString();
                    // Same endpoint with suffix 2, e.g. id 5 gives ".../check_approve_rm/5/2".
                    new ApproveTask(v.getContext()).execute(url + id + "/2");
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The constructor registers the holder only for clicks, so this just satisfies the
            // interface.
            return false;
        }

        /**
         * Posts to the address it is given. If the request throws, doInBackground returns null.
         */
        private class ApproveTask extends AsyncTask<String, Void, String> {

            /**
             * The clicked view's context, used for the dialog, toasts and startActivity, while the
             * adapter-wide context picks the class to relaunch.
             */
            private final Context context;
            private ProgressDialog progressDialog;

            public ApproveTask(Context context) {
                this.context = context;
            }

            @Override
            protected String doInBackground(String... input) {

                try {

                    // input[0] is the full address built in onClick.
                    URL url1 = new URL(input[0]);
                    HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
                    String parameters = params;

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                    conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                    // getOutputStream throws unless output is enabled first, so this must precede
                    // the write.
                    conn.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.writeBytes(parameters);
                    wr.flush();
                    wr.close();
                    // For a status of 400 or above, getInputStream below throws IOException, so
                    // such replies end in the catch and return null.
                    int responseCode = conn.getResponseCode();
                    // The log text is only printed to standard output.
                    StringBuilder log = new StringBuilder("Request URL " + url1)
                            .append(System.getProperty("line.separator") + "Request Parameters " + parameters)
                            .append(System.getProperty("line.separator") + "Response Code " + responseCode)
                            .append(System.getProperty("line.separator") + "Type POST");
                    BufferedReader in;
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder response1 = new StringBuilder();

                    System.out.println("output===============" + in);
                    // readLine drops line breaks, so a reply "appr\noved" joins into "approved"
                    // and counts as approval.
                    while ((line = in.readLine()) != null) {
                        response1.append(line);
                    }
                    in.close();
                    log.append(System.getProperty("line.separator") + "Response "
                            + System.getProperty("line.separator") + System.getProperty("line.separator")
                            + response1.toString());

                    System.out.println("OUTPUT : " + log);
                    response = response1.toString();
                    Log.i("G", response);
                    return response;

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after either catch; null sends onPostExecute down the ERROR path.
                return null;
            }

            @Override
            protected void onPostExecute(final String result) {
                Intent intent;
                // A failed request leaves the list as it is, so the decision can be tried again.
                if (result == null) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only an exact "approved" reply shows APPROVED, and any other reply shows
                // REJECTED. Both paths reopen the approvals screen (RM or US) and finish the
                // current one.
                if (result.toString().equals("approved")) {
                    Toast.makeText(context, "APPROVED", Toast.LENGTH_SHORT).show();
                    // Builds an intent for the class of the context captured by the holders, so
                    // the same kind of screen is opened again; a non-Activity context is not
                    // finished, but the intent is still used.
                    intent = new Intent(itemView.getContext(), ComApproveAdapter.this.context.getClass());
                    if(ComApproveAdapter.this.context instanceof Activity) {
                        ((Activity) ComApproveAdapter.this.context).finish();
                    }
                } else {
                    Toast.makeText(context, "REJECTED", Toast.LENGTH_SHORT).show();
                    intent = new Intent(itemView.getContext(), ComApproveAdapter.this.context.getClass());
                    if(ComApproveAdapter.this.context instanceof Activity) {
                        ((Activity) ComApproveAdapter.this.context).finish();
                    }
                }

                // finish only schedules the close, so this call still starts the new screen.
                context.startActivity(intent);
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                // Each task keeps its own dialog, so a second click cannot replace the one the
                // first task dismisses.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading");
                progressDialog.show();
            }

        }
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear once the adapter is notified.
     */
    public ComApproveAdapter(ArrayList<ApproveItem> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ApproveViewHolder holder, int position) {
        // Only name, mobile number and district are shown; the id is read on click.
        ApproveItem item = items.get(position);

        holder.nameView.setText(item.getName());
        holder.mobileView.setText(item.getMobileNumber());
        holder.districtView.setText(item.getDistrictName());
    }
    @Override
    public ApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_approve_row_list, parent, false);
        // The parent's context becomes the adapter-wide context through the holder constructor.
        ApproveViewHolder vh = new ApproveViewHolder(v, parent.getContext());

        return vh;
    }

}
