/*
 * Home menu for a signed-in user. It shows the user name and the "rm_name" value from the "AMRS"
 * preferences, and three image buttons each open a different screen: arrival entry, market fee or
 * report.
 */
package agri.amrs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
    TextView userNameView, rmNameView;
    String userName, rmName;
    ImageButton arrivalButton, reportButton, marketButton;

    @Override
    public void onClick(View view) {
        // A click from any other view returns early, so startActivity never gets a null intent.
        Intent intent = null;
        if (view == arrivalButton) {
            intent = new Intent(this, ArrivalActivity.class);
        } else if (view == marketButton) {
            intent = new Intent(this, COMMarketfeeActivity.class);
        }
        else if (view == reportButton) {
            intent = new Intent(this, COMReportActivity.class);
        }
        else {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Missing keys give null, read fresh on each create.
        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name", null);
        rmName = preferences.getString("rm_name", null);
        userNameView = findViewById(R.id.user_name);
        rmNameView = findViewById(R.id.rm_name);
        userNameView.setText(userName);
        rmNameView.setText(rmName);

        arrivalButton = (ImageButton) findViewById(R.id.btn_arr);
        marketButton = (ImageButton) findViewById(R.id.btn_market);
        reportButton = (ImageButton) findViewById(R.id.btn_report);
        arrivalButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }
}
