/*
 * Shows the activity_scm_d layout inside BaseActivity with no further setup or behavior.
 */
package agri.amrs;

import android.os.Bundle;

public class ScmDActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scm_d);
    }

}
