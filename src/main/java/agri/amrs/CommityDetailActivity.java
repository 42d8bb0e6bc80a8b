/*
 * Shows the committee-detail layout and enables the action bar's home area, so that the mipmap
 * icon set right after it is displayed.
 */
package agri.amrs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CommityDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commity_detail);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.tltle);
    }
}
