/*
 * Shows one card that opens USDetailsActivity; onClick compares the clicked view with that card
 * and ignores anything else.
 */
package agri.amrs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

public class COMUSAbsActivity extends BaseActivity implements View.OnClickListener{
    CardView notReportCard;

    @Override
    public void onClick(View v) {
        // Reference comparison is enough because the card is the only view given this listener.
        if (v == notReportCard)
        {
            Intent in = new Intent(this, USDetailsActivity.class);
            startActivity(in);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comusabs);


        notReportCard = (CardView) findViewById(R.id.btn_not_report_us);
        notReportCard.setOnClickListener(this);


    }
}
