/*
 * Menu screen: shows the stored user and place names and routes four buttons to other screens, two
 * of them to shortnotesActivity with a full server URL in the menu_name extra. Designation "6"
 * shows District_Name in place of the committee name, and the approve button is hidden though
 * still given the listener.
 */
package agri.amrs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class COMUSActivity extends BaseActivity implements View.OnClickListener {
    Button listButton,approveButton,reportsButton;
    ImageButton imgShortNotesButton;
    TextView unameView,placeView;
    String userName,commName,desgId;

    @Override
    public void onClick(View v) {
        // s holds the URL for the shortnotes targets; in stays null for any view not handled
        // below.
        String s=null;
        Intent in = null;

        if (v == reportsButton)
        {
            in = new Intent(this, COMUSReportActivity.class);

        }else if (v==approveButton)
        {
            in=new Intent(this,COMApproveUSActivity.class);

        }else if(v==imgShortNotesButton)
        {
            in = new Intent(this, shortnotesActivity.class);
            s="https://www.market-portal.example/MRS/registration/short_notes/US";
            in.putExtra("menu_name",s);
        }else if(v==listButton)
        {
            in = new Intent(this, shortnotesActivity.class);
            s="https://www.market-portal.example/MRS/registration/us_list";
            in.putExtra("menu_name",s);
        }else
        {
            // Leaving before startActivity avoids passing a null intent for an unrecognised view.
            return;
        }
        startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comus);

        SharedPreferences prefs = getSharedPreferences("AMRS", Context.MODE_PRIVATE);
        userName = prefs.getString("name", null);
        commName = prefs.getString("comm_name", null);
        desgId=prefs.getString("desg_id", null);

        // For designation 6 the place label shows the district name saved under District_Name.
        if(desgId.equals("6"))
        {
            commName= prefs.getString("District_Name", null);
        }

        unameView = (TextView) findViewById(R.id.uname);
        placeView = (TextView) findViewById(R.id.place);

        unameView.setText(userName);
        placeView.setText(commName);

        listButton= (Button) findViewById(R.id.btn_list_us);

        // The list and approve buttons share the same check icon, set as the top drawable above
        // their text.
        Drawable img = VectorDrawableCompat.create(getResources(), R.drawable.ic_account_check, null);
        listButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

        approveButton= (Button) findViewById(R.id.btn_approve_us);

        img = VectorDrawableCompat.create(getResources(), R.drawable.ic_account_check, null);
        approveButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

        reportsButton= (Button) findViewById(R.id.btn_reports_us);

        img = VectorDrawableCompat.create(getResources(), R.drawable.ic_file_chart, null);
        reportsButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

        approveButton.setOnClickListener(this);
        reportsButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        // INVISIBLE keeps the button's layout space, so the other buttons keep their positions.
        approveButton.setVisibility(View.INVISIBLE);

        imgShortNotesButton=(ImageButton) findViewById(R.id.imgbtn_shortnotes);
        imgShortNotesButton.setOnClickListener(this);

    }
}
