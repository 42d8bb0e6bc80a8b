/*
 * Home menu for the US role. It shows the "name" and "us_name" values from the "AMRS" preferences,
 * and two image buttons open the US arrival entry screen and the US report screen.
 */
package agri.amrs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class HomeUSActivity extends BaseActivity implements View.OnClickListener{
    TextView userNameView, usNameView;
    String userName, usName;
    ImageButton arrivalButton, reportButton;

    @Override
    public void onClick(View view) {
        // Clicks from any other view return early, so startActivity always receives a set intent.
        Intent intent = null;
        if (view == arrivalButton) {
            intent = new Intent(this, ArrivalUSActivity.class);
        }
        else if (view == reportButton) {
            intent = new Intent(this, ReportUsActivity.class);
        }
        else {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_us);

        // Missing preference keys come back as null.
        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        userName = preferences.getString("name", null);
        usName = preferences.getString("us_name", null);
        userNameView = findViewById(R.id.user_name);
        usNameView = findViewById(R.id.us_name);
        userNameView.setText(userName);
        usNameView.setText(usName);

        arrivalButton = (ImageButton) findViewById(R.id.btn_arr);
        reportButton = (ImageButton) findViewById(R.id.btn_report);
        arrivalButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }
}
