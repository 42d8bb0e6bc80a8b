/*
 * Landing screen. On each create it stores today's date as two-digit day, two-digit month and year
 * under "date" in the "AMRS" preferences. It animates the top button row in from the left and, on
 * the first create only, places MenuFragment in the container. The contact and report buttons open
 * their screens; the report button leads to HomeCOAActivity.
 */
package agri.amrs;

import agri.amrs.Contacts.ContactActivity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Calendar;

public class HomepageActivity extends BaseActivity implements View.OnClickListener {

    ImageButton contactButton, reportButton;
    int year;
    int month;
    int day;
    String yearText;
    String monthText;
    String dayText;
    String dateText;

    /**
     * Swaps whatever fragment is in R.id.container for the given one, using the framework
     * FragmentManager, and records the swap under the tag so Back can undo it.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Dispatch is by view id; any other id returns without starting anything.
        switch (view.getId()) {
            case R.id.imgbtn_contact:
                intent = new Intent(this, ContactActivity.class);
                break;
            case R.id.imgbtn_report:
                intent = new Intent(this, HomeCOAActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        SharedPreferences preferences = getSharedPreferences("AMRS", MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 below; for example, day 9 in Calendar month
        // 10 gives "09-11-" followed by the year.
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        month = month + 1;
        yearText = String.valueOf(year);
        if (day < 10)
            dayText = "0" + String.valueOf(day);
        else
            dayText = String.valueOf(day);
        if (month < 10)
            monthText = "0" + String.valueOf(month);
        else
            monthText = String.valueOf(month);
        dateText = dayText + "-" + monthText + "-" + yearText;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("date", dateText);
        // commit writes synchronously before returning.
        editor.commit();

        LinearLayout top_btn = findViewById(R.id.btn_top);
        // left_to_right animation applied to the top button row.
        Animation side_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        top_btn.setAnimation(side_anim);

        // The menu fragment also goes onto the back stack, under "fragment_menu", on the first
        // create only; a recreated activity gets both back from its saved state.
        if (savedInstanceState == null)
            showFragment(new MenuFragment(), "fragment_menu");

        contactButton = (ImageButton) findViewById(R.id.imgbtn_contact);
        reportButton = (ImageButton) findViewById(R.id.imgbtn_report);
        contactButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }
}
