/*
 * Checks that the manifest's launcher is the Login activity and that its screen has the username
 * and password fields and the login button.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The manifest's launcher opens and shows the login form. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("agri.amrs");
        // Comparing class names checks that the manifest names Login as the launch activity.
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        // This test does not start the backend replacement, since it only needs the form's views.
        Activity login = Robolectric.buildActivity(Login.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.username) instanceof EditText);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertTrue(login.findViewById(R.id.btn_login) instanceof Button);
    }
}
