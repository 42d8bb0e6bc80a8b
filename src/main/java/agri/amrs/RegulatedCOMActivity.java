/*
 * Home screen for a regulated market. onCreate reads the user's name, committee name and
 * designation from the AMRS preferences and shows the first two in the header. It also makes this
 * activity the click listener of seven buttons. onClick compares the clicked view with each stored
 * button and starts the matching screen; the designation read at creation decides which
 * not-reported screen opens. The buttons and desgId are set only in onCreate, so onCreate must run
 * before any click.
 */
package agri.amrs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Regulated market home: one button each for arrivals, prices, market fee, not-reported, approvals,
 * the field visit report and adding a cold storage.
 */
public class RegulatedCOMActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields so onClick can identify the clicked view by reference.
     */
    Button arrivalsButton,priceButton,marketfeeButton,notReportButton,approveButton,ftpButton,addColdButton;
    TextView unameView,placeView;
    /**
     * Filled from preferences in onCreate; a key that is not yet saved yields null.
     */
    String userName,commName,desgId;

    @Override
    public void onClick(View v) {
        Intent in;
        // These are identity checks, not id checks: only the exact Button objects found in
        // onCreate match.
        if (v == arrivalsButton) {
            in = new Intent(this, COMArrivalsActivity.class);
        } else if (v == priceButton) {
            in = new Intent(this, COMPriceActivity.class);
        } else if (v == marketfeeButton) {
            in = new Intent(this, COMMarketfeeActivity.class);
        } else if (v == notReportButton) {
            // Designation 1 sees its own committee's RMs; others see every committee.
            if (desgId.equals("1")) {
                in = new Intent(this, CommityActivity.class);
            } else {
                in = new Intent(this, COMReportActivity.class);
            }
        } else if (v == approveButton) {
            in = new Intent(this, COMApproveActivity.class);
        } else if (v == ftpButton) {
            in = new Intent(this, ftp_report.class);
        } else if (v == addColdButton) {
            in = new Intent(this, AddColdStorage.class);
        } else {
            // A view that is none of the seven buttons starts nothing.
            return;
        }
        startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regulated_com);

        // Private preference file of the app; keys absent from it give null, and
        // TextView.setText(null) shows an empty field.
        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = prefs.getString("name", null);
        commName = prefs.getString("comm_name", null);
        desgId = prefs.getString("desg_id", null);

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);
        unameView.setText(userName);
        placeView.setText(commName);

        arrivalsButton = (Button) findViewById(R.id.btn_arrivals);
        priceButton = (Button) findViewById(R.id.btn_price);
        marketfeeButton = (Button) findViewById(R.id.btn_marketfee);
        notReportButton = (Button) findViewById(R.id.btn_not_report);
        approveButton = (Button) findViewById(R.id.btn_approve);
        ftpButton = (Button) findViewById(R.id.btn_ftp);
        addColdButton = (Button) findViewById(R.id.btn_add_cold);

        // All seven buttons share this one listener, so a new button must also get a branch in
        // onClick, or its clicks start nothing.
        arrivalsButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        marketfeeButton.setOnClickListener(this);
        notReportButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        ftpButton.setOnClickListener(this);
        addColdButton.setOnClickListener(this);
    }
}
